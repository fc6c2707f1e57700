/*
 * Stores and sends a message whose MIME type is chosen by the caller, except that join-class
 * notices skip the local store. A failure while inserting is caught and logged at debug level, so
 * it never blocks the SIP send that follows.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.api.SipMessage;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;

class SipService$1$16 extends SipService.SipRunnable {

    final String to;

    final long accountId;

    final String body;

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
        // An unresolved recipient or an empty body logs an error, and nothing is stored or sent.
        if (toCall == null || TextUtils.isEmpty(body)) {
            Log.error("SIPSRV", (new StringBuilder()).append("failed to send loc message to ").append(to).toString());
        } else {
            // The record is built even for join-class messages, where it is simply not inserted.
            // Its status is 6 for an online callee and 5 otherwise.
            SipMessage mRet = new SipMessage("SELF", SipUri.getUserName(to), toCall.getCallee(), body, mimeType, System.currentTimeMillis(), toCall.isOnline() ? 6 : 5, toCall.getFullFrom(), "", 0, true, null,
                    accountUsername);
            try {
                // Join-class notifications are sent but not stored locally
                if (!"text/joinclass".equals(mimeType)) {
                    HttpMessageUtils.insertMessage(outer.service, mRet);
                }
            } catch (Exception e1) {
                Log.debug("SIPSRV", "", e1);
            }
            // Delivery needs both a running PJSIP service and an online callee, whether or not the
            // insert above succeeded.
            if (SipService.pjService != null && toCall.isOnline()) {
                SipService.pjService.sendMessage(toCall, body, mimeType);
            }
        }
    }

    SipService$1$16(SipService$1 outer, String to, long accountId, String body, String mimeType,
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
