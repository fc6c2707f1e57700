/*
 * Completion callback for an audio download: it plays the file only when the download reports
 * success, using the path and duration captured by the parent handler.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class CircleAdapter$20$1 implements FileDownloadHelper.OnFileDownLoadCompleteListener {
    final CircleAdapter$20 parent;

    CircleAdapter$20$1(CircleAdapter$20 parent) {
        this.parent = parent;
    }

    @Override
    public void onFileDownLoadComplete(int id, Object response, boolean result) {
        if (result) {
            parent.adapter.startPreviewAudio(parent.adapter.mContext, parent.audioPath, parent.interval);
        }
    }
}
