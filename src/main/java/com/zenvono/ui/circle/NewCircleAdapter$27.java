/*
 * Click handler on a comment's content that forwards the tap to the adapter listener. It passes
 * the row position, root view, comment layout, comment, numeric share id, both publisher names and
 * the adapter's circle-or-work key.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.remote.circleAndWork.NCircleNews$Comments;

class NewCircleAdapter$27 implements View.OnClickListener {
	final String publisherName;
	final View rootView;
	final LinearLayout commentItem;
	final NCircleNews$Comments finalComment;
	final long shareId;
	final String publisherCnname;
	final int position;
	final NewCircleAdapter adapter;


	NewCircleAdapter$27(NewCircleAdapter adapter,
                        int position, View rootView,
                        LinearLayout commentItem,
                        NCircleNews$Comments comment, long shareId,
                        String publisherName, String publisherCnname) {
		this.adapter = adapter;
		this.position = position;
		this.rootView = rootView;
		this.commentItem = commentItem;
		finalComment = comment;
		this.shareId = shareId;
		this.publisherName = publisherName;
		this.publisherCnname = publisherCnname;
	}


	public void onClick(View view) {
		// The tap is skipped when no listener is set or when the adapter's isCircleActionHiden
		// flag is true. The fifth argument is always passed as null.
		if ((adapter.mOnCircleActionListener != null)
				&& (!adapter.isCircleActionHiden))
			adapter.mOnCircleActionListener
					.onCommentItemContentClick(position, rootView, commentItem,
							finalComment, null, shareId, publisherName,
							publisherCnname,
							adapter.key_circle_or_work);
	}
}
