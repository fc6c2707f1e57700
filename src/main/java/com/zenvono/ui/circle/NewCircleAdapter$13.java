/*
 * Download completion listener whose only action is to call notifyDataSetChanged on the adapter,
 * whatever the outcome.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class NewCircleAdapter$13 implements
		FileDownloadHelper.OnFileDownLoadCompleteListener {
	final NewCircleAdapter adapter;


	NewCircleAdapter$13(NewCircleAdapter adapter) {
		this.adapter = adapter;
	}


	public void onFileDownLoadComplete(int id, Object tag,
			boolean success) {
		adapter.notifyDataSetChanged();
	}
}
