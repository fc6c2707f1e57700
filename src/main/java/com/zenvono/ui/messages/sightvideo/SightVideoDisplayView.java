package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * A short video in a list row (chat, circle): its thumbnail until the clip plays, the download
 * percentage while the clip is still coming, and the clip itself, playing silently in a loop once
 * its file is there. Only one such view plays at a time: the one last given a clip is the current
 * video, which pauseCurrentVideo and playCurrentVideo act on (e.g. when the screen pauses, or a
 * download ends).
 */
public class SightVideoDisplayView extends FrameLayout implements PlayCallback {

	private static WeakReference<SightVideoDisplayView> sCurrent;

	/**
	 * The bubble mask drawn over the clip: -1 none, 1 a received message's bubble, 2 a sent
	 * message's bubble.
	 */
	int mFlag = -1;
	boolean mHasSound = false;
	/** Whether a clip plays as soon as it can; the full-screen container plays on request only. */
	boolean mAutoPlay = true;

	private SightVideoDisplayView$SurfaceDisplayImpl mSurface;
	private ImageView mThumbnail;
	private TextView mProgress;
	private String mDataSource;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mPlaying;

	public SightVideoDisplayView(Context context) {
		this(context, (AttributeSet) null);
	}

	public SightVideoDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	SightVideoDisplayView(Context context, boolean hasSound) {
		super(context);
		mHasSound = hasSound;
		init(context);
	}

	private void init(Context context) {
		LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSurface = new SightVideoDisplayView$SurfaceDisplayImpl(this, context);
		addView(mSurface, fill);
		mThumbnail = new ImageView(context);
		mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mThumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgress = new TextView(context);
		mProgress.setTextColor(0xFFFFFFFF);
		mProgress.setBackgroundColor(0x80000000);
		mProgress.setVisibility(View.GONE);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Pauses the current video, if any. */
	public static void pauseCurrentVideo() {
		SightVideoDisplayView current = sCurrent != null ? sCurrent.get() : null;
		if (current != null) {
			current.pause();
		}
	}

	/** Plays the current video again, e.g. once its download has ended. */
	public static void playCurrentVideo() {
		SightVideoDisplayView current = sCurrent != null ? sCurrent.get() : null;
		if (current != null) {
			current.start();
		}
	}

	static SightVideoDisplayView getCurrentVideo() {
		return sCurrent != null ? sCurrent.get() : null;
	}

	public void setFlag(int flag) {
		mFlag = flag;
		mSurface.invalidateForeground();
	}

	/** The size the view asks for, in pixels; 0 leaves the layout's size. */
	public void setVideoSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					resolveSize(mVideoWidth, widthMeasureSpec), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					resolveSize(mVideoHeight, heightMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The picture shown while the clip is not playing; null shows none. */
	public void setThumbnailPath(String path) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		mThumbnail.setImageBitmap(bitmap);
	}

	/** Shows how far the clip's download has got; 100 (or more) hides the percentage. */
	public void setDownloadProgress(int percent) {
		if (percent >= 0 && percent < 100) {
			mProgress.setText(percent + "%");
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the view its clip and makes it the current video. The clip plays at once when its
	 * file is there; otherwise when playCurrentVideo is called after the file has arrived.
	 */
	public void setDataSource(String path) {
		if (!TextUtils.equals(path, mDataSource)) {
			stop();
		}
		mDataSource = path;
		SightVideoDisplayView current = getCurrentVideo();
		if (current != null && current != this) {
			current.pause();
		}
		sCurrent = new WeakReference<SightVideoDisplayView>(this);
		if (mAutoPlay) {
			start();
		}
	}

	public String getDataSource() {
		return mDataSource;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Plays the clip if its file exists and the view is on screen. */
	void start() {
		if (TextUtils.isEmpty(mDataSource) || !new File(mDataSource).exists() || getWindowToken() == null) {
			return;
		}
		if (!mSurface.isSurfaceCreated()) {
			mSurface.createSurface(getContext());
		}
		mSurface.setDataSource(mDataSource);
		mSurface.play(this);
		mPlaying = true;
	}

	public void pause() {
		if (mPlaying) {
			mSurface.pause();
			mPlaying = false;
		}
		mThumbnail.setVisibility(View.VISIBLE);
	}

	private void stop() {
		pause();
		mSurface.setDataSource(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoPlay && getCurrentVideo() == this) {
			start();
		}
	}

	/**
	 * A row scrolled away lets go of its player and surface.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stop();
		mSurface.destroySurface();
		super.onDetachedFromWindow();
	}

	@Override
	public void onPlayStartedSuccess() {
	}

	@Override
	public void onPlayStartedFaield() {
		mPlaying = false;
		mThumbnail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFileNotExists() {
		mPlaying = false;
		mThumbnail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlayPause() {
		mThumbnail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlayResumed() {
		mThumbnail.setVisibility(View.GONE);
	}
}
