/*
 * Answers the call with the given id and code by calling PJSIP's callAnswer and returning its
 * result. pjService must be set when compute runs.
 */
package com.zenvono.service;

class SipService$1$19 extends SipService.ReturnRunnable {

    final int callId;

    final int code;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callAnswer(callId, code);
    }

    SipService$1$19(SipService$1 outer, int callId, int code) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.code = code;
    }
}
