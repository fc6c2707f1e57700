/*
 * Animation listener that completes the swap from the extras bar back to the input bar. When the
 * extras bar's out animation ends, it shows the input bar, hides the extras bar and plays the in
 * animation on the input bar. Unlike the listener for the other direction, it sends no callback.
 */
package com.zenvono.ui.messages;

import android.view.View;
import android.view.animation.Animation;

class MessageInputFragment$10 implements Animation.AnimationListener {
        final MessageInputFragment fragment;
        final Animation animationIn;

        MessageInputFragment$10(MessageInputFragment minputfragment, Animation animation) {
            fragment = minputfragment;
            animationIn = animation;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fragment.inputBarLayout.setVisibility(View.VISIBLE);
            fragment.extrasLayout.setVisibility(View.GONE);
            fragment.inputBarLayout.clearAnimation();
            fragment.inputBarLayout.startAnimation(animationIn);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
