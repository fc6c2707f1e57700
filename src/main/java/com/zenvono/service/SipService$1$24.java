/*
 * Puts the given call on hold through PJSIP's callHold and returns its result. pjService must
 * already be set.
 */
package com.zenvono.service;

class SipService$1$24 extends SipService.ReturnRunnable {

    final int callId;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callHold(callId);
    }

    SipService$1$24(SipService$1 outer, int callId) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
    }
}
