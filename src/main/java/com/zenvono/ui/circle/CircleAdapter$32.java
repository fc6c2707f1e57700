/*
 * Tap handler for a comment on a work post. It forwards position, row and comment views, the
 * WorkComments item, the publisher names and key_circle_or_work to the listener's
 * onCommentItemContentClick.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.utils.Log;

/**
 * 点击评论
 *
 */
class CircleAdapter$32 implements View.OnClickListener {

    final CircleAdapter adapter;

    final int position;

    final View rootView;

    final LinearLayout commentItem;

    final WorkComments finalComment;

    final String publisherName;

    final String publisherCnname;

    CircleAdapter$32(CircleAdapter adapter, int position, View rootView, LinearLayout commentItem, WorkComments finalComment,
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
        // An empty message is logged under the CircleAdapter tag on every tap, before the checks
        // below.
        Log.info("CircleAdapter", "");
        // Nothing is forwarded while isCircleActionHiden is true or no listener is set. The
        // circle-comment argument is null, mirroring CircleAdapter$27, which fills that slot
        // instead.
        if (adapter.mOnCircleActionListener != null && !adapter.isCircleActionHiden) {
            adapter.mOnCircleActionListener.onCommentItemContentClick(position, rootView, commentItem, null, finalComment, publisherName,
                    publisherCnname, adapter.key_circle_or_work);
        }
    }
}
