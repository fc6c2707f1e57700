/*
 * Closes the dialog held in mDeleteShareAlertDialog and does nothing else.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$38 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	
	NewCircleAdapter$38(NewCircleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.mDeleteShareAlertDialog.dismiss();
	}
}
