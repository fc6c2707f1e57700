package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The sight-video recorder: the camera preview with its tips above the hold-to-record bar. The
 * preview is shown with showPreview and hidden with hidePreview (or Back, through onPreviewExit);
 * while it is shown the camera is held, except between onPause and onResume. A kept clip is
 * reported to the record result callback with its path and length in seconds.
 */
public class SightVideoContainerView extends FrameLayout {

	protected final SightVideoPreviewView mPreviewView;
	protected final SightVideoHandlerView mHandlerView;
	private final ArrayList<SightVideoContainerView$ContainerPreviewFrameChangeListener> mFrameListeners;
	private boolean mPreviewShowing = false;
	private boolean mInForeground = false;

	public SightVideoContainerView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		FrameLayout previewArea = new FrameLayout(context);
		mPreviewView = new SightVideoPreviewView(context);
		previewArea.addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		previewArea.addView(mPreviewView.stealAllTipViews(context),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		column.addView(previewArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mHandlerView = new SightVideoHandlerView(context);
		column.addView(mHandlerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130 * density)));
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mHandlerView.setRecordHandlerListeners(mPreviewView.getRecordHandlerListeners());
		mFrameListeners = mPreviewView.getFrameChangeListeners();
		mPreviewView.setRecordResultCallbackInternal(new SightVideoPreviewView$RecordResultCallback() {
			@Override
			public void onRecordSuccess(String path, int secs) {
				onRecordResult(path, secs);
			}
		});
	}

	/**
	 * A kept clip: the preview closes; the public callback has the clip as well.
	 */
	protected void onRecordResult(String path, int secs) {
		hidePreview();
	}

	public void setRecordResultCallback(SightVideoPreviewView$RecordResultCallback callback) {
		mPreviewView.setRecordResultCallback(callback);
	}

	public boolean isPreviewShowing() {
		return mPreviewShowing;
	}

	public void showPreview() {
		setVisibility(View.VISIBLE);
		mPreviewShowing = true;
		toForeground();
	}

	public void hidePreview() {
		toBackground();
		mPreviewShowing = false;
		setVisibility(View.GONE);
	}

	public void onResume() {
		if (mPreviewShowing) {
			toForeground();
		}
	}

	public void onPause() {
		if (mPreviewShowing) {
			toBackground();
		}
	}

	/**
	 * Back: closes a shown preview and reports that Back was used up; false when nothing was shown.
	 */
	public boolean onPreviewExit() {
		if (mPreviewShowing) {
			hidePreview();
			return true;
		}
		return false;
	}

	private void toForeground() {
		if (!mInForeground) {
			mInForeground = true;
			for (SightVideoContainerView$ContainerPreviewFrameChangeListener l : mFrameListeners) {
				l.onPreviewToForegroundStart();
			}
			for (SightVideoContainerView$ContainerPreviewFrameChangeListener l : mFrameListeners) {
				l.onPreviewToForegroundEnd();
			}
		}
	}

	private void toBackground() {
		if (mInForeground) {
			mInForeground = false;
			for (SightVideoContainerView$ContainerPreviewFrameChangeListener l : mFrameListeners) {
				l.onPreviewToBackgroundStart();
			}
			for (SightVideoContainerView$ContainerPreviewFrameChangeListener l : mFrameListeners) {
				l.onPreviewToBackgroundEnd();
			}
		}
	}
}
