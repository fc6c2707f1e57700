/*
 * Download listener for a short video: every progress report and the completion redraw the
 * adapter's list. On completion, playback is also scheduled 200 ms later.
 */
package com.zenvono.ui.circle;

import android.os.Handler;
import android.os.Looper;

import com.zenvono.utils.web.FileDownloadHelper;

/**
 * 播放短视频
 */
class CircleAdapter$12 implements FileDownloadHelper.OnFileDownloadCompleteListenerPlus {

    final CircleAdapter adapter;

    /**
     * The handler is bound to the main looper, so the delayed playback runs on the UI thread
     * whichever thread reports completion.
     */
    private Handler mHandler;
    
    CircleAdapter$12(CircleAdapter adapter) {
        this.adapter = adapter;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFileDownLoadComplete(int id, Object response, boolean result) {
        adapter.notifyDataSetChanged();
        mHandler.postDelayed(new CircleAdapter$12$1(this), 200);
    }

    @Override
    public void onFileDownloadProgressUpdate(int progress) {
        adapter.notifyDataSetChanged();
    }

}
