/*
 * Enables or disables echo cancellation through the PJSIP service according to the flag. pjService
 * must be non-null at run time.
 */
package com.zenvono.service;

class SipService$1$31 extends SipService.SipRunnable {

    final boolean on;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        SipService.pjService.setEchoCancellation(on);
    }

    SipService$1$31(SipService$1 outer, boolean on) {
        super();
        this.outer = outer;
        this.on = on;
    }
}
