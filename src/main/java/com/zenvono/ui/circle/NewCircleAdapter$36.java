/*
 * Opens the same delete confirmation as the string-id handler, but captures the whole news
 * response. It turns the numeric id into a string only when tapped.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;

/**
 * 删除自己发布的新闻
 */
class NewCircleAdapter$36 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final NWorkNews.Response finalCircleNews;
	final int finalPostion;
	
	NewCircleAdapter$36(NewCircleAdapter adapter, NWorkNews.Response finalCircleNews, int finalPostion) {
		this.adapter = adapter;
		this.finalCircleNews = finalCircleNews;
		this.finalPostion = finalPostion;
	}

	@Override
	public void onClick(View v) {
		// String.valueOf on a numeric id of 12345 yields "12345", matching the String parameter
		// the dialog method takes.
		adapter.getDeleteShareAlertDialog(String.valueOf(finalCircleNews.id), finalPostion);
	}
}
