/*
 * Hangs up the call with the given id and code through PJSIP and returns whatever callHangup
 * returns. The static pjService must be set when this runs.
 */
package com.zenvono.service;

class SipService$1$20 extends SipService.ReturnRunnable {

    final int callId;

    final int code;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callHangup(callId, code);
    }

    SipService$1$20(SipService$1 outer, int callId, int code) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.code = code;
    }
}
