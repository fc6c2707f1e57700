/*
 * Queued task that sends a long text message. It writes the text to a temp file, uploads it,
 * stores a SipMessage with the full text and URL, and sends a URL-only payload when the upload
 * succeeded and the recipient is online. If the input is not parsable long text JSON, it logs an
 * error and returns before resolving any call.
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

class SipService$1$9 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final String text;
    final String to;
    final long accountId;
    final String extra;

    SipService$1$9(final SipService$1 this$1, final String val$message, final String val$imCompose, final long val$accountId, final String val$extra) {
        super();
        this.outer = this$1;
        this.text  = val$message;
        this.to   = val$imCompose;
        this.accountId = val$accountId;
        this.extra = val$extra;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        String content = "";
        // msg stays null unless the upload returns a URL; a null msg means the record is stored as
        // pending and nothing is sent.
        String msg = null;
        LongTextMessage longMsg = LongTextMessage
                .parseJsonString(this.text);
        if (longMsg != null) {
            // The temp file name comes from the MD5 of the text plus .longtext.out, and the file
            // is removed after the upload attempt.
            String name = FileUtils.getTempFilePath(MD5
                    .stringMd5(longMsg.text)
                    + ".longtext.out");
            boolean res = false;
            try {
                de.greenrobot.common.io.FileUtils.writeUtf8(new File(name),
                        (CharSequence) longMsg.text);
                res = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            String url = null;
            if (res) {
                FileUploader.RequestResult ret = FileTransfer.getInstance()
                        .uploadSyncToDisk(name);
                if (ret.isSuccess()) {
                    res = true;
                    url = ret.getBody();
                } else {
                    res = false;
                }
                FileUtils.deleteFile(name);
            }

            content = JsonHelper.toJson(new LongTextMessage(
                    longMsg.text, url));
            if (res && url != null) {
                msg = JsonHelper.toJson(new LongTextMessage(
                        url));
            }
        } else {
            Log.error("SIPSRV", "failed to send text message to "
                    + to);
            return;
        }

        // The call is resolved only after the upload, so the upload has already run even when no
        // call can be found.
        SipService.ToCall call = null;
        if (SipService.pjService != null) {
            call = SipService.pjService.getToCall(to, this.accountId);
        } else {
            // Without pjService the call is created directly with -1 and false; the message is
            // stored but never sent.
            call = PjSipService.createToCall(this.outer.service, this.to, -1, this.accountId, false);
        }

        if (call == null || TextUtils.isEmpty(text)) {
            Log.error("SIPSRV", "failed to send text message to "
                    + to);
            return;
        }

        // status 6 when the message can be sent right away, 5 while still pending
        SipMessage msgInfo = new SipMessage("SELF",
                SipUri.getUserName(to),
                call.getCallee(), content,
                "text/long_plain",
                System.currentTimeMillis(),
                (msg != null && call.isOnline()) ? 6
                        : 5,
                call.getFullFrom(), "", 0, true, null, extra);
        // The record carries an empty file path and 0 where the media variant passes a file path
        // and 100, and it is inserted before any send.
        HttpMessageUtils.insertMessage(this.outer.service,
                msgInfo);

        if (SipService.pjService != null && msg != null && call.isOnline()) {
            SipService.pjService.sendMessage(
                    call,
                    msg,
                    "text/long_plain");
        }
    }
}
