/*
 * Animation listener for the focus marker. On start it resets alpha and both scales to 1 and shows
 * the view. On end or cancel it hides the view again. mIsAnimating tracks whether the set is
 * running, so awakeFucosRect and onPreviewToBackgroundStart know whether there is one to cancel.
 */
package com.zenvono.ui.messages.sightvideo;

import android.annotation.SuppressLint;
import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;


class SightVideoPreviewView$FocusRectView$1 implements Animator.AnimatorListener {
    final SightVideoPreviewView$FocusRectView outer;

    SightVideoPreviewView$FocusRectView$1(SightVideoPreviewView$FocusRectView view) {
        outer = view;
    }

    @Override
    @SuppressLint("NewApi")
	public void onAnimationStart(Animator animator) {
        outer.setAlpha(1.0F);
        outer.setScaleX(1.0F);
        outer.setScaleY(1.0F);
        outer.setVisibility(View.VISIBLE);
        outer.mIsAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        outer.setVisibility(View.INVISIBLE);
        outer.mIsAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        outer.setVisibility(View.INVISIBLE);
        outer.mIsAnimating = false;
    }
}
