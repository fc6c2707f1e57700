/*
 * Queued task that takes a call off hold, then asks the call state handler to update that same
 * call.
 */
package com.zenvono.service;

class SipService$1$37 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int index;

    SipService$1$37(final SipService$1 this$1, final int val$call_id) {
        super();
        this.outer = this$1;
        this.index   = val$call_id;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.unholdCall(this.index);
        // The update runs after unholdCall so that it sees the state the unhold request produced.
        SipService.pjService.callStateHandler.update(this.index);
    }
}
