/*
 * Transfers the call with the given id to the callee string through PJSIP's callXfer and returns
 * its result as the computed value. pjService must be non-null.
 */
package com.zenvono.service;

class SipService$1$21 extends SipService.ReturnRunnable {

    final int callId;

    final String callee;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callXfer(callId, callee);
    }

    SipService$1$21(SipService$1 outer, int callId, String callee) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.callee = callee;
    }
}
