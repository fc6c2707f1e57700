/*
 * On the keyboard's Done action from the password field, runs the owning activity's validateInput
 * and calls verifyCredentials only when that passes.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgetPatternPwdActivity$1 
		implements TextView.OnEditorActionListener {

	final ForgetPatternPwdActivity activity;

	ForgetPatternPwdActivity$1(ForgetPatternPwdActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, 
			KeyEvent keyEvent) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			if (activity.validateInput())
				activity.verifyCredentials();
			break;
		}
		// Always reports the action as not consumed, so the widget's own Done handling still runs.
		return false;
	}
}
