/*
 * Returning task that looks up one account's info in pjService by the captured account id and
 * hands it back as the computed result.
 */
package com.zenvono.service;

class SipService$1$41 extends SipService.ReturnRunnable
{
    final SipService$1 outer;
    final int index;

    SipService$1$41(final SipService$1 this$1, final int val$account_id) {
        super(this$1.service);
        this.outer = this$1;
        this.index = val$account_id;
    }
    
    @Override
    protected Object compute() {
        return SipService.pjService.getAccountInfo(this.index);
    }
}
