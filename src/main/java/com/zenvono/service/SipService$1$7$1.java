/*
 * Queued task that places the call chosen in the call mode dialog, using the resolved URI with the
 * media type and extras held by the listener that created it.
 */
package com.zenvono.service;

class SipService$1$7$1 extends SipService.SipRunnable
{
    final SipService$1$7 outer;
    final String result;

    SipService$1$7$1(final SipService$1$7 this$2, final String val$content) {
        super();
        this.outer = this$2;
        this.result  = val$content;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.makeCall(this.result, this.outer.type, this.outer.extras);
    }
}
