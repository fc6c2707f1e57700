/*
 * Tests group g1001's card from two sides: the admin renames the group and mutes it, and a plain
 * member finds editing disabled and leaves. openCard logs in as the given user, waits for the
 * groups to reach the address book, then starts GroupInfoActivity with the group id and type 2 and
 * waits for the group's name. The server's state is read back through name and members, which call
 * team/get as ContactsKit.ME and return an empty string on any failure.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.GroupInfoActivity;
import com.zenvono.ui.messages.MessageNotifyFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The group card, as a conversation's title opens it (group g1001 of the seed: admin 13800000001, member 13800000002). */
@RunWith(RobolectricTestRunner.class)
public class GroupCardTest {
	@Before
	public void server() throws Exception {
		// Both tests change g1001 on the server, so it is put back before each one.
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	private static Activity openCard(String user) {
		SipHome home = ContactsKit.loginAndOpenHome(user);
		// the groups list of the contacts tab brings the groups into the address book
		ContactsKit.openContactsAndGroups(home);
		Activity card = AppDriver.start(new Intent(home, GroupInfoActivity.class)
				.putExtra("contactPhoto", "g1001").putExtra("type", 2));
		ContactsKit.waitForText(card.getWindow().getDecorView(), "教研组", 5000);
		return card;
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", d != null && d.isShowing());
		return d;
	}

	@Test
	public void adminRenamesTheGroupAndMutesIt() throws Exception {
		Activity card = openCard(ContactsKit.ME);
		card.findViewById(R.id.name_layout).performClick();
		Dialog edit = shownDialog();
		((EditText) edit.findViewById(R.id.dialog_text)).setText("教研组二");
		edit.findViewById(R.id.dialog_ok_button).performClick();
		// The new name is checked first on the server and then on the card, so both the request
		// and the card's refresh are covered.
		assertTrue(AppDriver.waitFor(() -> name("g1001").equals("教研组二"), 10000));
		ContactsKit.waitForText(card.getWindow().getDecorView(), "教研组二", 5000);

		card.findViewById(R.id.NotifySwitch).performClick();
		// Idling runs the switch's queued work before MessageNotifyFilter is asked about g1001.
		ShadowLooper.idleMainLooper();
		assertTrue(MessageNotifyFilter.isNotNotify(card, "g1001"));
	}

	@Test
	public void aMemberCannotEditButLeaves() throws Exception {
		Activity card = openCard("13800000002");
		assertFalse("only the admin edits the name", card.findViewById(R.id.name_layout).isEnabled());
		// For a member the row reads Leave, not the admin's dissolve text.
		assertEquals("Leave", ((android.widget.TextView) card.findViewById(R.id.quit_group)).getText().toString());
		card.findViewById(R.id.leave_layout).performClick();
		shownDialog().findViewById(R.id.dialog_ok_button).performClick();
		// members reads as ContactsKit.ME, who stays in the group, so the read still succeeds
		// after 13800000002 leaves.
		assertTrue(AppDriver.waitFor(() -> !members("g1001").contains("13800000002"), 10000));
		assertTrue(AppDriver.waitFor(card::isFinishing, 5000));
	}

	/**
	 * Failures return an empty string rather than throwing, so waitFor keeps polling until the
	 * name matches or time runs out.
	 */
	static String name(String group) {
		try {
			return ContactsKit.api(ContactsKit.ME, "team/get/" + group, null).getAsJsonObject().get("name").getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the members array as JSON text, so a username check is a plain substring test.
	 */
	static String members(String group) {
		try {
			JsonElement g = ContactsKit.api(ContactsKit.ME, "team/get/" + group, null);
			return g.getAsJsonObject().get("members").toString();
		} catch (Exception e) {
			return "";
		}
	}
}
