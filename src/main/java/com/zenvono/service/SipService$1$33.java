/*
 * Queued task that asks pjService to update the registration status of the one account whose id
 * was captured at construction.
 */
package com.zenvono.service;

class SipService$1$33 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int id;

    SipService$1$33(final SipService$1 this$1, final int val$account_id) {
        super();
        this.outer = this$1;
        this.id  = val$account_id;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.updateAccountStatus(this.id);
    }
}
