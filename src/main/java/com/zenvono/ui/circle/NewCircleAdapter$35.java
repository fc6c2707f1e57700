/*
 * Opens the adapter's delete-share confirmation for a news item, using the string id and list
 * position captured at bind time.
 */
package com.zenvono.ui.circle;

import android.view.View;

/**
 * 删除自己发布的新闻
 */
class NewCircleAdapter$35 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final String id;
	final int finalPostion;
	
	NewCircleAdapter$35(NewCircleAdapter adapter, 
			String id, int finalPostion) {
		this.adapter = adapter;
		this.id = id;
		this.finalPostion = finalPostion;
	}

	@Override
	public void onClick(View v) {
		adapter.getDeleteShareAlertDialog(id, finalPostion);
	}
}
