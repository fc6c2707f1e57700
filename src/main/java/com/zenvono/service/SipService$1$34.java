/*
 * Queued task that redirects a call by handing the callee string, the call id and the code
 * captured at construction to pjService.redirectCall, in that order.
 */
package com.zenvono.service;

class SipService$1$34 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final String text;
    final int first;
    final int second;

    SipService$1$34(final SipService$1 this$1, final String val$callee, final int val$call_id, final int val$code) {
        super();
        this.outer = this$1;
        // text is the redirect target, first the call id and second the code.
        this.text  = val$callee;
        this.first = val$call_id;
        this.second = val$code;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.redirectCall(this.text, this.first, this.second);
    }
}
