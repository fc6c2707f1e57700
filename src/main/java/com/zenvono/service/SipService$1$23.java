/*
 * Sends one DTMF key code on the given call through PJSIP and returns the result of sendDtmf. The
 * static pjService has to be non-null at that point.
 */
package com.zenvono.service;

class SipService$1$23 extends SipService.ReturnRunnable {

    final int callId;

    final int keyCode;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.sendDtmf(callId, keyCode);
    }

    SipService$1$23(SipService$1 outer, int callId, int keyCode) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.keyCode = keyCode;
    }
}
