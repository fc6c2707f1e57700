/*
 * Tells the host listener to finish approval for the captured news id. It then closes the dialog
 * held in mDeleteShareAlertDialog, the same field the delete buttons use.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$39 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final String id;
	
	NewCircleAdapter$39(NewCircleAdapter adapter, String id) {
		this.adapter = adapter;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mOnCircleActionListener != null) {
			adapter.mOnCircleActionListener.onCircleFinishApprove(id);
		}
		adapter.mDeleteShareAlertDialog.dismiss();
	}
}
