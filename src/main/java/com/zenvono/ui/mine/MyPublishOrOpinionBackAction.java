/*
 * Action-bar home button for MyPublishOrOpinionActivity that keeps a reference to the activity so
 * a tap can finish it.
 */
package com.zenvono.ui.mine;

import android.view.View;

import com.markupartist.android.widget.ActionBar.CustomAddButton;

class MyPublishOrOpinionBackAction extends CustomAddButton {
	final MyPublishOrOpinionActivity activity;

	MyPublishOrOpinionBackAction(MyPublishOrOpinionActivity activity, int drawable) {
		super(drawable);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		this.activity.finish();
	}
}
