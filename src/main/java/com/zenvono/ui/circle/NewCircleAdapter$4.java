/*
 * On tap, hands the captured news item to the host's onAddPerson callback. Unlike the comment-row
 * handler, it checks only that a listener is set and does not read isCircleActionHiden.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;

/**
 * 发起审批
 */
class NewCircleAdapter$4 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final NWorkNews.Response news;
	
	NewCircleAdapter$4(NewCircleAdapter adapter, NWorkNews.Response news) {
		this.adapter = adapter;
		this.news = news;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mOnCircleActionListener != null) {
			adapter.mOnCircleActionListener.onAddPerson(news);
		}
	}
}
