/*
 * Sends a long text by writing it to a temporary file, uploading that file synchronously and
 * sending the peer only a JSON body that holds the returned URL. The local record stores both the
 * full text and the URL, so the sender's history keeps the text even when the upload fails. The
 * recipient is resolved through the running PJSIP service when there is one. Otherwise a fresh
 * ToCall is built from the outer service's context.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.api.LongTextMessage;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.FileUploader;

import java.io.File;
import java.io.IOException;

class SipService$1$10 extends SipService.SipRunnable {

    final String text;

    final SipService$1 outer;

    final String to;

    final long accountId;

    final String accountUsername;

    @Override
    protected void doRun()
            throws SipService.SameThreadException {
        boolean flag;
        String url;
        FileUploader.RequestResult result1;
        // The full text is uploaded as a file; the peer only receives its URL
        String fileName = FileUtils.getTempFilePath(MD5.stringMd5(text)
                + ".longtext.out");
        // flag records whether every step so far has succeeded. A write error sets it to false,
        // and only a successful upload sets it back to true.
        flag = true;
        url = null;
        try {
            de.greenrobot.common.io.FileUtils.writeUtf8(new File(fileName), text);
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        if (flag) {
            flag = false;
            // The upload blocks this runnable until it finishes. The temporary file is deleted
            // afterwards whether or not the upload succeeded.
            result1 = FileTransfer.getInstance().uploadSyncToDisk(fileName);
            if (result1.isSuccess()) {
                flag = true;
                url = result1.getBody();
            }
            FileUtils.deleteFile(fileName);
        }
        // url stays null when writing or uploading failed, so the stored record then holds the
        // text without a link.
        String bodyString = JsonHelper
                .toJson(new LongTextMessage(text, url));
        String urlBodyString = null;
        // urlBodyString is built only after a successful upload that returned a body. Without it
        // nothing goes out over SIP.
        if (flag && url != null) {
            urlBodyString = JsonHelper.toJson(new LongTextMessage(
                    url));
        }
        SipService.ToCall toCall = null;
        if (SipService.pjService != null) {
            toCall = SipService.pjService.getToCall(to,
                    accountId);
        } else {
            toCall = PjSipService.createToCall(outer.service,
                    to,
                    -1, accountId, false);
        }
        if (toCall != null
                && !TextUtils.isEmpty(text)) {
            // The record goes from "SELF" to the callee's user name, with status 6 when the callee
            // is online and 5 otherwise.
            SipMessage mRet = new SipMessage(
                    "SELF",
                    SipUri.getUserName(to),
                    toCall.getCallee(),
                    bodyString,
                    "text/long_plain",
                    System.currentTimeMillis(),
                    toCall.isOnline() ? 6 : 5, toCall
                            .getFullFrom(), "", 0, true, null,
                    accountUsername);
            HttpMessageUtils.insertMessage(outer.service, mRet);
            // Sending needs a live PJSIP service, an uploaded URL and an online callee. An offline
            // callee gets only the stored record.
            if (SipService.pjService != null && urlBodyString != null && toCall.isOnline()) {
                SipService.pjService.sendMessage(toCall,
                        urlBodyString,
                        "text/long_plain");
            }
        } else {
            Log.error("SIPSRV", "failed to send text message to " + to);
        }
    }

    SipService$1$10(SipService$1 outer,
                              String text, String to, long accountId,
                              String accountUsername) {
        super();
        this.outer = outer;
        this.text = text;
        this.to = to;
        this.accountId = accountId;
        this.accountUsername = accountUsername;
    }
}
