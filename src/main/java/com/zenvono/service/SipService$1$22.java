/*
 * Replaces a call by transfer: callId, the other call's id and the options value go unchanged to
 * callXferReplace, whose result compute returns. The static pjService must be set when this runs.
 */
package com.zenvono.service;

class SipService$1$22 extends SipService.ReturnRunnable {

    final int callId;

    final int otherCallId;

    final int options;

    final SipService$1 outer;

    @Override
    protected Object compute()
            throws SipService.SameThreadException {
        return SipService.pjService.callXferReplace(callId, otherCallId, options);
    }

    SipService$1$22(SipService$1 outer, int callId,
                              int otherCallId, int options) {
        super(outer.service);
        this.outer = outer;
        this.callId = callId;
        this.otherCallId = otherCallId;
        this.options = options;
    }
}
