/*
 * Tests the group and public account lists that open from the contacts tab's head: searching the
 * group list, and opening a group's chat and a public account's chat. openFromHead clicks a head
 * entry, checks that the intent it asked for names the expected screen and starts that screen. The
 * chats themselves are not started; only the asked-for intents and their sender extras are
 * checked.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.remote.RemoteGroupsActivity;
import com.zenvono.ui.contacts.remote.RemotePublicAccountsActivity;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group and public account lists that the contacts tab's head opens. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Before
	public void server() throws Exception {
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	private static Activity openFromHead(SipHome home, View root, int entry, Class<?> screen) {
		root.findViewById(entry).performClick();
		Intent next = ContactsKit.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return AppDriver.start(next);
	}

	@Test
	public void groupsAndPublicAccountsAreSearchedAndOpenTheirChats() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		View root = ContactsKit.openContactsTab(home).getView();
		// Waiting for the address book lets the contacts load first, and the drain then drops the
		// intents asked for so far, so the head click's intent comes next.
		ContactsKit.waitForAddressBook("13800000002");
		ContactsKit.nextStartedDrain();

		Activity groups = openFromHead(home, root, R.id.group_icon_container, RemoteGroupsActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.search_list);
		ContactsKit.waitForText(list, "教研组", 5000);
		((EditText) groups.findViewById(R.id.search_edit)).setText("家长");
		// 家长 must hide 教研组, and clearing the search brings the full list back before the row is
		// tapped.
		assertTrue(AppDriver.waitFor(() -> !ContactsKit.text(list).contains("教研组"), 5000));
		((EditText) groups.findViewById(R.id.search_edit)).setText("");
		// tapRow waits for the row, which covers its return after the search is cleared.
		ContactsKit.tapRow(list, "教研组");
		Intent chat = ContactsKit.nextStarted();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g1001", chat.getStringExtra("sender"));

		Activity publics = openFromHead(home, root, R.id.public_icon_container, RemotePublicAccountsActivity.class);
		ListView accounts = (ListView) publics.findViewById(R.id.lv_content);
		// No drain is needed before this tap, since the group chat's intent was already taken by
		// nextStarted.
		ContactsKit.tapRow(accounts, "校园通知");
		chat = ContactsKit.nextStarted();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("s0001", chat.getStringExtra("sender"));
	}
}
