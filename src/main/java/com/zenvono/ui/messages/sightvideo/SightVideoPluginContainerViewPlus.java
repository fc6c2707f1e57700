package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvono.R;

import java.io.File;

/**
 * The recorder as a screen-filling overlay (chat screen, circle post). It opens its preview as
 * soon as it is put on screen. A kept clip is first played back with "send" and "again" (unless
 * setShowCompareView(false)); sent, it goes to the record result callback and the start listener,
 * and the overlay takes itself off the screen, except for the circle post screen
 * (setWriteShareActivity(true)), which tears it down itself.
 */
public class SightVideoPluginContainerViewPlus extends SightVideoContainerView {

	/** Gets the kept clip; isTodestroy tells that the receiver is to destroy the overlay. */
	public interface onStartListener {
		void action(String path, int second, boolean isTodestroy);
	}

	private boolean mShowCompareView = true;
	private boolean mWriteShareActivity = false;
	private onStartListener mStartListener;
	private SightVideoPreviewView$RecordResultCallback mResultCallback;

	private final LinearLayout mCompareLayout;
	private final SightVideoDisplayView mCompareVideo;
	private String mPendingPath;
	private int mPendingSeconds;

	public SightVideoPluginContainerViewPlus(Context context) {
		super(context);
		setBackgroundColor(0xFF000000);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Taps must not reach the screen below the overlay.
		setClickable(true);

		mCompareLayout = new LinearLayout(context);
		mCompareLayout.setOrientation(LinearLayout.VERTICAL);
		mCompareLayout.setBackgroundColor(0xFF000000);
		mCompareLayout.setGravity(Gravity.CENTER);
		mCompareVideo = new SightVideoDisplayView(context, true);
		mCompareLayout.addView(mCompareVideo, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button again = new Button(context);
		again.setId(R.id.sight_video_again);
		again.setText(R.string.sight_video_again);
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discardPending();
				mCompareLayout.setVisibility(View.GONE);
				showPreview();
			}
		});
		Button send = new Button(context);
		send.setId(R.id.sight_video_send);
		send.setText(R.string.sight_video_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCompareLayout.setVisibility(View.GONE);
				mCompareVideo.pause();
				deliver(mPendingPath, mPendingSeconds);
				mPendingPath = null;
			}
		});
		buttons.addView(again, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(send, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mCompareLayout.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mCompareLayout.setVisibility(View.GONE);
		addView(mCompareLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShowCompareView(boolean show) {
		mShowCompareView = show;
	}

	public void setWriteShareActivity(boolean writeShare) {
		mWriteShareActivity = writeShare;
	}

	public void setOnStartListener(onStartListener listener) {
		mStartListener = listener;
	}

	/** The clip goes to this callback only once it is sent. */
	@Override
	public void setRecordResultCallback(SightVideoPreviewView$RecordResultCallback callback) {
		mResultCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == View.VISIBLE && !isPreviewShowing()) {
			showPreview();
		}
	}

	@Override
	protected void onRecordResult(String path, int secs) {
		if (mShowCompareView) {
			hidePreviewKeepingOverlay();
			mPendingPath = path;
			mPendingSeconds = secs;
			mCompareLayout.setVisibility(View.VISIBLE);
			mCompareVideo.setThumbnailPath(path.substring(0, path.lastIndexOf('.')) + ".mtdat");
			mCompareVideo.setDataSource(path);
			mCompareVideo.start();
		} else {
			deliver(path, secs);
		}
	}

	private void hidePreviewKeepingOverlay() {
		super.hidePreview();
		setVisibility(View.VISIBLE);
	}

	private void deliver(String path, int secs) {
		if (mResultCallback != null) {
			mResultCallback.onRecordSuccess(path, secs);
		}
		if (mStartListener != null) {
			mStartListener.action(path, secs, mWriteShareActivity);
		}
		if (!mWriteShareActivity) {
			close();
		}
	}

	private void discardPending() {
		mCompareVideo.pause();
		if (mPendingPath != null) {
			new File(mPendingPath).delete();
			new File(mPendingPath.substring(0, mPendingPath.lastIndexOf('.')) + ".mtdat").delete();
			mPendingPath = null;
		}
	}

	/** Closes the recorder and takes the overlay off the screen. */
	private void close() {
		hidePreview();
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	/** Lets go of the camera and any clip being played back. */
	public void destroy() {
		mCompareVideo.pause();
		hidePreview();
	}

	/**
	 * Back while a clip is played back throws the clip away; otherwise it closes the recorder.
	 */
	@Override
	public boolean onPreviewExit() {
		if (mCompareLayout.getVisibility() == View.VISIBLE) {
			discardPending();
			mCompareLayout.setVisibility(View.GONE);
			close();
			return true;
		}
		if (isPreviewShowing()) {
			close();
			return true;
		}
		return false;
	}
}
