/*
 * Tests the mass list opened from the me tab, searching the mass and public account lists,
 * creating a group and a mass from the head rows of their lists, and opening a mass's chat.
 * openMassList switches the TabHost to the me tab, clicks its grid entry and starts the
 * RemoteMassActivity that the click asks for. pickTwo runs the contact picker for a result, and
 * listed looks for a member in a backend list as JSON text. The backend is reset before each test,
 * since creating a group or a mass changes it.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.ContactsFragment;
import com.zenvono.ui.contacts.remote.RemoteMassActivity;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.mine.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What ListsTest leaves: the mass list (opened from the me tab), searching it, and new groups and masses from the lists' heads. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {
	@Before
	public void server() throws Exception {
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** Opens the mass list through the me tab's "push" entry (the eighth of its grid). */
	private static ListView openMassList(SipHome home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		// The tab is chosen through TabHost, as ContactsKit.openContactsTab does, and the
		// fragment's view is waited for before its grid is used.
		assertTrue(AppDriver.waitFor(() -> home.getCurrentFragment() instanceof MineFragment
				&& home.getCurrentFragment().getView() != null, 5000));
		// Earlier asks are drained, so the next intent is the one the grid click asks for.
		ContactsKit.nextStartedDrain();
		((AdapterView<?>) home.getCurrentFragment().getView().findViewById(R.id.information)).performItemClick(null, 7, 7);
		// The click passes no view and position 7, the eighth entry, and its intent must name
		// RemoteMassActivity before it is started.
		Intent next = ContactsKit.nextStarted();
		assertEquals(RemoteMassActivity.class.getName(), next.getComponent().getClassName());
		ListView list = (ListView) AppDriver.start(next).findViewById(R.id.lv_content);
		// The seeded mass's name shows that the list has loaded.
		ContactsKit.waitForText(list, "一年级一班家长", 10000);
		return list;
	}

	/** Picks Li and Wang in the contact picker that screen asked for, as a user does. */
	private static void pickTwo(Activity screen) {
		// startForResult also fails the test if the picker has not finished after Done.
		ContactsKit.startForResult(screen, picker -> {
			ListView people = (ListView) picker.findViewById(R.id.pick_list);
			ContactsKit.tapRow(people, "李老师");
			ContactsKit.tapRow(people, "王家长");
			ContactsKit.tapActionButton(picker, "Done");
		});
	}

	private static boolean listed(String path, String member) {
		try {
			// Matching the quoted userName field avoids hits on the number elsewhere in the JSON,
			// and errors count as not listed so waitFor keeps polling.
			return ContactsKit.api(ContactsKit.ME, path, null).toString().contains("\"userName\":\"" + member + "\"");
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void theMassAndPublicAccountListsAreSearched() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		ListView mass = openMassList(home);
		// The search box belongs to the mass activity, which is reached through the list's
		// context.
		EditText search = (EditText) ((Activity) mass.getContext()).findViewById(R.id.search_auto_input);
		search.setText("教研");
		// 教研 must hide the mass and 家长 must bring it back, so the filter is checked in both
		// directions.
		assertTrue(AppDriver.waitFor(() -> !ContactsKit.text(mass).contains("一年级一班家长"), 5000));
		search.setText("家长");
		ContactsKit.waitForText(mass, "一年级一班家长", 5000);

		View root = ContactsKit.openContactsTab(home).getView();
		// Drained again so that the public list's intent is the next one taken.
		ContactsKit.nextStartedDrain();
		root.findViewById(R.id.public_icon_container).performClick();
		Activity publics = AppDriver.start(ContactsKit.nextStarted());
		ListView accounts = (ListView) publics.findViewById(R.id.lv_content);
		ContactsKit.waitForText(accounts, "校园通知", 10000);
		((EditText) publics.findViewById(R.id.search_auto_input)).setText("图书");
		assertTrue(AppDriver.waitFor(() -> !ContactsKit.text(accounts).contains("校园通知"), 5000));
		((EditText) publics.findViewById(R.id.search_auto_input)).setText("通知");
		ContactsKit.waitForText(accounts, "校园通知", 5000);
	}

	@Test
	public void aGroupAndAMassAreCreatedFromTheHeadsOfTheirLists() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		ContactsFragment contacts = ContactsKit.openContactsAndGroups(home);
		ContactsKit.nextStartedDrain();
		contacts.getView().findViewById(R.id.group_icon_container).performClick();
		Activity groups = AppDriver.start(ContactsKit.nextStarted());
		ListView list = (ListView) groups.findViewById(R.id.search_list);
		// The head row labelled Group chats starts group creation, which asks for the picker.
		ContactsKit.tapRow(list, "Group chats");
		pickTwo(groups);
		// Creation is asynchronous, so team/list is polled for up to 15000 ms for a picked member.
		assertTrue("the group was created", AppDriver.waitFor(() -> listed("team/list", "13800000003"), 15000));

		ListView mass = openMassList(home);
		ContactsKit.tapRow(mass, "Mass send");
		pickTwo((Activity) mass.getContext());
		// The mass is looked for in mass/list, with 13800000002 as the member.
		assertTrue("the mass was created", AppDriver.waitFor(() -> listed("mass/list", "13800000002"), 15000));
	}

	@Test
	public void aMassRowOpensItsChat() {
		ListView mass = openMassList(ContactsKit.loginAndOpenHome(ContactsKit.ME));
		ContactsKit.tapRow(mass, "一年级一班家长");
		// The tap only asks for the chat: the intent is read, not started, and its sender must be
		// the mass id m1002.
		Intent chat = ContactsKit.nextStarted();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("m1002", chat.getStringExtra("sender"));
	}
}
