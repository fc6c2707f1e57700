/*
 * Touch listener for the selected-avatars row: returning true consumes the touch while the row is
 * empty, and touches pass through once a contact is selected or when no adapter exists.
 */
package com.zenvono.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

class RemoteContactExpandableActivity$3 implements View.OnTouchListener {
	final RemoteContactExpandableActivity activity;

	RemoteContactExpandableActivity$3(RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (activity.selectedAdapter != null && activity.selectedAdapter.getCount() == 0);
	}
}
