/*
 * Records an outgoing message with the caller's MIME type, then delivers it over SIP when
 * possible, following a store-then-send path. Storing happens even for an offline callee, with
 * status 5 instead of 6. Sending needs both an online callee and a running PJSIP service.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.api.SipMessage;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;

class SipService$1$13 extends SipService.SipRunnable {

    final String to;

    final String body;

    final long accountId;

    final String mimeType;

    final String accountUsername;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        SipService.ToCall toCall = null;
        if (SipService.pjService != null) {
            toCall = SipService.pjService.getToCall(to, accountId);
        } else {
            toCall = PjSipService.createToCall(outer.service, to, -1, accountId, false);
        }
        // An unresolved recipient or an empty body ends the run with a log line, and neither the
        // store nor the SIP stack is touched.
        if (toCall == null || TextUtils.isEmpty(body)) {
            Log.error("SIPSRV", (new StringBuilder()).append("failed to send text message to ").append(to).toString());
        } else {
            SipMessage mRet = new SipMessage("SELF", SipUri.getUserName(to), toCall.getCallee(), body, mimeType, System.currentTimeMillis(), toCall.isOnline() ? 6 : 5, toCall.getFullFrom(), "", 0, true, null,
                    accountUsername);
            HttpMessageUtils.insertMessage(outer.service, mRet);
            if (SipService.pjService != null && toCall.isOnline()) {
                SipService.pjService.sendMessage(toCall, body, mimeType);
            }
        }
    }

    SipService$1$13(SipService$1 outer, String to, long accountId, String body, String mimeType,
                              String accountUsername) {
        super();
        this.outer = outer;
        this.to = to;
        this.accountId = accountId;
        this.body = body;
        this.mimeType = mimeType;
        this.accountUsername = accountUsername;
    }
}
