/*
 * Tap handler for a voice clip in a post: it plays the local file when present, otherwise fetches
 * it and plays it once the download succeeds.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;

import java.io.File;

/**
 * 播放语音
 */
class CircleAdapter$20 implements View.OnClickListener {

    final CircleAdapter adapter;

    final String audioPath;

    final int interval;

    final AudioMessage audio;

    CircleAdapter$20(CircleAdapter adapter, String audioPath, int interval, AudioMessage audio) {
        this.adapter = adapter;
        this.audioPath = audioPath;
        this.interval = interval;
        this.audio = audio;
    }

    @Override
    public void onClick(View v) {
        File file = new File(audioPath);
        if (!file.exists()) {
            // The not-exist toast appears before the download starts. The audio message body is
            // the download source and audioPath the target, so the nested listener can play the
            // same path once the download finishes.
            ToastHelper.show(adapter.mContext, R.string.audio_is_not_exist, 0);
            FileDownloadHelper.downloadFile(adapter.mContext, new CircleAdapter$20$1(this), audio.getBody(), audioPath);
        } else {
            // interval is passed through unchanged to the adapter's preview call.
            adapter.startPreviewAudio(adapter.mContext, audioPath, interval);
        }
    }
}
