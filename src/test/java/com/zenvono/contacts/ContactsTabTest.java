/*
 * Drives SipHome's contacts tab under Robolectric, logged in as ContactsKit.ME, through the
 * ContactsKit helpers that wait for shown text, tap list rows and query the app's content
 * providers and the backend's HTTP API. No test in this class resets the backend, so what the API
 * calls change is not put back between its tests. Each test starts the SIP service through
 * loginAndOpenHome, and the @After method stops it again.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.calllog.CallLogDetailsActivity;
import com.zenvono.ui.contacts.ContactsFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The contacts tab: remote contacts by tag, the dialpad search and the call log pane. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
	/**
	 * BackendServer.shared() is called only so the shared server exists before the first test; its
	 * return value is dropped and no reset follows.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/**
	 * Stops the service that each test started through loginAndOpenHome, so the next test does not
	 * begin with one already running.
	 */
	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void remoteContactsShowByTagAndAPullReloadsThem() throws Exception {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		View root = ContactsKit.openContactsTab(home).getView();
		// Remote contacts arrive asynchronously, so the tag heading is waited for, up to 8000 ms,
		// before the list is looked up.
		ContactsKit.waitForText(root, "家长", 8000);
		ExpandableListView list = ((PullToRefreshExpandableListView) root.findViewById(R.id.contactsList))
				.getRefreshableView();
		// Tapping the tag row opens it, and only then does a contact under that tag show.
		ContactsKit.tapRow(list, "家长");
		ContactsKit.waitForText(root, "王家长", 3000);

		// a friend added elsewhere shows after a pull, under the backend's default friend tag
		ContactsKit.api(ContactsKit.ME, "friend3/add", "{\"usernames\":[\"13800000004\"]}");
		// The touch gesture goes to the PullToRefresh wrapper, not to its inner list, and the wait
		// of up to 20000 ms leaves room for the reload.
		ContactsKit.pullDown(root.findViewById(R.id.contactsList));
		ContactsKit.waitForText(root, "我的好友", 20000);
	}

	@Test
	public void dialpadSearchFindsPhoneBookContactsByDigits() {
		// The two entries exist before home opens; the digits 1391 begin Alice's 13912345678 but
		// not Bob's 13600001111, so exactly one of them must match.
		PhoneBook.install(new String[] { "Alice", "13912345678" }, new String[] { "Bob", "13600001111" });
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		View root = ContactsKit.openContactsTab(home).getView();
		root.findViewById(R.id.remote_contact_btn).performClick();
		((EditText) root.findViewById(R.id.digits)).setText("1391");
		ListView results = (ListView) root.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> ContactsKit.text(results).contains("Alice"), 5000));
		// This is read once Alice has appeared, so Bob's absence is checked against the same
		// filtered result and is not waited for.
		assertTrue(!ContactsKit.text(results).contains("Bob"));
	}

	@Test
	public void callLogActionOpensTheCallsPaneWithDetailsAndClear() throws Exception {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		// a call that rang out unanswered: the SIP service logs it as missed
		RemotePhone bob = ContactsKit.phone("13800000002");
		int call = bob.call(ContactsKit.ME);
		// STATE_EARLY means the call reached the ringing stage, and it is hung up there so that it
		// stays unanswered.
		assertTrue(AppDriver.waitFor(() -> bob.getCallState(call) == com.zenvono.stub.sip.SipStack.STATE_EARLY, 10000));
		bob.hangupAll();
		// Android's call log uses type 3 for a missed call; the leading space matches the type
		// column and not a 3 inside the number.
		assertTrue(AppDriver.waitFor(() -> ContactsKit.callLog().contains(" 3"), 10000));
		bob.disconnect();

		// the missed-call notification opens SipHome with the call log action
		SipHome fromNotice = (SipHome) AppDriver.start(new Intent(home, SipHome.class)
				.setAction("com.zenvono.phone.action.CALLLOG"));
		// The action is handled asynchronously, so the test polls until the contacts fragment is
		// current.
		assertTrue(AppDriver.waitFor(() -> fromNotice.getCurrentFragment() instanceof ContactsFragment, 5000));
		View root = fromNotice.getCurrentFragment().getView();
		ListView log = (ListView) root.findViewById(R.id.logList);
		// The log list must also be shown, which proves that the action switched to the calls pane
		// and not only to the fragment.
		assertTrue(AppDriver.waitFor(() -> log.isShown() && ContactsKit.text(log).contains("13800000002"), 5000));

		// The row's primary_action_view opens the details; the screen it asks for is then taken
		// from fromNotice and started.
		ContactsKit.rowWithText(log, "13800000002").findViewById(R.id.primary_action_view).performClick();
		Activity details = AppDriver.follow(fromNotice);
		assertEquals(CallLogDetailsActivity.class, details.getClass());
		assertTrue(ContactsKit.text(details).contains("13800000002"));

		// "more" → clear call log → yes
		root.findViewById(R.id.actionbar_more_action).performClick();
		// Idling lets the popup that the more button opens exist before tapPopupItem looks for the
		// latest popup window.
		ShadowLooper.idleMainLooper();
		ContactsKit.tapPopupItem(fromNotice, "Clear call log");
		ContactsKit.confirmDialog();
		// Both the provider rows and the adapter count must reach zero, so the clear has to reach
		// the database and the shown list.
		assertTrue(AppDriver.waitFor(() -> ContactsKit.callLog().isEmpty() && log.getCount() == 0, 5000));
	}
}
