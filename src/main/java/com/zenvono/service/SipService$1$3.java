/*
 * Restarts the SIP stack through the outer service, with no arguments, when this runnable is
 * executed.
 */
package com.zenvono.service;

class SipService$1$3 extends SipService.SipRunnable {

    final SipService$1 outer;

    @Override
    public void doRun()
            throws SipService.SameThreadException {
        outer.service.restartSipStack();
    }

    SipService$1$3(SipService$1 outer) {
        super();
        this.outer = outer;
    }
}
