/*
 * Click handler that forwards a comment request for one feed item to the adapter's action
 * listener. It passes the position captured at bind time, the holder's root view, the share id and
 * both publisher names.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$1 implements View.OnClickListener {
	final String mPublisherCnname;
	final String shareId;
	final String mPublisherName;

	final int position;

	final NewCircleAdapter$ViewHolder holder;

	final NewCircleAdapter adapter;


	NewCircleAdapter$1(NewCircleAdapter adapter, int position,
                       NewCircleAdapter$ViewHolder holder, String shareId,
                       String publisherName, String publisherCnname) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.shareId = shareId;
		mPublisherName = publisherName;
		mPublisherCnname = publisherCnname;
	}


	public void onClick(View view) {
		// Nothing happens if no listener has been set on the adapter.
		if (adapter.mOnCircleActionListener != null) {
			adapter.mOnCircleActionListener.placeOnClickComment(
					position, holder.rootView, shareId,
					mPublisherName, mPublisherCnname);
		}
	}
}
