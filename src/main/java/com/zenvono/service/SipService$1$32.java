/*
 * Queued task that answers an existing call by passing the captured call id and SIP status code to
 * pjService.respondToCall.
 */
package com.zenvono.service;

class SipService$1$32 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int first;
    final int second;

    SipService$1$32(final SipService$1 this$1, final int val$call_id, final int val$status_code) {
        super();
        this.outer = this$1;
        // first holds the call id and second the status code, in the order respondToCall takes
        // them.
        this.first  = val$call_id;
        this.second = val$status_code;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.respondToCall(this.first, this.second);
    }
}
