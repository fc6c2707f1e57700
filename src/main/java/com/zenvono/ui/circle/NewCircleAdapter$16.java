package com.zenvono.ui.circle;

import android.view.View;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Click handler for a media item. It either starts the item's download or, when the file is
 * already on disk, opens the photo preview for it.
 */
class NewCircleAdapter$16 implements View.OnClickListener {
	final String newsId;
	final String remoteThumbUrl;
	final String remoteUrl;
	final String localPath;
	final NewCircleAdapter adapter;


	NewCircleAdapter$16(NewCircleAdapter adapter,
                        String localPath, String remoteUrl,
                        String newsId, String remoteThumbUrl) {
		this.adapter = adapter;
		this.localPath = localPath;
		this.remoteUrl = remoteUrl;
		this.newsId = newsId;
		this.remoteThumbUrl = remoteThumbUrl;
	}


	public void onClick(View view) {
		File localFile = new File(localPath);
		// When the file is missing and its URL is already downloading, only a toast is shown, so a
		// second download of the same URL is not started.
		if (!localFile.exists()) {
			if (FileDownloadHelper.isDownloading(remoteUrl))
				ToastHelper.show(adapter.mContext,
                        R.string.file_is_downloading, Toast.LENGTH_LONG);
			else {
				// Starts the download with id -1, the adapter's video download listener and the
				// news id, writing to the local path.
				FileDownloadHelper.downloadFileById(
						-1,
						adapter.mVideoDownloadListener,
						newsId,
						adapter.mContext,
						remoteUrl,
						localPath);
			}
		} else {
			// The preview receives one-element lists holding the local path and the thumbnail URL,
			// and the local path is also passed as the last argument.
			ArrayList<String> localPaths = new ArrayList<>(1);
			localPaths.add(localPath);
			ArrayList<String> thumbUrls = new ArrayList<>(1);
			thumbUrls.add(remoteThumbUrl);
			PreviewPhotosActivity.startWithFilesAndUrls(adapter.mContext,
					localPaths, thumbUrls, localPath);
		}
	}
}
