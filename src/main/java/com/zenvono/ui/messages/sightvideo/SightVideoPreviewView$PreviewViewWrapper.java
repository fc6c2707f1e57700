/*
 * Frame that holds the camera SurfaceView only while the preview is in the foreground.
 * createSurface adds the view when the foreground transition ends. destorySurface removes it and
 * drops the reference when the background transition ends. Record, frame-change, zoom and time-up
 * events are forwarded to the inner view when it exists and ignored otherwise, so the focus marker
 * and progress bar can call in at any time.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.widget.FrameLayout;

class SightVideoPreviewView$PreviewViewWrapper extends FrameLayout
        implements SightVideoContainerView$ContainerPreviewFrameChangeListener,
        SightVideoHandlerView$RecordHandlerListener {
    private SightVideoPreviewView$VideoRecorderPreviewView mInnerPreview;
    final SightVideoPreviewView this$0;

    public SightVideoPreviewView$PreviewViewWrapper(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
    }

    private void createSurface(Context context) {
        if (null == mInnerPreview) {
            mInnerPreview = new SightVideoPreviewView$VideoRecorderPreviewView(this$0, context);
        }

        // -1 is MATCH_PARENT, so the surface fills the wrapper in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(mInnerPreview, params);
    }

    private void destorySurface() {
        if (null != mInnerPreview) {
            removeView(mInnerPreview);
            mInnerPreview = null;
        }

    }

    @Override
    public void onRecordStart() {
        if (mInnerPreview != null) {
            mInnerPreview.onRecordStart();
        }

    }

    @Override
    public void onRecordProgressStatusOk() {
        if (mInnerPreview != null) {
            mInnerPreview.onRecordProgressStatusOk();
        }

    }

    @Override
    public void onRecordProgressStatusCancel() {
        if (mInnerPreview != null) {
            mInnerPreview.onRecordProgressStatusCancel();
        }

    }

    @Override
    public void onRecordFinishOk() {
        if (mInnerPreview != null) {
            mInnerPreview.onRecordFinishOk();
        }

    }

    @Override
    public void onRecordFinishCancel() {
        if (mInnerPreview != null) {
            mInnerPreview.onRecordFinishCancel();
        }

    }

    @Override
    public void onPreviewToForegroundStart() {
        if (mInnerPreview != null) {
            mInnerPreview.onPreviewToForegroundStart();
        }

    }

    @Override
    public void onPreviewToForegroundEnd() {
        // The surface is added before forwarding because the inner view's handler starts the
        // camera init thread. That thread waits until this surface has been created.
        createSurface(getContext());
        if (mInnerPreview != null) {
            mInnerPreview.onPreviewToForegroundEnd();
        }

    }

    @Override
    public void onPreviewToBackgroundStart() {
        if (mInnerPreview != null) {
            mInnerPreview.onPreviewToBackgroundStart();
        }

    }

    @Override
    public void onPreviewToBackgroundEnd() {
        if (mInnerPreview != null) {
            mInnerPreview.onPreviewToBackgroundEnd();
        }

        // Forwarding comes first so the inner view can clear its window flag and its pending focus
        // task. Removing the view then tears down its surface, and its surfaceDestroyed stops any
        // recording and releases the camera.
        destorySurface();
    }

	public void zoomChange() {
        if (mInnerPreview != null) {
            mInnerPreview.zoomChange();
        }

    }

    public void onTimesUp() {
        if (mInnerPreview != null) {
            mInnerPreview.onTimesUp();
        }

    }
}
