/*
 * Touch listener that darkens the avatar image while it is pressed and restores it when the touch
 * is released or cancelled.
 */
package com.zenvono.ui.circle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class NewCircleAdapter$11 implements View.OnTouchListener {
	final ImageView finalAvatarIv;
	final NewCircleAdapter adapter;


	NewCircleAdapter$11(NewCircleAdapter adapter,
                        ImageView avatarView) {
		this.adapter = adapter;
		finalAvatarIv = avatarView;
	}


	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ImageGridAdapter.changeLight(finalAvatarIv, -30);
			break;

		case MotionEvent.ACTION_UP:
			ImageGridAdapter.changeLight(finalAvatarIv, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			ImageGridAdapter.changeLight(finalAvatarIv, 0);
			break;
		}
		// Returning false leaves the event unconsumed, so click and other listeners on the view
		// still receive it.
		return false;
	}
}
