/*
 * Lets a user who forgot the lock pattern confirm the active SIP account's password before the
 * pattern screen opens again. onCreate loads the active profile and shows its username read-only.
 * The Next button and the keyboard Done action both run validateInput and then verifyCredentials.
 * Activity results go to PrivacySettingsUtils with the $2 callback, which reaches passwordField
 * through package access.
 */
package com.zenvono.ui.prefs.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;

public class ForgetPatternPwdActivity extends SherlockFragmentActivity
		implements OnClickListener, android.view.View.OnFocusChangeListener {

	/**
	 * Package-visible so the $2 callback uses the same switch, which gates logging of both the
	 * typed and the stored usernames.
	 */
	static boolean debugEnabled = true;
	private EditText usernameField;
	private SipProfile account;
	EditText passwordField;
	private TextView errorView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		
		((ActionBar)findViewById(R.id.actionbar)).setTitle(R.string.privacy_settings_forgetpwd_title);
		
		usernameField = (EditText) findViewById(R.id.acc_username);
		usernameField.setOnFocusChangeListener(this);
		usernameField.setOnClickListener(this);
		usernameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The username is shown but not editable: it is disabled, centred, has no background, and
		// its hint views are hidden.
		usernameField.setEnabled(false);
		usernameField.setGravity(Gravity.CENTER);
		usernameField.setTextColor(Color.BLACK);
		usernameField.setBackgroundResource(0);
		findViewById(R.id.hint_username_underline).setVisibility(View.GONE);
		findViewById(R.id.acc_username_hint).setVisibility(View.GONE);
		findViewById(R.id.hint_password_underline).setVisibility(View.GONE);
		findViewById(R.id.acc_password_hint).setVisibility(View.GONE);
		
		passwordField = (EditText) findViewById(R.id.acc_password);
		passwordField.setOnFocusChangeListener(this);
		passwordField.setOnClickListener(this);
		passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordField.setOnEditorActionListener(new ForgetPatternPwdActivity$1(this));
		
		errorView = (TextView) findViewById(R.id.error);
		
		View next = findViewById(R.id.add_acc_next);
		next.setOnClickListener(this);
		
		loadAccount();
		// Without an active profile there is nothing to check against, so the screen closes before
		// any field is filled.
		if (account == null) {		
			finish();
		} else {
			usernameField.setText(account.username);
			passwordField.setText("");
			passwordField.requestFocus();
		}
	}
	
	
	final boolean validateInput() {
		final String username = usernameField.getText().toString();
		final String pwd = passwordField.getText().toString();
		
		final boolean ret;
		// Checks the username first, then the password, and shows a toast for the first empty one.
		// Only the password case moves focus back to its field.
		if (TextUtils.isEmpty(username)) {
			ToastHelper.show(this,
                    R.string.privacy_settings_username_empty, Toast.LENGTH_SHORT);
			ret = false;
		} else if(TextUtils.isEmpty(pwd)) {
			ToastHelper.show(this,
                    R.string.privacy_settings_pwd_empty, Toast.LENGTH_SHORT);
			ret = false;
			passwordField.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {	
		// Any change of focus clears the error text, so a stale message goes away when the user
		// moves between fields.
		errorView.setText("");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Next runs the same validate-then-verify path as Done. Tapping either field only clears
		// the error.
		if (id == R.id.add_acc_next) {
			if(validateInput())
			verifyCredentials();
			
		} else if(id == R.id.acc_username || id == R.id.acc_password) {
			errorView.setText("");
		}
	}
	
	
	private void loadAccount() {
		// Only the data and username columns are requested. verifyCredentials compares data with
		// the typed password.
		account = SipProfile.getActiveProfile(this, new String[] {
				"data", "username" }, false);		
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		
		if (debugEnabled) {
			Log.debug("ForgetPwdActivity", "onActivityResult[requestCode=" + requestCode + " resultCode=" +
					resultCode + " data=" + data + "]");
		}
	
		PrivacySettingsUtils.dispatchActivityResult(requestCode, resultCode, data, new ForgetPatternPwdActivity$2(this));	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	final void verifyCredentials() {
		final String username = usernameField.getText().toString();
		final String pwd = passwordField.getText().toString();
		
		if (debugEnabled) {
			Log.debug("ForgetPwdActivity", "username: " + username);
			Log.debug("ForgetPwdActivity", "mAccount.username: " + account.username);
		}
		
		// Both the username and data must equal the typed text exactly. On a match this activity
		// finishes first and then the pattern screen opens; otherwise an error shows and the input
		// stays.
		if (account != null && account.username.equals(username) &&
				account.data.equals(pwd)) {
			finish();
			PrivacySettingsUtils.openLockPattern(this, true);
		} else {
			errorView.setText(R.string.account_err_username_or_pwd);
		}
	}
}
