package com.zenvono.ui.messages.sightvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Draws the video into a TextureView (API 14 on), so it can sit inside a scrolling list. The
 * player gets the surface when the texture becomes available and loses it when the texture goes.
 */
@TargetApi(14)
class SightVideoDisplayView$DisplayTextureView extends TextureView implements Display,
		TextureView.SurfaceTextureListener {
	final SightVideoDisplayView mDisplayView;
	final SightVideoDisplayView$SightVideoPlayer mPlayer;

	public SightVideoDisplayView$DisplayTextureView(SightVideoDisplayView displayView, Context context,
			boolean hasSound) {
		super(context);
		mDisplayView = displayView;
		mPlayer = new SightVideoDisplayView$SightVideoPlayer(hasSound);
		setSurfaceTextureListener(this);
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
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mPlayer.setSurface(new Surface(surface));
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	/**
	 * The player is released with the texture; returning true lets the texture go as well.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		mPlayer.release();
		mPlayer.setSurface(null);
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
