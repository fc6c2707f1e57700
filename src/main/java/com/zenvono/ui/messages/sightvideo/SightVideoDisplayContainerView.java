package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvono.R;

/**
 * A short video shown full screen (photo and video pagers): the clip with its sound, started and
 * paused by tapping it, with a play sign while it is not playing. shouldAutoPlayOnce makes it play
 * by itself the first time it comes on screen.
 */
public class SightVideoDisplayContainerView extends FrameLayout implements View.OnClickListener {

	private final SightVideoDisplayView mVideoView;
	private final ImageView mPlayIcon;
	private boolean mAutoPlayOnce = false;

	public SightVideoDisplayContainerView(Context context) {
		super(context);
		mVideoView = new SightVideoDisplayView(context, true);
		mVideoView.mAutoPlay = false;
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPlayIcon = new ImageView(context);
		mPlayIcon.setImageResource(R.drawable.sight_video_play);
		addView(mPlayIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setOnClickListener(this);
	}

	public void shouldAutoPlayOnce() {
		mAutoPlayOnce = true;
	}

	public void setThumbnailPath(String path) {
		mVideoView.setThumbnailPath(path);
	}

	public void setDataSource(String path) {
		mVideoView.setDataSource(path);
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public void play() {
		mVideoView.start();
		mPlayIcon.setVisibility(mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
	}

	public void pause() {
		mVideoView.pause();
		mPlayIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (mVideoView.isPlaying()) {
			pause();
		} else {
			SightVideoDisplayView.pauseCurrentVideo();
			play();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoPlayOnce) {
			mAutoPlayOnce = false;
			// The clip's view is attached after this one, so the start waits for the next turn.
			post(new Runnable() {
				@Override
				public void run() {
					play();
				}
			});
		}
	}
}
