/*
 * Robolectric tests of getting into the app: a successful login, a refused password, registering a
 * new account and coming back to the login screen, and being pushed back to login when the same
 * account registers from another phone. Every test starts the service and stops it afterwards, but
 * none logs in beforehand. launchToLogin() gives the login screen for the tests that go through
 * the UI, and SipTestSupport.submitLogin fills it in and returns an Intent. The results are
 * checked against the stored profile, the stub SIP network and the toasts, dialogs and activities
 * Robolectric records.
 */
package com.zenvono.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipProfile;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;
import com.zenvono.wizards.LoginActivity;
import com.zenvono.wizards.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in, being refused, registering, and being logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void service() {
		SipTestSupport.startService();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** The app starts without an account: SipHome sends the user to the login screen. */
	private static Activity launchToLogin() {
		Activity a = AppDriver.launch();
		// The first screen can be the splash pages. Their last page is tapped to move on, and any
		// screen other than LoginActivity after this fails the assert.
		if (a instanceof SplashActivity) {
			a = AppDriver.tapLastSplashPage(a);
		}
		assertEquals(LoginActivity.class, a.getClass());
		return a;
	}

	@Test
	public void loginOpensSipHomeWithTheAccountRegistered() {
		// submitLogin hands back an Intent, which is only started at the end to show that it opens
		// SipHome.
		Intent home = SipTestSupport.submitLogin(launchToLogin(), "13800000001", "pass1234");
		assertTrue(SipNetwork.isRegistered("13800000001"));
		assertEquals("13800000001", SipProfile.getCurrentAccountUsername(RuntimeEnvironment.getApplication()));
		assertEquals(SipHome.class, AppDriver.start(home).getClass());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheAppsMessage() {
		Activity login = launchToLogin();
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong-one");
		login.findViewById(R.id.login_button).performClick();
		// The message is read from the app's resources, so the check follows whichever translation
		// is in use.
		String refused = login.getString(R.string.account_err_username_or_pwd);
		assertTrue(AppDriver.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No activity was started, so a refused login stays on the login screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull("no account stays active", SipProfile.getActiveProfile(login));
		assertTrue(!SipNetwork.isRegistered("13800000001"));
	}

	@Test
	public void registeredAccountComesBackToLoginAndLogsIn() throws Exception {
		BackendServer backend = BackendServer.shared();
		// Builds an 11-character name from "139" and the last eight digits of nanoTime,
		// zero-padded: 123456789012 % 100000000 = 56789012 gives "13956789012". Each run therefore
		// asks for a name that is very likely not yet registered on the shared backend.
		String user = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		Activity login = launchToLogin();
		login.findViewById(R.id.login_register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity register = AppDriver.start(toRegister);
		((EditText) register.findViewById(R.id.input_username)).setText(user);
		((EditText) register.findViewById(R.id.input_displayname)).setText("李明");
		((EditText) register.findViewById(R.id.input_password)).setText("secret77");
		((EditText) register.findViewById(R.id.input_confirmpassword)).setText("secret77");
		register.findViewById(R.id.get_verifycode_button).performClick();
		String sent = register.getString(R.string.hint_verifycode_sent);
		assertTrue("the code was sent", AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The user reads the SMS and types its code.
		((EditText) register.findViewById(R.id.input_verifyCode)).setText(backend.getSmsCode(user));
		// The register button is enabled once every field and the verification code are filled in.
		assertTrue(register.findViewById(R.id.register_button).isEnabled());
		register.findViewById(R.id.register_button).performClick();
		assertTrue(AppDriver.waitFor(register::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals(user, ((EditText) login.findViewById(R.id.login_username)).getText().toString());
		assertEquals("secret77", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
		// The returned Intent is not used here; the checks inside submitLogin are what matter.
		SipTestSupport.submitLogin(login, user, "secret77");
	}

	@Test
	public void loggedInElsewhereLeadsBackToLogin() {
		Activity home = AppDriver.start(SipTestSupport.login("13800000001", "pass1234"));
		// A second client registers with the same credentials, and its 200 means the network
		// accepted it.
		RemotePhone other = SipNetwork.connect("13800000001", "pass1234");
		assertEquals(200, other.getRegistrationCode());
		assertTrue("the notice shows", AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.ok_btn_layout).performClick();
		// Runs the work posted by the click so the start of the next activity is recorded before
		// follow() reads it.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class, AppDriver.follow(home).getClass());
		other.disconnect();
	}
}
