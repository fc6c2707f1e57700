/*
 * Action-bar home button for MyTrafficDetailActivity that keeps a reference to the activity so a
 * tap can finish it.
 */
package com.zenvono.ui.mine;

import android.view.View;

import com.markupartist.android.widget.ActionBar.CustomAddButton;

class MyTrafficDetailBackAction extends CustomAddButton {
	final MyTrafficDetailActivity activity;

	MyTrafficDetailBackAction(MyTrafficDetailActivity activity, int drawable) {
		super(drawable);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		this.activity.finish();
	}
}
