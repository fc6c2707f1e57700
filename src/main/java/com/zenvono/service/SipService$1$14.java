/*
 * Delivers a circle message straight over SIP with no local record. It returns early when the
 * recipient is unresolved, the PJSIP service is absent, the callee is offline or the body is
 * empty.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.Log;

class SipService$1$14 extends SipService.SipRunnable {

    final String to;

    final long accountId;

    final String body;

    final String mimeType;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        // With pjService null, the fallback ToCall is still built, but the check below rejects the
        // run anyway because sending requires the live service.
        SipService.ToCall toCall = null;
        if (SipService.pjService != null) {
            toCall = SipService.pjService.getToCall(to, accountId);
        } else {
            toCall = PjSipService.createToCall(outer.service, to, -1, accountId, false);
        }
        if (toCall == null || SipService.pjService == null
                || !toCall.isOnline() || TextUtils.isEmpty(body)) {
            Log.error("SIPSRV",
                    (new StringBuilder()).append("failed to send circle message to ").append(to).append(" cause called is invalid").toString());
            return;
        }
        SipService.pjService.sendMessage(toCall, body, mimeType);
    }

    SipService$1$14(SipService$1 outer, String to, long accountId, String body, String mimeType) {
        super();
        this.outer = outer;
        this.to = to;
        this.accountId = accountId;
        this.body = body;
        this.mimeType = mimeType;
    }
}
