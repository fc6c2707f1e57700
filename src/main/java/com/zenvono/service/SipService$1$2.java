/*
 * Stops the SIP stack through the outer service, passing true to stopSipStack, when this runnable
 * is executed.
 */
package com.zenvono.service;

class SipService$1$2 extends SipService.SipRunnable {

    final SipService$1 outer;

    @Override
    public void doRun()
            throws SipService.SameThreadException {
        outer.service.stopSipStack(true);
    }

    SipService$1$2(SipService$1 outer) {
        super();
        this.outer = outer;
    }
}
