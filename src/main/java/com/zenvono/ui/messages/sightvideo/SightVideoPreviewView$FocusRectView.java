/*
 * A small view that draws a square focus marker with four inward ticks and animates it at a touch
 * point. awakeFucosRect moves the view so its center sits on the tap and starts a
 * shrink-then-blink AnimatorSet. Two calls within 300 ms count as a double tap, which toggles
 * camera zoom through the parent's preview wrapper. Below API 11 the alpha and scale setters store
 * values in fields that onDraw reads, so the nineoldandroids animators still have a visible effect
 * there.
 */
package com.zenvono.ui.messages.sightvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.internal.nineoldandroids.animation.PropertyValuesHolder;
import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

class SightVideoPreviewView$FocusRectView extends View
        implements SightVideoContainerView$ContainerPreviewFrameChangeListener {
    private Paint mLinePaint = new Paint();
    private float mPaintAlpha = 1.0F;
    private Animator mAnimator;
    /**
     * Written only by the $1 listener: true from animation start until end or cancel.
     */
    boolean mIsAnimating = false;
    private float mRectScaleX = 1.0F;
    private float mRectScaleY = 1.0F;
    /**
     * Uptime of the last single tap. It is set to 0 after a double tap, so a third quick tap
     * starts a new pair instead of toggling zoom again.
     */
    private long mLastAwakeMillis = 0L;
    private long MILLIS_REGARD_AS_DOUBLE_CLICK = 300L;
    final SightVideoPreviewView this$0;

    public SightVideoPreviewView$FocusRectView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
    }

	public void awakeFucosRect(int x, int y) {
        long now = SystemClock.uptimeMillis();
        long delta = now - mLastAwakeMillis;
        // Example: taps at 1000 and 1250 ms give a delta of 250, which is under 300, so zoom
        // toggles. A tap at 1400 then measures 1400 from 0 and is recorded as a new first tap.
        if (delta < MILLIS_REGARD_AS_DOUBLE_CLICK) {
            if (this$0.mPreviewView != null) {
                this$0.mPreviewView.zoomChange();
            }

            mLastAwakeMillis = 0L;
        } else {
            mLastAwakeMillis = now;
        }

        int width = getWidth();
        int height = getHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        // The margins only take effect with FrameLayout parameters. Subtracting half the size
        // centers the view on (x, y): a 300 px view tapped at (500, 400) gets margins (350, 250).
        if (params instanceof android.widget.FrameLayout.LayoutParams) {
            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) params;
            x -= width / 2;
            y -= height / 2;
            lp.leftMargin = x;
            lp.topMargin = y;
            lp.gravity = Gravity.START;
            setLayoutParams(lp);
        }

        // Stops a running set before building a new one, so two sets never drive the same
        // properties. The old set's cancel callback hides the view until the new set's start
        // callback shows it again.
        if (mIsAnimating && mAnimator != null) {
            mAnimator.cancel();
        }

        ObjectAnimator propertyAlpha = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder
                .ofFloat("alpha", 1.0F, 0.0F)).setDuration(400L);
        propertyAlpha.setInterpolator(new AccelerateInterpolator());
        // Two repeats in REVERSE mode give three 400 ms passes: fade 1 to 0, back to 1, then to 0.
        // The marker blinks and ends hidden after 150 + 1200 = 1350 ms.
        propertyAlpha.setRepeatCount(2);
        propertyAlpha.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator propertyScale = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] {
                PropertyValuesHolder.ofFloat("scaleX", 1.5F, 1.0F), PropertyValuesHolder.ofFloat("scaleY", 1.5F, 1.0F)})
                .setDuration(150L);
        propertyScale.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new SightVideoPreviewView$FocusRectView$1(this));
        mAnimator = animatorSet;
        animatorSet.playSequentially(new Animator[] {propertyScale, propertyAlpha});
        animatorSet.start();
    }

    @Override
    @SuppressLint("NewApi")
	public void setAlpha(float alpha) {
        // On API 11 and above the real View property is used, and mPaintAlpha keeps its initial 1.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setAlpha(alpha);
        } else {
            mPaintAlpha = alpha;
            invalidate();
        }

    }

    @Override
    public float getAlpha() {
        return Build.VERSION.SDK_INT >= 11 ? super.getAlpha() : mPaintAlpha;
    }

    @Override
    @SuppressLint("NewApi")
	public void setScaleX(float scale) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setScaleX(scale);
        } else {
            mRectScaleX = scale;
            invalidate();
        }

    }

    @Override
    public float getScaleX() {
        return Build.VERSION.SDK_INT >= 11 ? super.getScaleX() : mRectScaleX;
    }

    @Override
    @SuppressLint("NewApi")
	public void setScaleY(float scale) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setScaleY(scale);
        } else {
            mRectScaleY = scale;
            invalidate();
        }

    }

    @Override
    public float getScaleY() {
        return Build.VERSION.SDK_INT >= 11 ? super.getScaleY() : mRectScaleY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Worked example for a 300 x 300 view: center 150, box from 75 to 225 on each axis, so the
        // box fills the middle half. Each tick is min(75, 75) / 4 = 18.75 px long.
        float cx = w / 2.0F;
        float cy = h / 2.0F;
		float left = cx / 2.0F;
        float top = cy / 2.0F;
        float right = w - left;
        float bottom = h - top;
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(-16711936);
        mLinePaint.setStrokeWidth(2.0F);
        mLinePaint.setAlpha(((int) (255.0F * mPaintAlpha)));
        canvas.save();
        // Scaling around the center only changes the drawing below API 11, where the scale fields
        // are set. On newer levels they stay 1 and the View transform does the scaling.
        canvas.scale(mRectScaleX, mRectScaleY, cx, cy);
        canvas.drawLine(left, top, left, bottom, mLinePaint);
        canvas.drawLine(left, top, right, top, mLinePaint);
        canvas.drawLine(right, top, right, bottom, mLinePaint);
        canvas.drawLine(left, bottom, right, bottom, mLinePaint);
        float drift = Math.min(left / 4.0F, top / 4.0F);
        canvas.drawLine(left, cy, left + drift, cy, mLinePaint);
        canvas.drawLine(cx, top, cx, top + drift, mLinePaint);
        canvas.drawLine(right - drift, cy, right, cy, mLinePaint);
        canvas.drawLine(cx, bottom - drift, cx, bottom, mLinePaint);
        canvas.restore();
    }

    @Override
    public void onPreviewToForegroundStart() {}

    @Override
    public void onPreviewToForegroundEnd() {}

    /**
     * Stops the blink when the preview leaves the foreground; the cancel callback then hides the
     * marker.
     */
    @Override
    public void onPreviewToBackgroundStart() {
        if (mIsAnimating) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onPreviewToBackgroundEnd() {}
}
