/*
 * Sets the receive level of one conference port to the given float value through PJSIP. When the
 * PJSIP service is missing, the call does nothing.
 */
package com.zenvono.service;

class SipService$1$30 extends SipService.SipRunnable {

    final int port;

    final float value;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        if (SipService.pjService != null) {
            SipService.pjService.confAdjustRxLevel(port, value);
        }
    }

    SipService$1$30(SipService$1 outer, int port, float f) {
        super();
        this.outer = outer;
        this.port = port;
        value = f;
    }
}
