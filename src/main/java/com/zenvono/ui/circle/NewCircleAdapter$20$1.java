/*
 * Download callback used when the audio had to be fetched first. On success it plays the
 * downloaded file with the path and interval captured by the click handler.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class NewCircleAdapter$20$1 implements
        FileDownloadHelper.OnFileDownLoadCompleteListener {
	final NewCircleAdapter$20 listener;


	NewCircleAdapter$20$1(NewCircleAdapter$20 listener) {
		this.listener = listener;
	}


	public void onFileDownLoadComplete(int id, Object tag,
			boolean success) {
		// A failed download ends here without playback.
		if (!success)
			return;
		listener.adapter.startPreviewAudio(listener.adapter.mContext,
				listener.audioPath, listener.interval);
	}
}
