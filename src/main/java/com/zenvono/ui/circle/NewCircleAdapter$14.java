/*
 * Download listener that refreshes the adapter on each progress update and again on completion, so
 * the bound rows are rebound with current data.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class NewCircleAdapter$14 implements
		FileDownloadHelper.OnFileDownloadCompleteListenerPlus {
	final NewCircleAdapter adapter;


	NewCircleAdapter$14(NewCircleAdapter adapter) {
		this.adapter = adapter;
	}


	public void onFileDownLoadComplete(int id, Object tag,
			boolean success) {
		adapter.notifyDataSetChanged();
	}


	public void onFileDownloadProgressUpdate(int progress) {
		adapter.notifyDataSetChanged();
	}
}
