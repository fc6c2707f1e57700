/*
 * Tests the admin's actions on group g1001: adding and removing members, setting the avatar,
 * dissolving the group and picking a member with @ in its chat. Each test resets the backend, logs
 * in as ContactsKit.ME, loads the groups into the address book and starts GroupInfoActivity
 * directly with the group id and type extras. Results are checked on both sides: the card's views
 * through ContactsKit waits, and the server's copy through group(), which reads team/get/g1001 as
 * JSON text.
 */
package com.zenvono.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.GroupInfoActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The admin's jobs on the group card (group g1001 of the seed: admin 13800000001, member 13800000002 李老师). */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {
	/**
	 * These tests add, remove and dissolve g1001 on the server, so without a reset they would see
	 * each other's changes.
	 */
	@Before
	public void server() throws Exception {
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/**
	 * openContactsAndGroups has to run first, because it waits until g1001 is in the address book;
	 * the card is then started from an Intent and not by tapping through the lists.
	 */
	private static Activity openCard() {
		SipHome home = ContactsKit.loginAndOpenHome(ContactsKit.ME);
		ContactsKit.openContactsAndGroups(home);
		Activity card = AppDriver.start(new Intent(home, GroupInfoActivity.class)
				.putExtra("contactPhoto", "g1001").putExtra("type", 2));
		// The group's name on the card shows that the card has loaded.
		ContactsKit.waitForText(card.getWindow().getDecorView(), "教研组", 5000);
		return card;
	}

	/**
	 * Fails the test when no dialog is on show, so callers can click inside the returned dialog at
	 * once.
	 */
	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", d != null && d.isShowing());
		return d;
	}

	/**
	 * HttpURLConnection throws on an error status, so any failed read, such as for a dissolved
	 * group, comes back as "gone".
	 */
	private static String group() {
		try {
			return ContactsKit.api(ContactsKit.ME, "team/get/g1001", null).toString();
		} catch (Exception e) {
			return "gone";
		}
	}

	@Test
	public void adminAddsMembersFromThePicker() {
		Activity card = openCard();
		card.findViewById(R.id.add_member_button).performClick();
		// The add button asks for the picker with startActivityForResult; startForResult runs the
		// picker, requires it to finish and hands its result back to the card.
		ContactsKit.startForResult(card, picker -> {
			ListView list = ((PullToRefreshListView) picker.findViewById(R.id.remote_contact_list)).getRefreshableView();
			ContactsKit.waitForText(list, "家长", 5000);
			// check_area marks the row as chosen, and OK finishes the picker with that choice.
			ContactsKit.rowWithText(list, "家长").findViewById(R.id.check_area).performClick();
			ContactsKit.tapActionButton(picker, "OK");
		});
		// group() is passed as the message, so a failed wait shows the server's view of the group.
		assertTrue(group(), AppDriver.waitFor(() -> group().contains("\"userName\":\"13800000003\""), 10000));
		ContactsKit.waitForText(card.findViewById(R.id.member_grid), "王家长", 5000);
	}

	@Test
	public void adminRemovesAMemberInDeleteMode() {
		Activity card = openCard();
		// In delete mode a tap on a member removes that member.
		card.findViewById(R.id.delete_member_button).performClick();
		ContactsKit.tapRow((GridView) card.findViewById(R.id.member_grid), "李老师");
		// The admin must still be listed while 13800000002 is gone, so emptying the whole member
		// list would not pass.
		assertTrue(group(), AppDriver.waitFor(() -> group().matches(".*13800000001.*") && !group().contains("13800000002"), 10000));
		assertTrue(AppDriver.waitFor(() -> !ContactsKit.text(card.findViewById(R.id.member_grid)).contains("李老师"), 5000));
	}

	@Test
	public void adminSetsTheGroupAvatarFromTheGallery() throws Exception {
		Activity card = openCard();
		card.findViewById(R.id.AvatarLayout).performClick();
		// choose_gallery makes the card ask for ImageChooserActivity for a result, which is
		// checked and then answered by hand.
		shownDialog().findViewById(R.id.choose_gallery).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(ImageChooserActivity.class.getName(), asked.intent.getComponent().getClassName());
		// the chooser hands back the square it cropped
		File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.crop");
		// The chooser itself never runs: a 120 by 120 JPEG is written to the cache, and its path
		// is returned under image_cropped_path with RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(card).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("image_cropped_path", cropped.getPath()));
		ShadowLooper.idleMainLooper();
		// A headUrl starting with http shows that the server stored a link for the new avatar.
		assertTrue(group(), AppDriver.waitFor(() -> group().contains("\"headUrl\":\"http"), 10000));
	}

	@Test
	public void adminDissolvesTheGroup() throws Exception {
		Activity card = openCard();
		// For the admin the leave row reads as dissolving, so waiting for that text makes sure the
		// click below takes that path.
		ContactsKit.waitForText(card.getWindow().getDecorView(), "Dissolve the group", 5000);
		card.findViewById(R.id.leave_layout).performClick();
		shownDialog().findViewById(R.id.dialog_ok_button).performClick();
		// group() turns "gone" once team/get fails, and team/list is then checked to no longer
		// name g1001.
		assertTrue(group(), AppDriver.waitFor(() -> group().equals("gone"), 10000));
		assertTrue(AppDriver.waitFor(card::isFinishing, 5000));
		assertTrue(!ContactsKit.api(ContactsKit.ME, "team/list", null).toString().contains("g1001"));
	}

	@Test
	public void typingAtPicksAMemberFromTheMemberList() {
		Activity card = openCard();
		// the card's "send message" opens the group chat
		ContactsKit.nextStartedDrain();
		card.findViewById(R.id.share_layout).performClick();
		Activity chat = AppDriver.start(ContactsKit.nextStarted());
		// The chat is used only after the SIP service is up.
		SipTestSupport.awaitService();
		EditText edit = (EditText) chat.findViewById(R.id.message_text);
		// Typing @ makes the chat ask for the member list for a result, and the member chosen
		// there is written after the @ with a trailing space.
		edit.append("@");
		ContactsKit.startForResult(chat, members -> {
			GridView grid = (GridView) members.findViewById(R.id.group_members);
			// Waiting for 张老师 shows that the grid has loaded before 李老师 is tapped.
			ContactsKit.waitForText(grid, "张老师", 5000);
			ContactsKit.tapRow(grid, "李老师");
		});
		assertEquals("@李老师 ", edit.getText().toString());
	}
}
