/*
 * Robolectric tests that open the app's contact pickers the way their callers do, once the
 * contacts tab has loaded the address book and the groups. Each test resets the backend, logs in
 * as ME, taps rows and buttons through ContactsKit, and then checks the intent that is started,
 * the result handed back, or the groups the backend now holds. One test covers creating a group
 * chat from tags, two cover the contact-or-group chooser in its single and multiple forms, and one
 * covers adding members to an existing group. The SIP service that logging in may start is stopped
 * after each test.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.contacts.RemoteContactActivity;
import com.zenvono.ui.contacts.RemoteContactExpandableActivity;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The contact pickers, opened as their callers open them, after the contacts tab synced the address book. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	@Before
	public void server() throws Exception {
		// Reset so that every test starts from the backend's seed data and no test sees groups
		// made by an earlier one.
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/**
	 * The pickers read what the contacts and groups tab loads, so that tab is opened before any
	 * picker starts.
	 */
	private static SipHome homeWithContacts() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		ContactsKit.openContactsAndGroups(home);
		return home;
	}

	@Test
	public void contactsPickedByTagBecomeAGroupChat() throws Exception {
		SipHome home = homeWithContacts();
		// as the group list's "new group" opens it: create a group (code 0)
		Activity picker = AppDriver.start(new Intent(home, RemoteContactExpandableActivity.class)
				.putExtra("remote_contact_request_code", 0));
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.remote_contact_list)).getRefreshableView();
		// The picker loads its tags asynchronously, so the test waits up to 5 s for the tag row
		// before tapping.
		ContactsKit.waitForText(list, "家长", 5000);
		// Tapping the check area ticks the tag itself, while tapping the next row's body opens it
		// so its members load.
		ContactsKit.rowWithText(list, "家长").findViewById(R.id.check_area).performClick();
		ContactsKit.rowWithText(list, "示范小学").performClick();
		ContactsKit.waitForText(list, "李老师", 3000);
		ContactsKit.rowWithText(list, "李老师").performClick();
		ContactsKit.tapActionButton(picker, "OK");
		// OK creates the group on the backend before the picker finishes, so this waits up to 10
		// s.
		assertTrue(AppDriver.waitFor(picker::isFinishing, 10000));
		Intent chat = ContactsKit.nextStarted();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		String groups = ContactsKit.api(ContactsKit.ME, "team/list", null).toString();
		// The pattern needs the three user names in this order with no "]" between them, so all
		// three must sit in one member array: first the creator 13800000001, then 13800000003,
		// then 13800000002.
		assertTrue(groups, groups.matches(".*\"userName\":\"13800000001\"[^\\]]*\"userName\":\"13800000003\"[^\\]]*\"userName\":\"13800000002\".*"));
		// the chat opened is the new group's
		assertTrue(groups.contains("\"id\":\"" + chat.getStringExtra("sender") + "\""));
	}

	@Test
	public void contactOrGroupPickerReturnsTheChosenIds() {
		SipHome home = homeWithContacts();
		// The single-pick form with request code 7; the chooser it launches is taken from the next
		// started intent.
		PickContactsOrGroups.startPickContactOrGroup(home, 7);
		Activity choose = AppDriver.start(ContactsKit.nextStarted());
		choose.findViewById(R.id.contacts).performClick();
		// In the single form, tapping one contact is enough to end the pick, and the chooser
		// finishes with the chosen id and no Done button is pressed.
		ContactsKit.startForResult(choose, picker -> ContactsKit.tapRow(
				(ListView) picker.findViewById(R.id.pick_list), "李老师"));
		assertTrue(choose.isFinishing());
		// The chosen ids are user names, so picking that contact yields 13800000002.
		assertArrayEquals(new String[] { "13800000002" },
				PickContactsOrGroups.getSelectedContactIds(shadowOf(choose).getResultIntent()));
	}

	@Test
	public void countsOfChosenContactsAndGroupsShowBesideTheirEntries() {
		SipHome home = homeWithContacts();
		// The multiple-pick form, where each sub-picker returns its set only after Done is
		// pressed.
		PickContactsOrGroups.startPickContactsOrGroups(home, 7);
		Activity choose = AppDriver.start(ContactsKit.nextStarted());
		choose.findViewById(R.id.contacts).performClick();
		ContactsKit.startForResult(choose, picker -> {
			ListView people = (ListView) picker.findViewById(R.id.pick_list);
			ContactsKit.tapRow(people, "李老师");
			ContactsKit.tapRow(people, "王家长");
			ContactsKit.tapActionButton(picker, "Done");
		});
		choose.findViewById(R.id.groups).performClick();
		ContactsKit.startForResult(choose, picker -> {
			ContactsKit.tapRow((ListView) picker.findViewById(R.id.pick_list), "教研组");
			ContactsKit.tapActionButton(picker, "Done");
		});
		// The counts are written with a leading space and brackets: two contacts give " (2)" and
		// one group gives " (1)".
		assertEquals(" (2)", ((TextView) choose.findViewById(R.id.contact_count)).getText().toString());
		assertEquals(" (1)", ((TextView) choose.findViewById(R.id.group_count)).getText().toString());
	}

	@Test
	public void membersAlreadyInTheGroupAreNeitherSelectableNorReturned() {
		SipHome home = homeWithContacts();
		// as a group card's "add members" would: 李老师 is already a member
		Activity picker = AppDriver.start(new Intent(home, RemoteContactActivity.class)
				.putStringArrayListExtra("selected_group_member_list", new ArrayList<String>(Arrays.asList("13800000002"))));
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.remote_contact_list)).getRefreshableView();
		// The test waits for a contact that is not yet a member, which shows that the list has
		// loaded.
		ContactsKit.waitForText(list, "王家长", 5000);
		CheckBox member = (CheckBox) ContactsKit.rowWithText(list, "李老师").findViewById(R.id.ckbox);
		// A member passed in selected_group_member_list shows as ticked but cannot be changed.
		assertTrue(member.isChecked() && !member.isEnabled());
		// Select all ticks only the selectable rows, so the existing member is left out of the
		// result.
		picker.findViewById(R.id.select_all_box).performClick();
		picker.findViewById(R.id.done_button).performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// Only the newly chosen 13800000003 comes back, and the member who was already in the
		// group is not included.
		assertEquals(Arrays.asList("13800000003"), result.getStringArrayListExtra("GET_CONTACT"));
		// display_name carries the name of the one contact chosen.
		assertEquals("王家长", result.getStringExtra("display_name"));
	}
}
