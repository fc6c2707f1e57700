/*
 * Queued task with no inputs that asks pjService to refresh its state.
 */
package com.zenvono.service;

class SipService$1$39 extends SipService.SipRunnable
{
    final SipService$1 outer;

    SipService$1$39(final SipService$1 this$1) {
        super();
        this.outer = this$1;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.refreshState();
    }
}
