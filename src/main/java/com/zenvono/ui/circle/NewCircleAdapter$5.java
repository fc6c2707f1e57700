/*
 * On tap, converts the captured news id to a string and asks the adapter to show its
 * finish-approval confirmation; no listener check happens here.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;

/**
 * 点击完成审批 按钮 
 */
class NewCircleAdapter$5 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final NWorkNews.Response news;

	NewCircleAdapter$5(NewCircleAdapter adapter, NWorkNews.Response news) {
		this.adapter = adapter;
		this.news = news;
	}

	@Override
	public void onClick(View v) {
		adapter.finishApproveAlertDialog(String.valueOf(news.id));
	}
}
