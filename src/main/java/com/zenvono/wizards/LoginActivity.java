package com.zenvono.wizards;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.passport.Passport;
import com.zenvono.service.SipService;
import com.zenvono.ui.SipHome;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;

/**
 * The login screen. The user name and password are written into the app's account (the first
 * stored one, made when there is none) as its active account, and checked with the backend's
 * passport login, which the app's requests make with the active account. Accepted, the SIP
 * service is started (and asked to register the account afresh when it already runs) and SipHome
 * opens; refused, the account is made inactive again and the screen says why. "Register" opens
 * RegisterActivity, whose new user name and password come back into the fields.
 */
public class LoginActivity extends SherlockFragmentActivity {

	private static final String THIS_FILE = "LoginActivity";
	private static final int REQUEST_REGISTER = 1;

	private EditText usernameInput;
	private EditText passwordInput;
	private WaitDialog waitDialog;
	/** True while a check with the backend is on its way; further taps are ignored. */
	private boolean loggingIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_login);

		ActionBar actionBar = (ActionBar) findViewById(R.id.login_actionbar);
		actionBar.setTitle(R.string.login_title);

		usernameInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		// The last account's user name is offered again.
		SipProfile last = getStoredAccount();
		if (last != null) {
			usernameInput.setText(last.username);
		}

		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
			usernameInput.setText(data.getStringExtra("username"));
			passwordInput.setText(data.getStringExtra("password"));
		}
	}

	@Override
	protected void onDestroy() {
		dismissWaitDialog();
		super.onDestroy();
	}

	/** The account the app keeps: the first stored one, or null when there is none. */
	private SipProfile getStoredAccount() {
		ArrayList<SipProfile> profiles = SipProfile.getAllProfiles(this, false);
		return profiles.isEmpty() ? null : profiles.get(0);
	}

	final void login() {
		if (loggingIn) {
			return;
		}
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastHelper.show(this, R.string.hint2_username_empty, Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastHelper.show(this, R.string.hint2_password_empty, Toast.LENGTH_SHORT);
			return;
		}
		loggingIn = true;
		showWaitDialog();
		final long accountId = saveAccount(username, password);
		// The passport login is made with the active account: the one just written.
		JsonHttpClient.getInstance().getAsyncByAccessPoint(this, Passport.getAccessPoint, null, null,
				new ProcessNotifyInterface() {
					@Override
					public void onSuccess(String json) {
						onLoggedIn();
					}

					@Override
					public void onFailure(int statusCode) {
						onRefused(accountId, statusCode);
					}

					@Override
					public void onComplete(int statusCode, String json) {
						loggingIn = false;
					}
				});
	}

	/**
	 * Writes username and password into the stored account, made active, and gives its id. The
	 * other accounts are made inactive, so this one is the active account.
	 */
	private long saveAccount(String username, String password) {
		SipProfile account = getStoredAccount();
		ContentValues values = new ContentValues();
		values.put("active", 1);
		BasePrefsWizard.putCredentials(values, account, username, password);
		if (account == null) {
			values.put("wizard", BasePrefsWizard.NV_WIZARD);
			values.put("display_name", getString(R.string.title_account_activity));
			Uri uri = getContentResolver().insert(SipProfile.ACCOUNT_URI, values);
			return uri != null ? ContentUris.parseId(uri) : -1;
		}
		ContentValues inactive = new ContentValues();
		inactive.put("active", 0);
		getContentResolver().update(SipProfile.ACCOUNT_URI, inactive, "id<>?",
				new String[] { String.valueOf(account.id) });
		getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id), values,
				null, null);
		return account.id;
	}

	final void onLoggedIn() {
		Log.debug(THIS_FILE, "Logged in");
		dismissWaitDialog();
		// The app's per-user stores (sticker packs, schools) read the user from here.
		MyApplication.getInstance().setActiveProfile(SipProfile.getActiveProfile(this, null));
		// A service already running registers the account again (after being logged in elsewhere
		// its registration is no longer the server's); one not yet running starts with it.
		sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
		startService(new Intent(this, SipService.class));
		Intent home = new Intent(this, SipHome.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		finish();
	}

	final void onRefused(long accountId, int statusCode) {
		Log.debug(THIS_FILE, "Login refused: " + statusCode);
		dismissWaitDialog();
		if (accountId >= 0) {
			ContentValues inactive = new ContentValues();
			inactive.put("active", 0);
			getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, accountId),
					inactive, null, null);
		}
		ToastHelper.show(this, statusCode == 401 || statusCode == 403 ? R.string.account_err_username_or_pwd
				: R.string.hint_service_failure, Toast.LENGTH_LONG);
	}

	private void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this);
			waitDialog.setMessage(R.string.login_logging_in);
			waitDialog.show();
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
}
