/*
 * A thin bar that shrinks from both ends toward the center while a recording runs, and ends the
 * recording when it vanishes. Becoming visible starts a self-invalidating draw loop. Hiding stops
 * the loop and resets the offset and clock. Record events set the bar color, one value for the OK
 * state and another for cancel, and show or hide the bar.
 */
package com.zenvono.ui.messages.sightvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

class SightVideoPreviewView$RecordingProgressView extends View
        implements SightVideoHandlerView$RecordHandlerListener {
    private static final int MAX_SECONDS = 7;
    private float mCurrentOffset = 0.0F;
    private int mCurrentColor = -16711936;
    private boolean mShouldDrawing = false;
    private long mLastDrawMillis = 0L;
    final SightVideoPreviewView this$0;

    @SuppressWarnings("deprecation")
	public SightVideoPreviewView$RecordingProgressView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShouldDrawing) {
            // The first frame after becoming visible starts the clock, so its delta is 0.
            if (mLastDrawMillis == 0L) {
                mLastDrawMillis = SystemClock.elapsedRealtime();
            }

            int width = this.getWidth();
            int height = this.getHeight();
            long currentMillis = SystemClock.elapsedRealtime();
            // The offset grows by width / 14000 px per millisecond on each side, so the bar closes
            // in about 7000 ms. For width 1400 that is 0.1 px/ms, giving an offset of 700 after 7
            // s.
            float deltaOffset = (float) width / 14000.0F * (float) (currentMillis - mLastDrawMillis);
            canvas.drawColor(0);
            canvas.save();
            canvas.clipRect(mCurrentOffset, 0.0F, width - mCurrentOffset, height);
            canvas.drawColor(mCurrentColor);
            canvas.restore();
            mCurrentOffset += deltaOffset;
            mLastDrawMillis = currentMillis;
            // Once the two sides have crossed, the bar resets, stops drawing and asks the preview
            // wrapper to end the recording through onTimesUp.
            if ((float) width - mCurrentOffset * 2.0F < 0.0F) {
                mCurrentOffset = 0.0F;
                mShouldDrawing = false;
                if (this$0.mPreviewView != null) {
                    this$0.mPreviewView.onTimesUp();
                }
            }

            // Requests the next frame, which keeps the loop running while mShouldDrawing holds.
            invalidate();
        }
    }

    @Override
    @SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 starts drawing. Any other value stops the loop and clears the offset and
        // clock, so the next recording starts with a full bar.
        switch (visibility) {
            case 0:
                mShouldDrawing = true;
                invalidate();
                break;
            default:
                mShouldDrawing = false;
                mCurrentOffset = 0.0F;
                mLastDrawMillis = 0L;
                invalidate();
        }

    }

    @Override
    public void onRecordStart() {
        setVisibility(View.VISIBLE);
        mCurrentColor = -16711936;
    }

    @Override
    public void onRecordProgressStatusOk() {
        mCurrentColor = -16711936;
    }

    @Override
    public void onRecordProgressStatusCancel() {
        mCurrentColor = -65536;
    }

    @Override
    public void onRecordFinishOk() {
        setVisibility(View.INVISIBLE);
        mCurrentColor = -16711936;
    }

    @Override
    public void onRecordFinishCancel() {
        setVisibility(View.INVISIBLE);
        mCurrentColor = -65536;
    }
}
