/*
 * Queued task that applies a Bundle of extra settings to one account, passing the account id and
 * the bundle to pjService.applyAccountExtras.
 */
package com.zenvono.service;

import android.os.Bundle;

class SipService$1$42 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int accountId;
    final Bundle index;
    
    SipService$1$42(final SipService$1 this$1, final int val$acc, final Bundle val$pack) {
        super();
        this.outer = this$1;
        this.accountId  = val$acc;
        // The field named index holds the Bundle, not a position.
        this.index = val$pack;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.applyAccountExtras(this.accountId, this.index);
    }
}
