/*
 * Builds the long-press menu for a work comment. It adds a remove entry only when the replier name
 * equals the stored user name, always adds a copy entry, and stores the comment text on the
 * adapter for the copy action.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.circleAndWork.NWorkNews;

class NewCircleAdapter$31 implements View.OnCreateContextMenuListener {
	final String mUserName;
	final String commentId;
	final int finalPostion;
	final NWorkNews.Comments mOnClickComment;
	final String replierName;
	final NewCircleAdapter adapter;


	NewCircleAdapter$31(NewCircleAdapter adapter,
                        String replierName, String userName, int position,
                        String commentId, NWorkNews.Comments comment) {
		this.adapter = adapter;
		this.replierName = replierName;
		mUserName = userName;
		finalPostion = position;
		this.commentId = commentId;
		mOnClickComment = comment;
	}


	public void onCreateContextMenu(ContextMenu menu,
                                    View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
		// equals is called on replierName, so that name must be non-null when the menu is built.
		if (replierName.equals(mUserName))
			menu.add(0, ContextMenu.FIRST + 2, 0,
                    R.string.remove_comment);
		// While the menu is being built, the listener, if set, receives the row position and
		// comment id.
		if (adapter.mOnCircleActionListener != null)
			adapter.mOnCircleActionListener.placeOnClickCancelComment(
					finalPostion, commentId);
		menu.add(0, ContextMenu.FIRST, 0, R.string.chat_copy);
		// The comment content becomes the adapter's current long-click message.
		adapter.setCurrentLongClickMessage(mOnClickComment.content);
	}
}
