/*
 * Result callback for PrivacySettingsUtils.dispatchActivityResult: on OK it closes the activity
 * and starts SipHome, and on cancel it clears the password and refocuses it for another try.
 */
package com.zenvono.ui.prefs.privacy;

import android.content.Intent;

import com.zenvono.ui.SipHome;
import com.zenvono.utils.Log;

class ForgetPatternPwdActivity$2 
		implements PrivacySettingsUtils.ActivityResultCallback {

	final ForgetPatternPwdActivity activity;

	ForgetPatternPwdActivity$2(ForgetPatternPwdActivity owner) {
		activity = owner;
	}

	@Override
	public void onOk2() {
		if (ForgetPatternPwdActivity.debugEnabled)
			Log.debug("ForgetPwdActivity", "onOk()");
		activity.finish();
		Intent intent = new Intent(activity, SipHome.class);
		intent.setFlags(0x10000000);
		activity.startActivity(intent);
	}

	@Override
	public void onCanceled2() {
		if (ForgetPatternPwdActivity.debugEnabled) 
			Log.debug("ForgetPwdActivity", "onCanceled()");
		// Clearing the password means it must be typed again before verification can run, because
		// validateInput rejects an empty password.
		activity.passwordField.setText("");
		activity.passwordField.requestFocus();
	}
}
