/*
 * Sends a location message after first downloading the map image named in its JSON body, so the
 * local record can point at a stored copy. Only a completed download lets the run go on to resolve
 * the recipient, insert the record and send the unchanged body over SIP. A failed download stops
 * everything with a log line.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.api.SipMessage;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;

import java.io.File;

class SipService$1$15 extends SipService.SipRunnable {

    final String body;

    final String to;

    final long accountId;

    final String mimeType;

    final String accountUsername;

    final SipService$1 outer;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        SipService.ToCall toCall = null;
        // The body must parse as a LocationMessage with a URL. The image is saved under the image
        // directory in a folder named after the recipient's user name.
        LocationMessage locationMessage = JsonHelper.parseObject(body, LocationMessage.class);
        String bodyPath = (new StringBuilder()).append(CustomDistribution.getImageDir()).append(File.separator).append(SipUri.getUserName(to)).toString();
        // The file name is a random UUID with the .jdat suffix, so each download gets its own file
        // in the recipient's folder.
        String fileName = (new StringBuilder()).append(HttpMessageUtils.randomUuid()).append(".jdat").toString();
        boolean isDownloadComplet = FileTransfer.getInstance().downloadSync(locationMessage.getUrl(), bodyPath, fileName);
        if (!isDownloadComplet)
            Log.error("SIPSRV", "failed to download location img ");
        else {
            if (SipService.pjService != null) {
                toCall = SipService.pjService.getToCall(to, accountId);
            } else {
                toCall = PjSipService.createToCall(outer.service, to, -1, accountId, false);
            }
            if (toCall == null || TextUtils.isEmpty(body)) {
                Log.error("SIPSRV", (new StringBuilder()).append("failed to send text message to ").append(to).toString());
            } else {
                // The full local path (folder, separator and file name) goes into the record's
                // file field. The body sent to the peer is left exactly as received.
                SipMessage mRet = new SipMessage("SELF", SipUri.getUserName(to), toCall.getCallee(), body, mimeType, System.currentTimeMillis(),
                        toCall.isOnline() ? 6 : 5, toCall.getFullFrom(), (new StringBuilder()).
                        append(bodyPath).append(File.separator).append(fileName).toString(), 0, true, null,
                        accountUsername);
                HttpMessageUtils.insertMessage(outer.service, mRet);
                if (SipService.pjService != null && toCall.isOnline()) {
                    SipService.pjService.sendMessage(toCall, body, mimeType);
                }
            }
        }
    }

    SipService$1$15(SipService$1 outer, String body, String to, long accountId, String mimeType,
                              String accountUsername) {
        super();
        this.outer = outer;
        this.body = body;
        this.to = to;
        this.accountId = accountId;
        this.mimeType = mimeType;
        this.accountUsername = accountUsername;
    }
}
