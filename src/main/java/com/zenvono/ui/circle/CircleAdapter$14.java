/*
 * Download listener that redraws the adapter's list on every progress report and again on
 * completion, ignoring the result, so bound rows pick up the new state.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class CircleAdapter$14 implements FileDownloadHelper.OnFileDownloadCompleteListenerPlus {

    final CircleAdapter adapter;

    CircleAdapter$14(CircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFileDownLoadComplete(int id, Object response, boolean result) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFileDownloadProgressUpdate(int progress) {
        adapter.notifyDataSetChanged();
    }
}
