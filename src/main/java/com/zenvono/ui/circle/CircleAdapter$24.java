/*
 * Like button handler. When the current user is marked as having liked, it asks the listener to
 * remove that like by position, post id and comment id; otherwise it asks to add a like for the
 * post.
 */
package com.zenvono.ui.circle;

import android.view.View;

/**
 * 点赞或删除赞
 */
class CircleAdapter$24 implements View.OnClickListener {

    final CircleAdapter adapter;

    final boolean mReplierIsCurrentUser;

    final int finalPostion;

    final String shareId;

    final String commentId;

    CircleAdapter$24(CircleAdapter adapter, boolean mReplierIsCurrentUser, int finalPostion, String shareId, String commentId) {
        this.adapter = adapter;
        this.mReplierIsCurrentUser = mReplierIsCurrentUser;
        this.finalPostion = finalPostion;
        this.shareId = shareId;
        this.commentId = commentId;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnCircleActionListener != null) {
            // mReplierIsCurrentUser is fixed at bind time, so the choice follows the state at the
            // last rebind.
            if (mReplierIsCurrentUser) {
                adapter.mOnCircleActionListener.placeOnClickCancelGood(finalPostion, shareId, commentId);
            } else {
                adapter.mOnCircleActionListener.placeOnClickGood(shareId);
            }
        }
    }
}
