/*
 * Tap handler for an image in a post: if the full file is already on disk, it opens the photo
 * preview. Otherwise it starts a download, unless a download for the same URL is already running.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览图片
 *
 */
class CircleAdapter$16 implements View.OnClickListener {

    final CircleAdapter adapter;

    final String localPath;

    final String remoteUrl;

    final String newsId;

    final String remoteThumbUrl;

    CircleAdapter$16(CircleAdapter adapter, String localPath, String remoteUrl, String newsId, String remoteThumbUrl) {
        this.adapter = adapter;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.newsId = newsId;
        this.remoteThumbUrl = remoteThumbUrl;
    }

    @Override
    public void onClick(View v) {
        final File localFile = new File(localPath);
        if (!localFile.exists()) {
            // A running download for this URL only shows a toast, so repeated taps don't start a
            // second download of the same file.
            if (FileDownloadHelper.isDownloading(remoteUrl)) {
                ToastHelper.show(this.adapter.mContext, R.string.video_downloading, 1);
            } else {
                // Downloads remoteUrl to localPath with id -1 and the post id, reporting to the
                // adapter's mVideoDownloadListener; once the file exists, a later tap opens the
                // preview.
                FileDownloadHelper.downloadFileById(-1, this.adapter.mVideoDownloadListener, newsId, this.adapter.mContext,
                        remoteUrl, localPath);
            }
        } else {
            // The preview gets two one-element lists, pairing the local file with its remote
            // thumbnail URL, and receives localPath again as a separate argument.
            ArrayList<String> photo = new ArrayList<String>(1);
            photo.add(localPath);
            ArrayList<String> thumbPhoto = new ArrayList<String>(1);
            thumbPhoto.add(remoteThumbUrl);
            PreviewPhotosActivity.startWithFilesAndUrls(this.adapter.mContext, photo, thumbPhoto, localPath);
        }
    }
}
