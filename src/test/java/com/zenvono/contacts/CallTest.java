package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipStack;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dialpad of the contacts tab: calls to a typed number, the rules on what can be dialled, the hidden codes. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	private static View dialPane(SipHome home) {
		View root = ContactsKit.openContactsTab(home).getView();
		root.findViewById(R.id.remote_contact_btn).performClick();
		return root;
	}

	@Test
	public void typedNumberIsCalledThroughTheSipServiceAndLogged() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		RemotePhone bob = ContactsKit.phone("13800000002");
		bob.setAutoAnswer(true);
		View root = dialPane(home);
		// Without a data network the dialpad hands the call straight to the SIP service (with one,
		// it asks for the in-call screen: android.intent.action.sip.CALL).
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) root.findViewById(R.id.digits)).setText("13800000002");
		root.findViewById(R.id.dialer_call_bar_call).performClick();
		assertTrue(AppDriver.waitFor(() -> bob.getLastCall() >= 0
				&& bob.getCallState(bob.getLastCall()) == SipStack.STATE_CONFIRMED, 10000));
		bob.hangupAll();
		assertTrue(AppDriver.waitFor(() -> ContactsKit.callLog().contains("13800000002@"), 10000));
		assertTrue(ContactsKit.callLog().startsWith("sip:13800000002@") && ContactsKit.callLog().contains(" 2\n"));
		bob.disconnect();

		root.findViewById(R.id.call_log_btn).performClick();
		ListView log = (ListView) root.findViewById(R.id.logList);
		assertTrue(AppDriver.waitFor(() -> ContactsKit.text(log).contains("13800000002"), 5000));
	}

	@Test
	public void onlyLettersAndDigitsAreDialled() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		View root = dialPane(home);
		ContactsKit.nextStartedDrain();
		((EditText) root.findViewById(R.id.digits)).setText("138-0000");
		root.findViewById(R.id.dialer_call_bar_call).performClick();
		assertEquals("Only letters and digits can be dialled", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ContactsKit.nextStarted());
		assertEquals("138-0000", ((EditText) root.findViewById(R.id.digits)).getText().toString());
	}

	@Test
	public void hiddenCodesOpenTheAccountsAndSwitchTheDialpad() {
		// the codes go through the video call button, shown when video calls are on
		PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("use_video", true);
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		View root = dialPane(home);
		ContactsKit.nextStartedDrain();
		EditText digits = (EditText) root.findViewById(R.id.digits);
		digits.setText("**9669**");
		root.findViewById(R.id.dialer_call_bar_video).performClick();
		Intent next = ContactsKit.nextStarted();
		assertEquals(AccountsEditList.class.getName(), next.getComponent().getClassName());
		assertEquals("", digits.getText().toString());

		boolean single = PreferencesWrapper.getInstance(home).getBoolean("app_has_single_dialpad");
		digits.setText("**7667**");
		root.findViewById(R.id.dialer_call_bar_video).performClick();
		assertEquals(!single, PreferencesWrapper.getInstance(home).getBoolean("app_has_single_dialpad"));
		assertEquals("Dialpad mode switched", ShadowToast.getTextOfLatestToast());
	}
}
