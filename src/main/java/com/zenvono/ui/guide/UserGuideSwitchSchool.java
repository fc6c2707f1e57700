/*
 * Guide overlay with its own layout and preference key. When step 2 starts, after the first touch
 * release with two or more targets registered, it hides the step-one view and shows the step-two
 * view.
 */
package com.zenvono.ui.guide;

import android.app.Activity;
import android.view.View;

import com.zenvono.R;

public class UserGuideSwitchSchool extends UserGuide {

	public UserGuideSwitchSchool(Activity activity) {
		super(activity, R.layout.user_guide_switch_school);
	}
	
	@Override
	protected String getGuideKey() {
		return "guide.UserGuideSwitchSchool";
	}
	
	@Override
	protected void onStepChanged(int step) {
		super.onStepChanged(step);
		
		switch (step) {
		case 2:
			contentView.findViewById(R.id.guide_switch_school_step1).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.guide_switch_school_step2).setVisibility(View.VISIBLE);
		}
	}
}
