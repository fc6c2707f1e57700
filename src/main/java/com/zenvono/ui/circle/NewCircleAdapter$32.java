/*
 * Forwards a tap on one comment row to the adapter's OnCircleAction listener. It passes along the
 * row position, views, work comment and share data that were captured when the row was bound.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.utils.Log;

/**
 * 点击评论item
 */
class NewCircleAdapter$32 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final int position;
	final View rootView;
	final LinearLayout commentItem;
	final NWorkNews.Comments finalComment;
	final long shareId;
	final String publisherName;
	final String publisherCnname;
	
	NewCircleAdapter$32(NewCircleAdapter adapter, int position, View rootView, 
			LinearLayout commentItem, NWorkNews.Comments finalComment,
			long shareId, String publisherName, String publisherCnname) {
		this.adapter = adapter;
		this.position = position;
		this.rootView = rootView;
		this.commentItem = commentItem; 
		this.finalComment =finalComment;
		this.shareId = shareId;
		this.publisherName = publisherName;
		this.publisherCnname = publisherCnname;
	}

	@Override
	public void onClick(View v) {
		Log.info("NewCircleAdapter", "");
		// Both checks read the adapter's fields at tap time, so a listener set, or actions hidden,
		// after binding still take effect.
		if (adapter.mOnCircleActionListener != null && !adapter.isCircleActionHiden) {
			// Only a work comment is carried here, so the circle-comment argument is null and kind
			// takes the adapter's key_circle_or_work.
			adapter.mOnCircleActionListener.onCommentItemContentClick(
					position,
					rootView,
					commentItem,
					null,
					finalComment,
					shareId,
					publisherName,
					publisherCnname,
					adapter.key_circle_or_work);
		}
	}
}
