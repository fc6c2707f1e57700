/*
 * Tap handler for a comment on a circle post. It sends the position, row and comment views, the
 * CircleComments item, the publisher names and the adapter's key_circle_or_work to the listener's
 * onCommentItemContentClick.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 点击评论
 *
 */
class CircleAdapter$27 implements View.OnClickListener {

    final CircleAdapter adapter;

    final int position;

    final View rootView;

    final LinearLayout commentItem;

    final CircleComments finalComment;

    final String publisherName;

    final String publisherCnname;

    CircleAdapter$27(CircleAdapter adapter, int position, View rootView, LinearLayout commentItem, CircleComments finalComment,
            String publisherName, String publisherCnname) {
        this.adapter = adapter;
        this.position = position;
        this.rootView = rootView;
        this.commentItem = commentItem;
        this.finalComment = finalComment;
        this.publisherName = publisherName;
        this.publisherCnname = publisherCnname;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while isCircleActionHiden is set or no listener exists. The
        // work-comment argument is null here, while CircleAdapter$32 fills that slot and leaves
        // the circle-comment one null.
        if (adapter.mOnCircleActionListener != null && !adapter.isCircleActionHiden) {

            adapter.mOnCircleActionListener.onCommentItemContentClick(position, rootView, commentItem, finalComment, null, publisherName,
                    publisherCnname, adapter.key_circle_or_work);
        }
    }
}
