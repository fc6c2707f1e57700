package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.AsyncTaskManager;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * A user's page: picture, name and (masked) number, with buttons to chat with the user, call the
 * user and list the user's identities. The user comes in the "contactPhoto" extra (a user name or
 * a SIP address); "key_from_local" marks a user picked from the phone's contacts, who has no
 * identities on the server.
 */
public class UserPersonalInfoActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private static final String EXTRA_USER = "contactPhoto";
	private static final String EXTRA_NAME = "contactName";

	String userName;
	String sipUri;

	public static void start(Context context, String number, String name) {
		Intent intent = new Intent(context, UserPersonalInfoActivity.class);
		intent.putExtra(EXTRA_USER, number);
		intent.putExtra(EXTRA_NAME, name);
		context.startActivity(intent);
	}

	/**
	 * The number as it may be shown to others: a mobile number of 11 digits keeps its first three
	 * and last four digits, e.g. "13800000001" becomes "138****0001". Other numbers are shown as
	 * they are; null stays null.
	 */
	public static String maskNumber(Context context, String number) {
		if (number != null && number.length() == 11 && TextUtils.isDigitsOnly(number)) {
			return number.substring(0, 3) + "****" + number.substring(7);
		}
		return number;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_personal_info);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.user_personal_info_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.title_back));

		String user = getIntent().getStringExtra(EXTRA_USER);
		if (TextUtils.isEmpty(user)) {
			finish();
			return;
		}
		userName = SipUri.getUserName(user);
		SipProfile account = SipProfile.getActiveProfile(this);
		sipUri = account != null && account.isValid() ? SipUri.getSipUriByUserName(account, userName) : user;

		CallerInfo info = CallerInfo.getCallerInfo(this, sipUri);
		String name = getIntent().getStringExtra(EXTRA_NAME);
		final TextView nameView = (TextView) findViewById(R.id.user_name);
		if (TextUtils.isEmpty(name)) {
			boolean known = info != null && !TextUtils.isEmpty(info.name);
			name = known ? info.name : userName;
			if (!known) {
				fetchRemoteName(nameView);
			}
		}
		nameView.setText(name);
		((TextView) findViewById(R.id.user_number)).setText(maskNumber(this, userName));
		ContactsAsyncHelper.setCallerImage(this, (ImageView) findViewById(R.id.user_avatar), info, true);

		findViewById(R.id.send_message_button).setOnClickListener(this);
		findViewById(R.id.call_button).setOnClickListener(this);
		View roles = findViewById(R.id.user_roles_button);
		roles.setOnClickListener(this);
		roles.setVisibility(getIntent().getBooleanExtra("key_from_local", false) ? View.GONE : View.VISIBLE);
		// There is no chatting with or calling oneself.
		boolean self = userName.equals(SipProfile.getCurrentAccountUsername(this));
		findViewById(R.id.send_message_button).setVisibility(self ? View.GONE : View.VISIBLE);
		findViewById(R.id.call_button).setVisibility(self ? View.GONE : View.VISIBLE);
	}

	/** Asks the server's profile for the name, off the main thread; an unknown number keeps the number. */
	private void fetchRemoteName(final TextView nameView) {
		new AsyncTaskManager<String>(this, new AsyncTaskResultListener<String>() {
			@Override
			public void onAsyncTaskSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					nameView.setText(result);
				}
			}

			@Override
			public void onAsyncTaskFailure(Exception e) {
			}
		}) {
			@Override
			protected String onExecute() {
				CallerInfo remote = CallerInfo.fetchRemoteInfo(UserPersonalInfoActivity.this, userName, true);
				return remote != null ? remote.name : null;
			}
		}.executeTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_message_button:
			HttpMessageUtils.gotoMessageActivity(this, userName);
			break;
		case R.id.call_button:
			CallsUtils.startCall(sipUri, null, this, null);
			break;
		case R.id.user_roles_button:
			UserRolesActivity.launch(this, userName);
			break;
		default:
			break;
		}
	}
}
