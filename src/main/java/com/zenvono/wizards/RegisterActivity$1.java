/*
 * Click listener for the get-code button that passes each tap to the activity's requestVerifyCode.
 */
package com.zenvono.wizards;

import android.view.View;

class RegisterActivity$1 implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterActivity$1(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerifyCode();
	}

}
