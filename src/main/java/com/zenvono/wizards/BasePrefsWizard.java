package com.zenvono.wizards;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.utils.ToastHelper;

/**
 * The settings of one SIP account: display name, user name, password and whether it is in use.
 * Started with the extra "id" of a stored account it changes that account; without one it adds an
 * account of the wizard named by the extra "wizard" (an id of WizardUtils, "NV" when none is
 * given). Saving writes the row through the accounts provider, where the SIP service picks the
 * change up, and closes the screen with RESULT_OK.
 */
public class BasePrefsWizard extends SherlockFragmentActivity {

	/** The wizard of the app's own server accounts. */
	static final String NV_WIZARD = "NV";

	private SipProfile account;
	private String wizardId;

	private EditText displayNameInput;
	private EditText usernameInput;
	private EditText passwordInput;
	private CheckBox activeCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_account_edit);

		wizardId = getIntent().getStringExtra("wizard");
		if (TextUtils.isEmpty(wizardId)) {
			wizardId = NV_WIZARD;
		}
		long accountId = getIntent().getLongExtra("id", -1);
		account = SipProfile.getProfileFromDbId(this, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
		if (account == null) {
			account = new SipProfile();
			account.active = true;
		}

		ActionBar actionBar = (ActionBar) findViewById(R.id.account_edit_actionbar);
		actionBar.setTitle(R.string.account_edit_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.ic_ab_cancel));

		displayNameInput = (EditText) findViewById(R.id.account_display_name);
		usernameInput = (EditText) findViewById(R.id.account_username);
		passwordInput = (EditText) findViewById(R.id.account_password);
		activeCheck = (CheckBox) findViewById(R.id.account_active);
		displayNameInput.setText(account.display_name);
		usernameInput.setText(account.username);
		passwordInput.setText(account.data);
		activeCheck.setChecked(account.active);

		findViewById(R.id.account_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAccount();
			}
		});
	}

	/**
	 * Writes the fields into the account; an empty user name or password is refused with a hint.
	 */
	final void saveAccount() {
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
		String displayName = displayNameInput.getText().toString().trim();

		ContentValues values = new ContentValues();
		values.put("display_name", TextUtils.isEmpty(displayName) ? username : displayName);
		values.put("active", activeCheck.isChecked() ? 1 : 0);
		putCredentials(values, account, username, password);
		if (account.id >= 0) {
			getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id),
					values, null, null);
		} else {
			values.put("wizard", wizardId);
			getContentResolver().insert(SipProfile.ACCOUNT_URI, values);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Puts user name, password and the SIP address they make into an accounts row: acc_id
	 * "<sip:user@domain>" and reg_uri "sip:domain", the domain being the account's own (the SIP
	 * server's for a new account).
	 */
	static void putCredentials(ContentValues values, SipProfile account, String username, String password) {
		String uri = SipUri.getSipUriByUserName(account, username);
		values.put("username", username);
		values.put("data", password);
		values.put("acc_id", "<" + uri + ">");
		values.put("reg_uri", "sip:" + SipUri.parseSipContact(uri)[2]);
	}
}
