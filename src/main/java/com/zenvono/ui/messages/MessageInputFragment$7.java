/*
 * Animation listener that completes the swap from the input bar to the extras bar. When the input
 * bar's out animation ends, it hides that bar, shows the extras bar and plays the in animation on
 * it. It then reports the panel layout through onPanelShown if callbacks are set.
 */
package com.zenvono.ui.messages;

import android.view.View;
import android.view.animation.Animation;

class MessageInputFragment$7 implements Animation.AnimationListener {
        final MessageInputFragment fragment;
        final Animation animationIn;

        MessageInputFragment$7(MessageInputFragment minputfragment, Animation animation) {
            fragment = minputfragment;
            animationIn = animation;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fragment.inputBarLayout.setVisibility(View.GONE);
            fragment.extrasLayout.setVisibility(View.VISIBLE);
            fragment.extrasLayout.clearAnimation();
            fragment.extrasLayout.startAnimation(animationIn);
            if (fragment.callbacks != null){
                fragment.callbacks.onPanelShown(fragment.panelLayout);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
