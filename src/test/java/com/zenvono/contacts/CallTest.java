package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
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

/**
 * Calls from the contacts tab: to a number typed in the dialpad, to a contact of the list or of the
 * dialpad search through the contact's profile; the rules on what can be dialled, the hidden codes.
 */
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

	/** When the tests last placed a call: the app drops a call within 3 seconds of the one before. */
	private static long lastCall;

	/** Taps a call button as a user does, not within 3 seconds of the call before. */
	private static void tapCall(View button) throws InterruptedException {
		Thread.sleep(Math.max(0, lastCall + 3500 - System.currentTimeMillis()));
		button.performClick();
		lastCall = System.currentTimeMillis();
	}

	private static View dialPane(SipHome home) {
		View root = ContactsKit.openContactsTab(home).getView();
		root.findViewById(R.id.remote_contact_btn).performClick();
		return root;
	}

	@Test
	public void typedNumberIsCalledThroughTheSipServiceAndLogged() throws Exception {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		RemotePhone bob = ContactsKit.phone("13800000002");
		bob.setAutoAnswer(true);
		View root = dialPane(home);
		// Without a data network the dialpad hands the call straight to the SIP service (with one,
		// it asks with android.intent.action.sip.CALL for OutgoingChooser, which places it).
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) root.findViewById(R.id.digits)).setText("13800000002");
		tapCall(root.findViewById(R.id.dialer_call_bar_call));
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

	/**
	 * Taps the call button, starts the screen that the app's sip.CALL intent resolves to, as
	 * Android does, and waits until phone has answered the call it places.
	 */
	private static void callIsAnswered(View callButton, RemotePhone phone) throws InterruptedException {
		phone.setAutoAnswer(true);
		tapCall(callButton);
		Intent call = ContactsKit.nextStarted();
		Context from = callButton.getContext();
		call.setClassName(from, from.getPackageManager().resolveActivity(call, 0).activityInfo.name);
		assertTrue(AppDriver.start(call).isFinishing());
		lastCall = System.currentTimeMillis();
		assertTrue(AppDriver.waitFor(() -> phone.getLastCall() >= 0
				&& phone.getCallState(phone.getLastCall()) == SipStack.STATE_CONFIRMED, 10000));
		phone.hangupAll();
	}

	/** Opens the profile the app asked for, which must show shown, and calls from its Call button. */
	private static void callFromProfile(String name, String shown, RemotePhone phone) throws InterruptedException {
		Activity profile = AppDriver.start(ContactsKit.nextStarted());
		TextView nameView = (TextView) profile.findViewById(R.id.user_name);
		assertTrue(AppDriver.screenText(profile), AppDriver.waitFor(() -> name.equals(nameView.getText().toString()), 5000));
		assertTrue(AppDriver.screenText(profile), AppDriver.screenText(profile).contains(shown));
		callIsAnswered(profile.findViewById(R.id.call_button), phone);
		phone.disconnect();
	}

	@Test
	public void withTheNetworkUpATypedNumberIsCalledAndLogged() throws Exception {
		SipHome home = ContactsKit.loginAndOpenHome("13800000002");
		RemotePhone wang = ContactsKit.phone("13800000003");
		View root = dialPane(home);
		ContactsKit.nextStartedDrain();
		((EditText) root.findViewById(R.id.digits)).setText("13800000003");
		callIsAnswered(root.findViewById(R.id.dialer_call_bar_call), wang);
		assertTrue(AppDriver.waitFor(() -> ContactsKit.callLog().startsWith("sip:13800000003@"), 10000));
		wang.disconnect();
	}

	@Test
	public void aTappedContactOpensHisProfileWhoseCallButtonCallsHim() throws Exception {
		SipHome home = ContactsKit.loginAndOpenHome("13800000002");
		RemotePhone zhang = ContactsKit.phone(ContactsKit.ME);
		View root = ContactsKit.openContactsTab(home).getView();
		ExpandableListView list = ((PullToRefreshExpandableListView) root.findViewById(R.id.contactsList))
				.getRefreshableView();
		// a reload of the list folds its tags again: 同事 is tapped until 张老师 shows, as a user would
		for (int i = 0; i < 3 && ContactsKit.viewWithText(list, "张老师") == null; i++) {
			ContactsKit.tapRow(list, "同事");
			AppDriver.waitFor(() -> ContactsKit.viewWithText(list, "张老师") != null, 3000);
		}
		ContactsKit.nextStartedDrain();
		View row = ContactsKit.viewWithText(list, "张老师");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		callFromProfile("张老师", "138****0001", zhang);
	}

	@Test
	public void aPhoneBookHitOfTheDialpadSearchOpensItsProfileWhoseCallButtonCallsIt() throws Exception {
		PhoneBook.install(new String[] { "Zhao Laoshi", "13800000003" });
		SipHome home = ContactsKit.loginAndOpenHome("13800000002");
		RemotePhone zhao = ContactsKit.phone("13800000003");
		View root = dialPane(home);
		((EditText) root.findViewById(R.id.digits)).setText("138000000");
		ContactsKit.nextStartedDrain();
		ContactsKit.tapRow((ListView) root.findViewById(R.id.list), "Zhao Laoshi");
		callFromProfile("王家长", "138****0003", zhao);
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
