package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the video into a SurfaceView, for systems before API 14. The player gets the holder's
 * surface when it is created and loses it when it is destroyed.
 */
class SightVideoDisplayView$DisplaySurfaceView extends SurfaceView implements Display, SurfaceHolder.Callback {
	final SightVideoDisplayView mDisplayView;
	final SightVideoDisplayView$SightVideoPlayer mPlayer;

	public SightVideoDisplayView$DisplaySurfaceView(SightVideoDisplayView displayView, Context context,
			boolean hasSound) {
		super(context);
		mDisplayView = displayView;
		mPlayer = new SightVideoDisplayView$SightVideoPlayer(getHolder(), hasSound);
		getHolder().addCallback(this);
	}

	@Override
	public void setDataSource(String path) {
		mPlayer.setDataSource(path);
	}

	@Override
	public void show() {
		mPlayer.show();
	}

	@Override
	public void hide() {
		mPlayer.hide();
	}

	@Override
	public void play(PlayCallback callback) {
		mPlayer.play(callback);
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mPlayer.release();
		mPlayer.mOutputSurface = null;
	}
}
