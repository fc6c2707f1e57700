/*
 * Action-bar home action, drawn with the help icon, that leaves registration through exitActivity,
 * so the overridden finish sets the result.
 */
package com.zenvono.wizards;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class RegisterActivity$BackToMainTabAction extends ActionBar.AbstractAction {
	final RegisterActivity activity;

	public RegisterActivity$BackToMainTabAction(RegisterActivity activity) {
		super(R.drawable.actionbar_help);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.exitActivity();
	}

}
