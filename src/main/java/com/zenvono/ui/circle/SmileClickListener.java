/*
 * Toggles the emoji panel under the comment input. If the panel is open, it is collapsed and the
 * keyboard is shown. If it is closed, the keyboard is hidden, the panel expands before the
 * keyboard has closed, and the list scrolls once it has closed.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.utils.edittext.InputMethodUtils;

class SmileClickListener implements View.OnClickListener {
    final ShareInfoFragment fragment;
    SmileClickListener(ShareInfoFragment instance) {
        this.fragment=instance;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.emojiconsFrameLayout.getVisibility() == View.VISIBLE) {
            // Collapsing is handed to the scrolling helper to run before the keyboard opens,
            // instead of running at once.
            this.fragment.mScrollingHelper.doTaskOnPreOpened(new SmileCollapseTask(this));
            InputMethodUtils.showSoftInput(this.fragment.getActivity(), this.fragment.mCommentInput);
        } else {
            InputMethodUtils.hideSoftInput(this.fragment.getActivity(), this.fragment.mSendBtn);
            this.fragment.mScrollingHelper.doTaskOnPreClosed(new SmileExpandTask(this));
            this.fragment.mScrollingHelper.doTaskOnClosed(new ScrollToSmileTask(this));
        }
    }
}
