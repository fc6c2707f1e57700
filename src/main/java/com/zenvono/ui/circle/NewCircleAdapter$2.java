/*
 * Click handler that passes the captured circle news item to the adapter's listener as a forward
 * request. The click is ignored when no listener is set.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NCircleNews$Response;

class NewCircleAdapter$2 implements View.OnClickListener {
	final NCircleNews$Response newsList;
	final NewCircleAdapter adapter;


	NewCircleAdapter$2(NewCircleAdapter adapter,
                       NCircleNews$Response newsList) {
		this.adapter = adapter;
		this.newsList = newsList;
	}


	public void onClick(View view) {
		if (adapter.mOnCircleActionListener != null)
			adapter.mOnCircleActionListener.onCircleForwardClick(newsList);
	}
}
