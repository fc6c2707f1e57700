/*
 * Builds the long-press menu for a comment on a work post. A delete entry appears only when the
 * replier name equals the current user name, then a copy entry follows. It reports position and
 * comment id to the listener and keeps the WorkComments text on the adapter.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;

import com.zenvono.R;

/**
 * 评论长按
 *
 */
class CircleAdapter$31 implements View.OnCreateContextMenuListener {

    final CircleAdapter adapter;

    final String replierName;

    final String mUserName;

    final int finalPostion;

    final String commentId;

    final WorkComments mOnClickComment;

    CircleAdapter$31(CircleAdapter adapter, String replierName, String mUserName, int finalPostion, String commentId,
            WorkComments mOnClickComment) {
        this.adapter = adapter;
        this.replierName = replierName;
        this.mUserName = mUserName;
        this.finalPostion = finalPostion;
        this.commentId = commentId;
        this.mOnClickComment = mOnClickComment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // equals is called on replierName, so a null replier name fails here; delete uses item id
        // 3.
        if (replierName.equals(mUserName)) {
            menu.add(0, 3, 0, R.string.delete);
        }
        // The listener is told about this comment as soon as the menu opens, whether or not delete
        // is later chosen.
        if (adapter.mOnCircleActionListener != null) {
            adapter.mOnCircleActionListener.placeOnClickCancelComment(finalPostion, commentId);
        }

        // Copy, id 1, is added for every comment regardless of author.
        menu.add(0, 1, 0, R.string.msg_op_copy);
        adapter.setCurrentLongClickMessage(mOnClickComment.getContent());// for copy
    }
}
