/*
 * Root frame of the clip recorder. It stacks the camera preview wrapper, a 20 dp blank view and
 * the tip views: progress bar, release-to-cancel and move-up-to-cancel tips, zoom tip and focus
 * marker. The children refer back to it for mPreviewView, mFocusRectView and the two result
 * callbacks. A host wires the lists from getRecordHandlerListeners and getFrameChangeListeners to
 * its own record and frame events. It can also move the tip views into another frame with
 * stealAllTipViews.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SightVideoPreviewView extends FrameLayout {
	private static final String THIS_FILE = "SightVideoPreviewView"; 
	SightVideoPreviewView$PreviewViewWrapper mPreviewView;
	private SightVideoPreviewView$MoveUpToCancelTipsView mMoveUpToCancelTipsView;
	private SightVideoPreviewView$RecordingProgressView mRecordingProgressView;
	private SightVideoPreviewView$ReleaseToCancelTipsView mReleaseToCancelTipsView; 
	private SightVideoPreviewView$ZoomTipsView mZoomTipsView;
	SightVideoPreviewView$FocusRectView mFocusRectView;
	SightVideoPreviewView$RecordResultCallback mRecordResultCallback;
	SightVideoPreviewView$RecordResultCallback mRecordResultCallbackInternal;	

	public SightVideoPreviewView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		LayoutParams params;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added first, so it lies beneath every view added afterwards.
		mPreviewView = new SightVideoPreviewView$PreviewViewWrapper(this, context);
		addView(mPreviewView, params);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = (int) (20 * density);
		params.height = (int) (20 * density);
		params.gravity = Gravity.START;
		addView(new View(context), params);
		
		initTipViews(context, this);
	}

	@SuppressWarnings("deprecation")
	private void initTipViews(Context context, FrameLayout container) {
		float density = context.getResources().getDisplayMetrics().density;
		LayoutParams params;
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = LayoutParams.MATCH_PARENT;
		// A full-width bar 2 dp high at the bottom, for example 4 px at density 2.
		params.height = (int) (2 * density);
		params.gravity = Gravity.BOTTOM;
		if (mRecordingProgressView == null) {
			mRecordingProgressView = new SightVideoPreviewView$RecordingProgressView(this, context);
		}
		removeView(mRecordingProgressView);
		container.removeView(mRecordingProgressView);
		mRecordingProgressView.setVisibility(View.INVISIBLE);
		container.addView(mRecordingProgressView, params);
		
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Bottom margins of 75, 25 and 15 dp stack the release, move-up and zoom tips above the
		// bottom edge in that order.
		params.bottomMargin = (int) (75 * density);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (mReleaseToCancelTipsView == null) {
			mReleaseToCancelTipsView = new SightVideoPreviewView$ReleaseToCancelTipsView(this, context);
		}
		removeView(mReleaseToCancelTipsView);
		container.removeView(mReleaseToCancelTipsView);
		mReleaseToCancelTipsView.setVisibility(View.INVISIBLE);
		container.addView(mReleaseToCancelTipsView, params);
		
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (25 * density);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (mMoveUpToCancelTipsView == null) {
			mMoveUpToCancelTipsView = new SightVideoPreviewView$MoveUpToCancelTipsView(this, context);
		}
		removeView(mMoveUpToCancelTipsView);
		container.removeView(mMoveUpToCancelTipsView);
		mMoveUpToCancelTipsView.setVisibility(View.INVISIBLE);
		container.addView(mMoveUpToCancelTipsView, params);
		
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (15 * density);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (mZoomTipsView == null) {
			mZoomTipsView = new SightVideoPreviewView$ZoomTipsView(this, context);
		}
		removeView(mZoomTipsView);
		container.removeView(mZoomTipsView);
		mZoomTipsView.setVisibility(View.INVISIBLE);
		container.addView(mZoomTipsView, params);
		
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 150 dp square, centered until awakeFucosRect sets margins and START gravity.
		params.width = (int) (150 * density);
		params.height = (int) (150 * density);
		params.gravity = Gravity.CENTER;
		if (mFocusRectView == null) {
			mFocusRectView = new SightVideoPreviewView$FocusRectView(this, context);
		}
		removeView(mFocusRectView);
		container.removeView(mFocusRectView);
		mFocusRectView.setVisibility(View.INVISIBLE);
		container.addView(mFocusRectView, params);
	}
	
	/**
	 * Moves all tip views out of this view into a new frame and returns that frame. Afterwards
	 * only the preview wrapper and the blank view remain here.
	 */
	FrameLayout stealAllTipViews(Context context) {
		FrameLayout container = new FrameLayout(context);
		initTipViews(context, container);
		return container;
	}

	public void setRecordResultCallback(SightVideoPreviewView$RecordResultCallback callback) {
		mRecordResultCallback = callback;
	}
	
	/**
	 * Package-private counterpart of setRecordResultCallback; on a kept take this callback is
	 * called before the public one.
	 */
	void setRecordResultCallbackInternal(SightVideoPreviewView$RecordResultCallback callback) {
		mRecordResultCallbackInternal = callback;
	}
	
	/**
	 * Builds a new list of five entries on each call; the focus marker is not included.
	 */
	public ArrayList<SightVideoHandlerView$RecordHandlerListener> getRecordHandlerListeners() {
		ArrayList<SightVideoHandlerView$RecordHandlerListener> recordHandlerListeners = 
				new ArrayList<SightVideoHandlerView$RecordHandlerListener>();
		recordHandlerListeners.add(mZoomTipsView);
		recordHandlerListeners.add(mMoveUpToCancelTipsView);
		recordHandlerListeners.add(mReleaseToCancelTipsView);
		recordHandlerListeners.add(mRecordingProgressView);
		recordHandlerListeners.add(mPreviewView);
		return recordHandlerListeners;
	}

	/**
	 * Three frame-change listeners with the preview wrapper first; the other tips and the progress
	 * bar are not included.
	 */
	public ArrayList<SightVideoContainerView$ContainerPreviewFrameChangeListener> getFrameChangeListeners() {
		ArrayList<SightVideoContainerView$ContainerPreviewFrameChangeListener> frameChangeListeners = 
				new ArrayList<SightVideoContainerView$ContainerPreviewFrameChangeListener>();
		frameChangeListeners.add(mPreviewView);
		frameChangeListeners.add(mZoomTipsView);
		frameChangeListeners.add(mFocusRectView);
		return frameChangeListeners;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
