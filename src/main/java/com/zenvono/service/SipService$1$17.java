/*
 * Sends an image, voice or video attachment on its own thread while holding the outer service's
 * wake lock, which the finally block releases on every exit, including the early return. Each
 * attachment is copied into a per-recipient folder for local use and copied again to a temporary
 * upload path. The message row is inserted first, then the upload runs with progress tracked
 * against that row, and finally the row is rewritten with the body that holds the remote URL. The
 * body goes out over SIP only when an upload succeeded and the callee is online. Otherwise the row
 * gets type 5 and nothing is sent.
 */
package com.zenvono.service;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.ui.messages.sightvideo.VideoMessage;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.FileUploader;

import java.io.File;

class SipService$1$17 extends Thread {

    /**
     * bodyBuffer holds the caller's text body. It is read once into messageBody, which is rebuilt
     * for voice and replaced for video.
     */
    final StringBuffer bodyBuffer;

    final String filePath;

    final String mimeType;

    final String to;

    final int duration;

    final long accountId;

    final SipService$1 outer;

    @Override
    public void run() {
        SipService.ToCall toCall;
        boolean mustSend;
        Uri insertUri;
        // The wake lock is acquired with this thread as its key and must be released exactly once,
        // which the finally block at the end guarantees.
        outer.service.wakeLock.acquire(this);
        try {
        // uploadedUrl stays empty unless an upload succeeds, and uploadPath stays empty unless an
        // upload copy was made, so both also act as success flags further down.
        String uploadedUrl = "";
        String uploadPath = "";
        String messageBody = bodyBuffer.toString();
        // fileName starts as the caller's path and is replaced by the stored copy's path once a
        // copy succeeds. That path is what the local record points at.
        String fileName = filePath;
        // Each attachment is kept in local storage and a plain copy is prepared for upload
        if ("image/jpeg".equals(mimeType)) {
            // Images are first compressed into a .jdat file, and the stored copy keeps that file's
            // base name. For example, base name abc gives <imageDir>/<user>/abc.jdat plus an
            // upload copy with a .jpg suffix.
            fileName = HttpMessageUtils.compressIntoJdatFile(filePath);
            FileUtils.FileInfo mInfo = FileUtils.getFileInfo(fileName);
            if (mInfo != null) {
                String path2 = (new StringBuilder()).append(CustomDistribution.getImageDir()).append(File.separator).append(SipUri.getUserName(
                        to)).toString();
                String fileRec = (new StringBuilder()).append(mInfo.baseName).
                        append(".jdat").toString();
                // If the copy into the recipient folder fails, fileName stays the compressed file
                // and no upload copy exists, so uploadPath remains empty.
                boolean isSucces = FileUtils.copyFileToDir(fileName, path2, fileRec);
                if (isSucces) {
                    fileName = (new StringBuilder()).append(path2).append(File.separator).append(fileRec).toString();
                    uploadPath = HttpMessageUtils.createPathWithSuffix(".jpg");
                    FileUtils.copyFile(fileName, uploadPath);
                }
            }
        }
        if ("audio/basic".equals(mimeType)) {
            // Voice messages rebuild the body from the caller's text and the duration. The file is
            // then copied under the recorder folder as .adat, with an upload copy ending in .amr.
            messageBody = HttpMessageUtils.buildMessageBody(messageBody, duration);
            FileUtils.FileInfo mInfo = FileUtils.getFileInfo(fileName);
            if (mInfo != null) {
                String path2 = (new StringBuilder()).append(CustomDistribution.getRecorderDir()).append(File.separator).append(SipUri
                        .getUserName(to)).toString();
                String fileRec = (new StringBuilder()).append(mInfo.baseName).
                        append(".adat").toString();
                boolean isSucces = FileUtils.copyFileToDir(fileName, path2, fileRec);
                if (isSucces) {
                    fileName = (new StringBuilder()).append(path2).append(File.separator).append(fileRec).toString();
                    uploadPath = HttpMessageUtils.createPathWithSuffix(".amr");
                    FileUtils.copyFile(fileName, uploadPath);
                }
            }
        }

        VideoMessage videoMessage = null;
        if ("video/mpeg".equals(mimeType)) {
            videoMessage = new VideoMessage();
            videoMessage.setSeconds(duration);
            videoMessage.setVideo(filePath);
            // The thumbnail path is the video path with its extension replaced by .mtdat, so
            // /v/clip.mp4 gives /v/clip.mtdat. The path must contain a dot, or substring throws.
            String pathThumb = filePath.substring(0, filePath.lastIndexOf("."));
            pathThumb = (new StringBuilder()).append(pathThumb).append(".mtdat").toString();
            videoMessage.setThumb(pathThumb);
            // For video, the body is the VideoMessage JSON built from local paths. The copy stored
            // under the videos folder ends in .mdat and the upload copy in .mp4.
            messageBody = JsonHelper.toJson(videoMessage);
            FileUtils.FileInfo mInfo = FileUtils.getFileInfo(fileName);
            if (mInfo != null) {
                String path2 = (new StringBuilder()).append(CustomDistribution.getVideosDir()).append(File.separator).append(SipUri.
                        getUserName(to)).toString();
                String fileRec = (new StringBuilder()).append(mInfo.baseName).
                        append(".mdat").toString();
                boolean isSucces = FileUtils.copyFileToDir(fileName, path2, fileRec);
                if (isSucces) {
                    fileName = (new StringBuilder()).append(path2).append(File.separator).append(fileRec).toString();
                    uploadPath = HttpMessageUtils.createPathWithSuffix(".mp4");
                    FileUtils.copyFile(fileName, uploadPath);
                }
            }
        }

        // A SameThreadException while resolving the recipient is logged and treated as an
        // unresolved recipient, so the message is dropped below.
        try {
            if (SipService.pjService != null) {
                toCall = SipService.pjService.getToCall(to, accountId);
            } else {
                toCall = PjSipService.createToCall(outer.service, to, -1, accountId, false);
            }
        } catch (SipService.SameThreadException e) {
            Log.error("SIPSRV", "failed to send message to " + to + " cause SameThreadException");
            toCall = null;
        }

        // A picture has no text until its upload gives the body: only a message with neither text
        // nor a file to upload is dropped.
        if (toCall == null || (TextUtils.isEmpty(messageBody) && TextUtils.isEmpty(uploadPath))) {
            Log.error("SIPSRV", (new StringBuilder()).append("failed to send attachment message to ").append(to).toString());
        } else {
            // The record holds the stored copy's path, the current account's user name and the
            // body prepared above. Its status is 6 for an online callee and 5 otherwise.
            SipMessage mRet = new SipMessage("SELF", SipUri.getUserName(to), toCall.getCallee(), messageBody, mimeType, System
                    .currentTimeMillis(), toCall.isOnline() ? 6 : 5, toCall.getFullFrom(), fileName, 0, true, null, SipProfile
                    .getCurrentAccountUsername(outer.service));
            insertUri = HttpMessageUtils.insertMessage(outer.service, mRet);
            // Without an inserted row there is no row to upload against, so the run ends here. The
            // finally block still releases the wake lock.
            if (insertUri == null) {
                return;
            }
            String sendBody;
            if (videoMessage != null) {
                // The thumbnail is copied into the recipient's video folder and then to a .jpg
                // upload path. Only a successful upload replaces the local thumb path with the
                // returned body, and any exception there is printed and ignored.
                String videoThumb = videoMessage.getThumb();
                String realPath = null;
                FileUtils.FileInfo info = FileUtils.getFileInfo(videoThumb);
                if (info != null) {
                    String path2 = (new StringBuilder()).append(CustomDistribution.getVideosDir()).append(File.separator).append(SipUri.getUserName(to)).toString();
                    String fileRec = (new StringBuilder()).append(info.baseName).append(".mtdat").toString();
                    boolean flag = FileUtils.copyFileToDir(videoThumb, path2, fileRec);
                    if (flag) {
                        String finalThumb = (new StringBuilder()).append(path2).append(File.separator).append(fileRec).toString();
                        realPath = HttpMessageUtils.createPathWithSuffix(".jpg");
                        FileUtils.copyFile(finalThumb, realPath);
                    }
                }
                if (!TextUtils.isEmpty(realPath) && new File(realPath).exists()) {
                    try {
                        FileUploader.RequestResult result = FileUploader.uploadToDisk(
                                outer.service,
                                realPath
                        );
                        if (result.isSuccess()) {
                            FileUtils.deleteFile(realPath);
                            videoMessage.setThumb(result.getBody());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The last segment of the inserted row's URI is the receiver code for both
                // progress tracking and the upload, which ties the transfer to that row.
                String receivercode = insertUri.getLastPathSegment();
                outer.trackUploadProgress(outer.service, receivercode, insertUri);
                FileUploader.RequestResult result1 = FileUploader.uploadForReceiver(
                        receivercode,
                        outer.service,
                        uploadPath
                );
                // On failure the video field keeps its local path and uploadedUrl stays empty,
                // which later marks the row with type 5 and stops the send.
                if (result1.isSuccess()) {
                    FileUtils.deleteFile(uploadPath);
                    uploadedUrl = result1.getBody();
                    videoMessage.setVideo(uploadedUrl);
                } else {
                    uploadedUrl = "";
                }
                sendBody = JsonHelper.toJson(videoMessage);
            } else {
                if ("audio/basic".equals(mimeType)) {
                    bodyBuffer.toString();
                }

                // Image and voice uploads use the same receiver code. The body to send is rebuilt
                // from the uploaded URL and the duration, and is built from an empty URL when the
                // upload failed.
                String pathoStr = insertUri.getLastPathSegment();
                outer.trackUploadProgress(outer.service, pathoStr, insertUri);
                FileUploader.RequestResult result1 = FileUploader.uploadForReceiver(
                        pathoStr,
                        outer.service,
                        uploadPath
                );
                if (result1.isSuccess()) {
                    FileUtils.deleteFile(uploadPath);
                    uploadedUrl = result1.getBody();
                }
                sendBody = HttpMessageUtils.buildMessageBody(uploadedUrl, duration);
            }

            mustSend = true;
            // The row's body is set to sendBody in every case, so the row ends up in the remote
            // form even after a failed upload. An update error is only logged at debug level.
            if (insertUri != null) {
                ContentValues values = new ContentValues();
                values.put("body", sendBody);
                // Without an uploaded file the stored message is marked as failed
                if (TextUtils.isEmpty(uploadedUrl)) {
                    mustSend = false;
                    values.put("type", Integer.valueOf(5));
                }

                try {
                    outer.service.getContentResolver().update(insertUri, values, null, null);
                } catch (Exception e) {
                    Log.debug("SIPSRV", "", e);
                }
            }

            // A SameThreadException from sending is only logged. The row already holds its final
            // body and is not changed after a send failure.
            if (mustSend && SipService.pjService != null && toCall.isOnline()) {
                try {
                    SipService.pjService.sendMessage(toCall, sendBody, mimeType);
                } catch (SipService.SameThreadException e) {
                    Log.error("SIPSRV", "failed to send message to " + to);
                }
            }
        }
        } finally {
            outer.service.wakeLock.release(this);
        }
    }

    SipService$1$17(SipService$1 outer, StringBuffer bodyBuffer,
                              String filePath, String mimeType, String to, int duration,
                              long accountId) {
        super();
        this.outer = outer;
        this.bodyBuffer = bodyBuffer;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.to = to;
        this.duration = duration;
        this.accountId = accountId;
    }
}
