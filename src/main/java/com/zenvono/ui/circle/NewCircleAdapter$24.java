/*
 * Click handler for the good control. When the captured flag is set it calls
 * placeOnClickCancelGood with the position, share id and comment id; otherwise it calls
 * placeOnClickGood with only the share id.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$24 implements View.OnClickListener {
	final String commentId;
	final String shareId;
	final boolean mReplierIsCurrentUser;
	final int finalPostion;
	final NewCircleAdapter adapter;


	NewCircleAdapter$24(NewCircleAdapter adapter,
                        boolean replierIsCurrentUser, int position, String shareId,
                        String commentId) {
		this.adapter = adapter;
		mReplierIsCurrentUser = replierIsCurrentUser;
		finalPostion = position;
		this.shareId = shareId;
		this.commentId = commentId;
	}


	public void onClick(View view) {
		// No action is taken when the adapter has no listener.
		if (adapter.mOnCircleActionListener != null)
			if (mReplierIsCurrentUser)
				adapter.mOnCircleActionListener.placeOnClickCancelGood(
						finalPostion, shareId, commentId);
			else
				adapter.mOnCircleActionListener.placeOnClickGood(shareId);
	}
}
