/*
 * Receives the saved video path and its length in whole seconds after a recording is kept.
 */
package com.zenvono.ui.messages.sightvideo;

public interface SightVideoPreviewView$RecordResultCallback {

	void onRecordSuccess(String path, int secs);
}
