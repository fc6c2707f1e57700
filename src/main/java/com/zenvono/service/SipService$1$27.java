/*
 * Turns the speakerphone on or off through the PJSIP service as the flag says. pjService must be
 * non-null when this runs.
 */
package com.zenvono.service;

class SipService$1$27 extends SipService.SipRunnable {

    final boolean on;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        SipService.pjService.setSpeakerphoneOn(on);
    }

    SipService$1$27(SipService$1 outer, boolean on) {
        super();
        this.outer = outer;
        this.on = on;
    }
}
