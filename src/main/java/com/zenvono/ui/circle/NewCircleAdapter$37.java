/*
 * Confirm button of the delete dialog: asks the host listener to remove the news by id and
 * position, then closes the dialog.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$37 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final String id;
	final int position;
	
	NewCircleAdapter$37(NewCircleAdapter adapter, String id, int position) {
		this.adapter = adapter;
		this.id = id;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mOnCircleActionListener != null) {
			//圈子删除动态
			adapter.mOnCircleActionListener.placeOnClickRemoveNews(id, position);
		}
		// Dismissal happens whether or not a listener is set.
		adapter.mDeleteShareAlertDialog.dismiss();
	}
}
