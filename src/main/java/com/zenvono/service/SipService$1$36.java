/*
 * Queued task that puts a call on hold, then asks the call state handler to update that same call.
 */
package com.zenvono.service;

class SipService$1$36 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int index;

    SipService$1$36(final SipService$1 this$1, final int val$call_id) {
        super();
        this.outer = this$1;
        this.index   = val$call_id;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.holdCall(this.index);
        // The update runs after holdCall so that it sees the state the hold request produced.
        SipService.pjService.callStateHandler.update(this.index);
    }
}
