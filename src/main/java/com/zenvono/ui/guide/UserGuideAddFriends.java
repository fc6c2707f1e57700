/*
 * Guide overlay with its own layout and preference key. When step 2 starts, after the first touch
 * release with two or more targets registered, it swaps the normal done button for the pressed
 * one.
 */
package com.zenvono.ui.guide;

import android.app.Activity;
import android.view.View;

import com.zenvono.R;

public class UserGuideAddFriends extends UserGuide {

	public UserGuideAddFriends(Activity activity) {
		super(activity, R.layout.user_guide_add_friends);
	}
	
	@Override
	protected String getGuideKey() {
		return "guide.UserGuideAddFriends";
	}
	
	@Override
	protected void onStepChanged(int step) {
		super.onStepChanged(step);
		
		switch (step) {
		case 2:
			contentView.findViewById(R.id.btn_done_normal).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.btn_done_pressed).setVisibility(View.VISIBLE);
			
			break;
		}
	}
}
