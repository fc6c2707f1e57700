/*
 * Touch listener on the post's list view that dismisses the comment editor when the list is
 * touched. The keyboard is hidden, and if a focused view is still attached to a window, the send
 * bar is hidden and its draft cleared.
 */
package com.zenvono.ui.circle;

import android.view.MotionEvent;
import android.view.View;

import com.zenvono.utils.edittext.InputMethodUtils;

class ListTouchListener implements View.OnTouchListener {
    final ShareInfoFragment fragment;
    ListTouchListener(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                InputMethodUtils.hideSoftInput(this.fragment.getActivity(), this.fragment.mSendBtn);
                // The focus check limits the reset to cases where a window-attached view holds
                // focus.
                if (this.fragment.getActivity().getCurrentFocus() != null
                        && fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
                    this.fragment.mCommentSendLayout.setVisibility(View.GONE);
                    this.fragment.mCommentInput.getText().clear();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the ListView, so scrolling and item clicks keep
        // working.
        return false;
    }
}
