/*
 * Keeps the two buttons in step with the form. One instance is attached to each input field, and
 * each one recomputes all five filled flags on every change. It enables the get-code button once
 * four fields are non-empty, and the register button once the code field is also filled. Only
 * emptiness is tested here; content rules are checked on click by validateFields.
 */
package com.zenvono.wizards;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class RegisterActivity$InnerTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterActivity$InnerTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.usernameFilled = !TextUtils.isEmpty(activity.usernameInput.getText().toString());
		activity.displayNameFilled = !TextUtils.isEmpty(activity.displayNameInput.getText().toString());
		activity.passwordFilled = !TextUtils.isEmpty(activity.passwordInput.getText().toString());
		activity.confirmPasswordFilled = !TextUtils.isEmpty(activity.confirmPasswordInput.getText().toString());
		// A code typed before any successful code request doesn't count, so the register button
		// stays off until codeSent is true.
		activity.verifyCodeFilled = !TextUtils.isEmpty(activity.verifyCodeInput.getText().toString()) && activity.codeSent;

		boolean stage1Done = activity.usernameFilled && activity.displayNameFilled && activity.passwordFilled
				&& activity.confirmPasswordFilled;
		boolean stage2Done = stage1Done && activity.verifyCodeFilled;

		boolean acquireEnabled = stage1Done;
		if (activity.getCodeButton.isEnabled() != acquireEnabled) {
			// During a countdown the button stays disabled whatever the fields hold; the countdown
			// tick re-enables it when it ends.
			if (!activity.countingDown.get()) {
				activity.getCodeButton.setEnabled(acquireEnabled);
			}
		}

		boolean registerEnabled = stage2Done;
		if (activity.registerButton.isEnabled() != registerEnabled) {
			activity.registerButton.setEnabled(registerEnabled);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
