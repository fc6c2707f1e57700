package com.zenvono.ui.messages.sightvideo;

/**
 * What becomes of a play request, called on the thread that made the player: the start succeeded
 * or failed (a missing file also gets onFileNotExists), playback was paused, or the first frames
 * are on their way (onPlayResumed).
 */
public interface PlayCallback {

	void onPlayStartedSuccess();

	void onPlayStartedFaield();

	void onFileNotExists();

	void onPlayPause();

	void onPlayResumed();
}
