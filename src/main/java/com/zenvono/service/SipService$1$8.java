/*
 * Queued task that stores an outgoing message, with an optional file or long text, and sends it
 * when it can. It resolves a ToCall for the recipient and prepares the stored content and the wire
 * payload according to mimeType. It then inserts a SipMessage record into local storage and sends
 * the payload only if pjService exists and the recipient is online. Media files are copied into
 * the per-user image directory; long text is uploaded so that only its URL goes over the wire.
 */
package com.zenvono.service;

import android.text.TextUtils;

import com.zenvono.api.LongTextMessage;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.FileUploader;

import java.io.File;
import java.io.IOException;

class SipService$1$8 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final String to;
    final long accountId;
    final String body;
    final String filePath;
    final String mimeType;
    final String extra;

    SipService$1$8(final SipService$1 this$1, final String val$imCompose, final long val$accountId, final String val$message, final String val$imgPath, final String val$mimeType, final String val$extra) {
        super();
        this.outer = this$1;
        this.to   = val$imCompose;
        this.accountId = val$accountId;
        this.body = val$message;
        this.filePath = val$imgPath;
        this.mimeType = val$mimeType;
        this.extra = val$extra;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.ToCall call = null;
        if (SipService.pjService != null) {
            call = SipService.pjService.getToCall(this.to, this.accountId);
        } else {
            // Without pjService the call object is built directly, with -1 and false as fixed
            // arguments; the record is still stored, but nothing is sent because sending needs
            // pjService.
            call = PjSipService.createToCall(this.outer.service, this.to, -1, this.accountId, false);
        }

        // Nothing is stored when no call can be resolved or the body is empty.
        if (call == null || TextUtils.isEmpty(body)) {
            Log.error("SIPSRV", "failed to forward text message to " + to);
            return;
        }

        // fpath, content and msg start as the plain inputs and are changed only by the branches
        // below; for any other mimeType the body is both stored and sent unchanged.
        String fpath = filePath;
        String content = body;
        String msg = body;
        // Media is copied to imageDir/<user name>/<info.baseName><ext>; for example, image/jpeg
        // info.baseName "a" gives ".../a.jdat".
        if ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)
                || "audio/basic".equals(mimeType)) {
            String ext = "";
            if ("image/jpeg".equals(mimeType)) {
                ext = ".jdat";
            } else if ("video/mpeg".equals(mimeType)) {
                ext = ".mdat";
            } else if ("audio/basic".equals(mimeType)) {
                ext = ".adat";
            }
            FileUtils.FileInfo info = FileUtils.getFileInfo(filePath);
            // When no file info is found, fpath stays the original path and no copy is made.
            if (info != null) {
                fpath = CustomDistribution.getImageDir()
                        + File.separator
                        + SipUri.getUserName(to)
                        + File.separator + info.baseName
                        + ext;
                FileUtils.copyFile(filePath, fpath);
            }
        } else if ("text/long_plain".equals(mimeType)) {
            // If the body is not parsable long text JSON, content and msg both keep the original
            // body.
            LongTextMessage longMsg = LongTextMessage
                    .parseJsonString(body);
            if (longMsg != null) {
                // The temp file name comes from the MD5 of the text plus .longtext.out.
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
                    // The temp file is removed after the upload attempt, whether or not the upload
                    // succeeded.
                    FileUtils.deleteFile(name);
                }

                // The stored content keeps the full text plus the URL, which is null when writing
                // or uploading failed.
                content = JsonHelper.toJson(new LongTextMessage(
                        longMsg.text, url));
                // Only after a successful upload is the sent payload replaced by a URL-only
                // LongTextMessage; otherwise msg stays the original body.
                if (res && url != null) {
                    msg = JsonHelper.toJson(new LongTextMessage(
                            url));
                }
            }
        }

        // status 6 when the message can be sent right away, 5 while still pending
        SipMessage msgInfo = new SipMessage("SELF",
                SipUri.getUserName(to),
                call.getCallee(), content, mimeType,
                System.currentTimeMillis(),
                call.isOnline() ? 6
                        : 5,
                call.getFullFrom(), fpath,
                100, true, null,
                extra);

        HttpMessageUtils.insertMessage(this.outer.service, msgInfo);
        // The record is inserted before any send, so a message to an offline recipient is still
        // kept, with the pending status.
        if (SipService.pjService != null && call.isOnline()) {
            SipService.pjService.sendMessage(
                    call,
                    msg,
                    mimeType);
        }
    }
}
