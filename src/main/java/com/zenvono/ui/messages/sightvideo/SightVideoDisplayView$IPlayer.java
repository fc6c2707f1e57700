package com.zenvono.ui.messages.sightvideo;

import android.view.Surface;

/**
 * The player behind a display surface.
 */
interface SightVideoDisplayView$IPlayer {

	void play(PlayCallback callback);

	void pause();

	void release();

	boolean isPlaying();

	String getDataSource();

	Surface getSurface();
}
