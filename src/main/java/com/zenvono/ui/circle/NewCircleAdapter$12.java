/*
 * Download listener that refreshes the adapter on each progress update and on completion, then
 * starts video playback 200 ms after completion.
 */
package com.zenvono.ui.circle;

import android.os.Handler;
import android.os.Looper;

import com.zenvono.utils.web.FileDownloadHelper;

class NewCircleAdapter$12 implements
		FileDownloadHelper.OnFileDownloadCompleteListenerPlus {
	final NewCircleAdapter adapter;
	private Handler mHandler;

	NewCircleAdapter$12(NewCircleAdapter adapter) {
		this.adapter = adapter;
		// Bound to the main looper, so the delayed playback runs on the UI thread whichever thread
		// reports completion.
		mHandler = new Handler(Looper.getMainLooper());
	}


	public void onFileDownLoadComplete(int id, Object tag,
			boolean success) {
		adapter.notifyDataSetChanged();
		mHandler.postDelayed(new NewCircleAdapter$12$1(this), 200);
	}

	@Override
	public void onFileDownloadProgressUpdate(int progress) {
		adapter.notifyDataSetChanged();
	}
}
