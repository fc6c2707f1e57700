/*
 * Drives a sign-up form in two steps. Text watchers enable the get-code button once four fields
 * are filled; requestVerifyCode validates them and sends request 16. Its callback sets codeSent
 * and starts a 60-second countdown on the button, during which an SMS observer, registered between
 * onStart and onStop, may fill in the code. The register button calls submitRegistration, which
 * validates all five fields and sends request 17. On success the callback stores the credentials
 * and finishes, and finish returns them as the activity result. Helper classes share state through
 * package-private fields.
 */
package com.zenvono.wizards;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.utils.Digests;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.WaitDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends SherlockFragmentActivity implements OapHttpDataHelper.OnOapDataLoadCompleteListener {

	static final String TAG = "RegisterActivity";

	private ActionBar actionBar;

	EditText usernameInput, displayNameInput, passwordInput, confirmPasswordInput, verifyCodeInput;
	TextView getCodeButton;
	private TextView hintView;
	Button registerButton;
	
	private WaitDialog waitDialog;

	private boolean requestingCode, registering;

	/**
	 * Shared by the countdown tick, the text watcher and the SMS observer. It is true from
	 * startCountdown until the countdown ends or onDestroy clears it. While it is true, the
	 * watcher leaves the get-code button alone and the observer looks for codes.
	 */
	final AtomicBoolean countingDown = new AtomicBoolean(false);
	/**
	 * Set only by the code-request callback; the watcher counts the code field as filled only when
	 * this is true.
	 */
	boolean codeSent;

	/**
	 * Recomputed on every text change by the text watcher; each flag records only whether its
	 * field is non-empty.
	 */
	boolean usernameFilled, displayNameFilled, passwordFilled, confirmPasswordFilled, verifyCodeFilled;

	/**
	 * Observed together with its descendants from onStart, and queried by the SMS observer.
	 */
	final Uri smsUri = Uri.parse("content://sms");

	private RegisterActivity$SmsObserver smsObserver;

	/**
	 * Hashed together with the username into the "key" field of both requests.
	 */
	static final String APIKEY = "YOUR_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_register);

		// Views must be bound before the setup and listener code dereferences them.
		bindViews();
		setupViews();
		bindListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A new observer is created on each start. Its handler on the main looper delivers
		// onChange on the UI thread, where it can write to the code field. Passing true also
		// reports changes under sub-URIs.
		smsObserver = new RegisterActivity$SmsObserver(this, new Handler(Looper.getMainLooper()));
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the flag makes the next pending countdown tick restore the button instead of
		// posting itself again.
		if (countingDown.get()) {
			countingDown.set(false);
		}
	}

	/**
	 * Set only by a successful registration callback and read in finish.
	 */
	private boolean registered;
	private String resultUsername, resultPassword;

	@Override
	public void finish() {
		// The home action, a successful registration and the default back handling all end here.
		// The result is RESULT_OK with username and password extras only after a successful
		// registration with both values non-empty; otherwise it is RESULT_CANCELED.
		if (registered && !TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultPassword)) {
			Intent data = new Intent();
			data.putExtra("username", resultUsername);
			data.putExtra("password", resultPassword);

			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}

		super.finish();
	}

	final void exitActivity() {
		finish();
	}

	private void bindViews() {
		actionBar = (ActionBar) findViewById(R.id.navbar);

		usernameInput = (EditText) findViewById(R.id.input_username);
		displayNameInput = (EditText) findViewById(R.id.input_displayname);
		passwordInput = (EditText) findViewById(R.id.input_password);
		confirmPasswordInput = (EditText) findViewById(R.id.input_confirmpassword);
		verifyCodeInput = (EditText) findViewById(R.id.input_verifyCode);
		getCodeButton = (TextView) findViewById(R.id.get_verifycode_button);
		registerButton = (Button) findViewById(R.id.register_button);
		hintView = (TextView) findViewById(R.id.tv_url);
	}

	private void setupViews() {
		actionBar.setTitle(R.string.wizard_register);

		getCodeButton.setEnabled(false);
		registerButton.setEnabled(false);
	}

	private void bindListeners() {
		actionBar.setHomeAction(new RegisterActivity$BackToMainTabAction(this));
		
		getCodeButton.setOnClickListener(new RegisterActivity$1(this));

		registerButton.setOnClickListener(new RegisterActivity$2(this));

		usernameInput.addTextChangedListener(new RegisterActivity$InnerTextWatcher(this));
		displayNameInput.addTextChangedListener(new RegisterActivity$InnerTextWatcher(this));
		passwordInput.addTextChangedListener(new RegisterActivity$InnerTextWatcher(this));
		confirmPasswordInput.addTextChangedListener(new RegisterActivity$InnerTextWatcher(this));
		verifyCodeInput.addTextChangedListener(new RegisterActivity$InnerTextWatcher(this));
	}

	// =====================WaitDialog======================
	private void showWaitDialog(int titleId) {
		// At most one dialog is held at a time: a second call while one is held keeps the first
		// dialog and its message. It can't be cancelled, so it stays up until a request callback
		// dismisses it.
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this);
			waitDialog.setMessage(titleId);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.show();
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			// Nulling the field lets the next showWaitDialog build a fresh dialog.
			waitDialog = null;
		}
	}

	// =====================WaitDialog======================

	// =====================Event Handling======================

	final void requestVerifyCode() {
		// Mask 0x0F checks username, display name, password and confirmation, but not the code.
		// Validation runs before the in-flight check, so hints still appear while a request is
		// pending. requestingCode blocks a second request until callback 16 clears it.
		if (validateFields(0x0F, true) && !requestingCode) {
			requestingCode = true;

			showWaitDialog(R.string.please_wait);

			String username = usernameInput.getText().toString();
			// Hex string of the MD5 digest of the username, a colon and APIKEY; submitRegistration
			// builds the same key.
			final String key = Digests.toHexString(Digests.md5((username + ":" + APIKEY).getBytes()));

			JSONObject o = new JSONObject();

			// A failed put is only logged; the request is still sent with whatever fields were
			// added.
			try {
				o.put("username", username.toString());
				o.put("key", key);
			} catch (Exception e) {
				Log.warn(TAG, "JSON error", e.fillInStackTrace());
			}

			// Id 16 routes the reply to the first case of OnOapDataLoadComplete, which this
			// activity receives as the listener.
			OapHttpDataHelper.loadData(16, this, null, null, o.toString(), this);
		}
	}

	// =====================Event Handling======================

	private void showToast(String message) {
		ToastHelper.show(this, message, Toast.LENGTH_LONG);
	}

	private void shakeView(View aimView) {
		// Moves the view from 0 to 10 pixels along x; CycleInterpolator(7) turns the one-second
		// animation into seven back-and-forth swings.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(7));
		translateAnimation.setDuration(1000);
		aimView.startAnimation(translateAnimation);
	}

	/**
	 * Checks the fields selected by the bit mask.
	 * 
	 * @param requirements
	 *            bit mask of the fields to check
	 * @param check
	 *            whether to show a hint and shake the first invalid field
	 * @return true if all selected fields are valid
	 */
	private boolean validateFields(int requirements, boolean check) {
		boolean enabled = false;

		String username = usernameInput.getText().toString();
		String displayName = displayNameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();

		// Fields are checked in bit order and the first failure returns false, so with check set
		// at most one hint and shake appear per call. A username must be at least 11 characters;
		// 10 characters gives the invalid hint.
		if ((requirements & 0x01) == 0x01) {
			if (TextUtils.isEmpty(username)) {
				if (check) {
					showToast(getString(R.string.hint2_username_empty));
					shakeView(usernameInput);
				}
				return enabled;
			} else if (username.length() < 11) {
				if (check) {
					showToast(getString(R.string.hint2_username_invalid));
					shakeView(usernameInput);
				}
				return enabled;
			}
		}

		if ((requirements & 0x02) == 0x02) {
			if (TextUtils.isEmpty(displayName)) {
				if (check) {
					showToast(getString(R.string.hint2_displayname_empty));
					shakeView(displayNameInput);
				}
				return enabled;
			} else if (!Pattern.matches("[\u4e00-\u9fa5]+", displayName)) {
				if (check) {
					showToast(getString(R.string.hint2_displayname_invalid));
					shakeView(displayNameInput);
				}
				return enabled;
			}
		}

		if ((requirements & 0x04) == 0x04) {
			if (TextUtils.isEmpty(password)) {
				if (check) {
					showToast(getString(R.string.hint2_password_empty));
					shakeView(passwordInput);
				}
				return enabled;
			} else if (password.length() < 6) {
				if (check) {
					showToast(getString(R.string.hint2_password_length_invalid));
					shakeView(passwordInput);
				}
				return enabled;
			}
		}

		if ((requirements & 0x08) == 0x08) {
			if (TextUtils.isEmpty(confirmPassword)) {
				if (check) {
					showToast(getString(R.string.hint2_confirmpassword_empty));
					shakeView(confirmPasswordInput);
				}
				return enabled;
			} else if (!password.equals(confirmPassword)) {
				if (check) {
					showToast(getString(R.string.hint2_confirmpassword_two_different));
					shakeView(confirmPasswordInput);
				}
				return enabled;
			}
		}

		if ((requirements & 0x10) == 0x10) {
			if (TextUtils.isEmpty(verifyCode)) {
				if (check) {
					showToast(getString(R.string.hint2_verifycode_empty));
					shakeView(verifyCodeInput);
				}
				return enabled;
			} else if (verifyCode.length() != 6) {
				if (check) {
					showToast(getString(R.string.hint2_verifycode_invalid));
					shakeView(verifyCodeInput);
				}
				return enabled;
			}
		}

		return true;
	}

	final void submitRegistration() {
		// 0x1F sets all five bits, so every field, including the code, is validated before
		// anything is sent.
		if (!validateFields(0x1F, true)) {
			return;
		}

		String username = usernameInput.getText().toString();
		String displayName = displayNameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();

		// Blocks duplicate submissions until callback 17 resets the flag.
		if (!registering) {
			registering = true;

			showWaitDialog(R.string.please_wait);

			final String key = Digests.toHexString(Digests.md5((username + ":" + APIKEY).getBytes()));

			JSONObject o = new JSONObject();

			try {
				o.put("username", username.toString());
				o.put("displayName", displayName.toString());
				o.put("password", password.toString());
				o.put("verifyCode", verifyCode.toString());
				o.put("key", key);
			} catch (Exception e) {
				Log.warn(TAG, "JSON error", e.fillInStackTrace());
			}

			// Id 17 routes the reply to the registration case of OnOapDataLoadComplete.
			OapHttpDataHelper.loadData(17, this, null, null, o.toString(), this);
		}

	}

	/**
	 * The label starts at 60. Each one-second tick lowers the counter and shows 59, 58 and so on
	 * down to 1, and the tick that reaches 0 re-enables the button, about 60 seconds after the
	 * start.
	 */
	private void startCountdown() {
		getCodeButton.setEnabled(false);
		getCodeButton.setText(getString(R.string.reacquire_verifycode, 60));

		// Each call makes a new counter, owned by this countdown's tick alone.
		final AtomicInteger countAtomicInteger = new AtomicInteger(60);
		countingDown.set(true);

		getCodeButton.postDelayed(new RegisterActivity$3(this, countAtomicInteger), 1000);
	}

	@Override
	public void OnOapDataLoadComplete(int requestId, Object[] data) {
		// The ids match the loadData calls: 16 for the code request, 17 for registration. When
		// data isn't null, data[1] is unboxed as an Integer, so it must hold at least two elements
		// with an Integer at index 1.
		switch (requestId) {
		case 16:
			dismissWaitDialog();

			// With null data no toast appears and codeSent keeps its previous value, but the
			// dialog and requestingCode are still reset.
			if (data != null) {
				if ((Integer) data[1] == 200) {
					ToastHelper.show(this, R.string.hint_verifycode_sent, Toast.LENGTH_SHORT);

					// The watcher sees the new codeSent only on the next text change, such as the
					// observer filling the code.
					codeSent = true;
					startCountdown();
				} else {
					codeSent = false;

					// 400 shows the username-in-use hint; any other status shows the generic
					// service failure.
					if ((Integer) data[1] == 400) {
						ToastHelper.show(this, R.string.hint_username_used, Toast.LENGTH_SHORT);
					} else {
						ToastHelper.show(this, R.string.hint_service_failure, Toast.LENGTH_SHORT);
					}
				}
			}

			requestingCode = false;

			break;
		case 17:
			dismissWaitDialog();

			if (data != null) {
				if ((Integer) data[1] == 200) {
					registered = true;

					// Read from the fields when the reply arrives; finish then returns these
					// values as extras.
					resultUsername = usernameInput.getText().toString();
					resultPassword = passwordInput.getText().toString();

					exitActivity();
				} else {
					// Here 400 is reported as a wrong verification code, and the stored
					// credentials are cleared.
					if ((Integer) data[1] == 400) {
						ToastHelper.show(this, R.string.hint2_verifycode_error, Toast.LENGTH_SHORT);
					} else {
						ToastHelper.show(this, R.string.hint_service_failure, Toast.LENGTH_SHORT);
					}

					registered = false;
					resultUsername = resultPassword = null;
				}
			}

			// Reset after both outcomes, so a failed registration can be submitted again.
			registering = false;

			break;
		default:
			break;
		}
	}
}
