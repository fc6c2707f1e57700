/*
 * Click handler for an audio message. It plays the local file, or first downloads it from the
 * message body when it is not yet on disk.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;

import java.io.File;

class NewCircleAdapter$20 implements View.OnClickListener {
	final AudioMessage finalAudio;
	final String audioPath;
	final int interval;
	final NewCircleAdapter adapter;


	NewCircleAdapter$20(NewCircleAdapter adapter,
                        String audioPath, int interval,
                        AudioMessage audio) {
		this.adapter = adapter;
		this.audioPath = audioPath;
		this.interval = interval;
		// Kept so that the message body can serve as the download source when the file is missing.
		finalAudio = audio;
	}


	public void onClick(View view) {
		// The existence check runs on every click, so a file downloaded by an earlier click is
		// played straight away.
		if (!new File(audioPath).exists()) {
			ToastHelper.show(adapter.mContext,
					R.string.chat_audio_downloading, Toast.LENGTH_SHORT);
			// play the audio once the download has finished
			FileDownloadHelper.downloadFile(adapter.mContext,
					new NewCircleAdapter$20$1(this), finalAudio.getBody(), audioPath);
		} else {
			adapter.startPreviewAudio(adapter.mContext, audioPath, interval);
		}
	}
}
