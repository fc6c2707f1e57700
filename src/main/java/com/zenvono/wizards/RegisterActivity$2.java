/*
 * Click listener for the register button; each tap calls the activity's submitRegistration, which
 * validates before sending.
 */
package com.zenvono.wizards;

import android.view.View;

class RegisterActivity$2 implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterActivity$2(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitRegistration();
	}

}
