/*
 * A tip shown for 1500 ms each time the preview finishes moving to the foreground. It is hidden at
 * once when that transition starts or a recording begins. Every show or hide first removes the
 * pending hide runnable, so a stale timer never cuts a later showing short.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.zenvono.R;

class SightVideoPreviewView$ZoomTipsView extends TextView
        implements SightVideoContainerView$ContainerPreviewFrameChangeListener,
        SightVideoHandlerView$RecordHandlerListener {
    private Runnable mInvisibleRunnable = new SightVideoPreviewView$ZoomTipsView$1(this);
    final SightVideoPreviewView this$0;

    public SightVideoPreviewView$ZoomTipsView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
        float density = context.getResources().getDisplayMetrics().density;
        this.setTextSize(5.0F * density);
        this.setTextColor(-1);
        this.setBackgroundColor(0);
        this.setText(R.string.sight_video_zoom_tip);
    }

    @Override
    public void onPreviewToForegroundStart() {
        this.setVisibility(View.INVISIBLE);
        this.removeCallbacks(mInvisibleRunnable);
    }

    @Override
    public void onPreviewToForegroundEnd() {
        this.setVisibility(View.VISIBLE);
        this.removeCallbacks(mInvisibleRunnable);
        // Example: a foreground end at t and another at t + 1000 hide the tip at t + 2500, not at
        // t + 1500.
        this.postDelayed(mInvisibleRunnable, 1500L);
    }

    @Override
    public void onPreviewToBackgroundStart() {}

    @Override
    public void onPreviewToBackgroundEnd() {}

    @Override
    public void onRecordStart() {
        this.setVisibility(View.INVISIBLE);
        this.removeCallbacks(mInvisibleRunnable);
    }

    @Override
    public void onRecordProgressStatusOk() {}

    @Override
    public void onRecordProgressStatusCancel() {}

    @Override
    public void onRecordFinishOk() {}

    @Override
    public void onRecordFinishCancel() {}
}
