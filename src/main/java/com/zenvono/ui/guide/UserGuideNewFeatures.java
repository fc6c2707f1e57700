/*
 * Guide overlay with its own layout and preference key; it adds nothing to the base class's step
 * handling.
 */
package com.zenvono.ui.guide;

import android.app.Activity;

import com.zenvono.R;

public class UserGuideNewFeatures extends UserGuide {

	public UserGuideNewFeatures(Activity activity) {
		super(activity, R.layout.user_guide_new_features);
	}
	
	@Override
	protected String getGuideKey() {
		return "guide.UserGuideNewFeatures";
	}
	
	@Override
	protected void onStepChanged(int step) {
		super.onStepChanged(step);
	}
}
