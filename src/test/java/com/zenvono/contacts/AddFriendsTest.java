/*
 * Tests adding friends as account ZHAO on a freshly reset stub backend, stopping the SIP service
 * after each test. Both tests enter through openAddFriends, which opens the messages tab's action
 * menu and picks its Add contacts row. One test installs two phone book entries and checks that
 * only the number with an account is offered. It then adds that number, checks that it reaches
 * ZHAO's friend list, and expects a chat to open. The other test searches by number, checks the
 * profile intent and page of the user found, then searches an unknown number and expects the empty
 * view.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.AddContactsActivity;
import com.zenvono.ui.contacts.AddLocalContactsActivity;
import com.zenvono.ui.contacts.SearchRemoteContactActivity;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.UserPersonalInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Adding friends (as the conversations list's menu opens it), as 13800000004 who has none yet. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {
	/**
	 * Account used by both tests; friends() reads this account's list.
	 */
	static final String ZHAO = "13800000004";

	@Before
	public void server() throws Exception {
		// Reset before each test, so a friend added in one test is not present in the other.
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void phoneContactsWithAnAccountAreOfferedAndAddedAsFriends() throws Exception {
		// 13900000009 has no account: only 王家长's number is offered
		PhoneBook.install(new String[] { "Wang", "138-0000-0003" }, new String[] { "Stranger", "13900000009" });
		SipHome home = ContactsKit.loginAndOpenHome(ZHAO);
		Activity add = openAddFriends(home);
		add.findViewById(R.id.local_contacts_panel).performClick();
		// The panel only starts an intent, so the test checks its target and then starts it
		// itself.
		Intent next = ContactsKit.nextStarted();
		assertEquals(AddLocalContactsActivity.class.getName(), next.getComponent().getClassName());
		Activity local = AppDriver.start(next);
		ListView list = (ListView) local.findViewById(R.id.search_result_list);
		// The dashed phone book number is expected to show in plain digit form.
		ContactsKit.waitForText(list, "13800000003", 10000);
		assertTrue(!ContactsKit.text(list).contains("13900000009"));

		ContactsKit.rowWithText(list, "13800000003").findViewById(R.id.btn_action).performClick();
		assertTrue(AppDriver.waitFor(() -> friends().contains("13800000003"), 10000));
		// A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
		// a local variable.
		final Intent[] opened = new Intent[1];
		assertTrue("a chat opens", AppDriver.waitFor(() -> (opened[0] = ContactsKit.nextStarted()) != null, 10000));
		Intent chat = opened[0];
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void aUserIsFoundByNumberAndOpensTheProfile() {
		SipHome home = ContactsKit.loginAndOpenHome(ZHAO);
		Activity add = openAddFriends(home);
		add.findViewById(R.id.search_field).performClick();
		Activity search = AppDriver.start(ContactsKit.nextStarted());
		assertEquals(SearchRemoteContactActivity.class, search.getClass());
		((EditText) search.findViewById(R.id.search_input)).setText("13800000003");
		search.findViewById(R.id.search_button).performClick();
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		ContactsKit.waitForText(results, "王家长", 5000);
		ContactsKit.tapRow(results, "王家长");
		Intent profile = ContactsKit.nextStarted();
		assertEquals(UserPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile is keyed by the number in the extra named contactPhoto.
		assertEquals("13800000003", profile.getStringExtra("contactPhoto"));
		Activity page = AppDriver.start(profile);
		TextView name = (TextView) page.findViewById(R.id.user_name);
		assertTrue(AppDriver.waitFor(() -> "王家长".equals(name.getText().toString()), 5000));
		// The profile page shows the number masked, with its middle four digits hidden.
		assertTrue(AppDriver.screenText(page).contains("138****0003"));

		// an unknown number finds nobody
		((EditText) search.findViewById(R.id.search_input)).setText("13900000009");
		search.findViewById(R.id.search_button).performClick();
		View empty = search.findViewById(R.id.search_empty);
		// Both the empty view showing and the earlier hit being gone are required, so results left
		// from the first search fail the check.
		assertTrue(AppDriver.waitFor(() -> empty.isShown() && !ContactsKit.text(results).contains("王家长"), 5000));
	}

	/** Opens Add friends as a user does: the messages tab's create button, then "Add contacts" in its menu. */
	static Activity openAddFriends(SipHome home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("messages");
		ActionBar bar = (ActionBar) home.findViewById(R.id.actionbar);
		// Waits for the third action view to exist before draining started intents, so leftover
		// intents are not mistaken for the menu's.
		assertTrue(AppDriver.waitFor(() -> bar.getActionViewAtPosition(2) != null, 3000));
		ContactsKit.nextStartedDrain();
		bar.getActionViewAtPosition(2).performClick();
		// Idling the main looper lets the popup show before it is fetched.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View row = ContactsKit.viewWithText(popup.getContentView(), "Add contacts");
		// Climbs from the text view to the row directly under a ListView, since tapRow needs that
		// list.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ContactsKit.tapRow((ListView) row.getParent(), "Add contacts");
		Intent next = ContactsKit.nextStarted();
		assertEquals(AddContactsActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.start(next);
	}

	static String friends() {
		try {
			// Any API failure reads as an empty string, so waitFor keeps polling.
			return ContactsKit.api(ZHAO, "friend3/list", null).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
