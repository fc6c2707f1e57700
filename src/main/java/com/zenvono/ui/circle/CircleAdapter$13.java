/*
 * Download listener that redraws the adapter's list when a download finishes, whatever its id,
 * response or result.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.web.FileDownloadHelper;

class CircleAdapter$13 implements FileDownloadHelper.OnFileDownLoadCompleteListener {

    final CircleAdapter adapter;

    CircleAdapter$13(CircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFileDownLoadComplete(int id, Object response, boolean result) {
        adapter.notifyDataSetChanged();
    }
}
