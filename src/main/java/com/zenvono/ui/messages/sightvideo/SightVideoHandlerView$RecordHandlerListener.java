package com.zenvono.ui.messages.sightvideo;

/**
 * Told by SightVideoHandlerView how the hold-to-record gesture goes: recording starts on the
 * press; while it runs the finger is either on the button (status ok) or moved up off it (status
 * cancel); the release ends the recording, kept (finish ok) or thrown away (finish cancel).
 */
public interface SightVideoHandlerView$RecordHandlerListener {

	void onRecordStart();

	void onRecordProgressStatusOk();

	void onRecordProgressStatusCancel();

	void onRecordFinishOk();

	void onRecordFinishCancel();
}
