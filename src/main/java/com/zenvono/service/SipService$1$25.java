/*
 * Re-invites the given call through PJSIP, passing the unhold flag unchanged to callReinvite, and
 * returns its result. The static pjService must be non-null.
 */
package com.zenvono.service;

class SipService$1$25 extends SipService.ReturnRunnable {

    final int callId;

    final boolean unhold;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callReinvite(callId, unhold);
    }

    SipService$1$25(SipService$1 outer, int callId, boolean unhold) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.unhold = unhold;
    }
}
