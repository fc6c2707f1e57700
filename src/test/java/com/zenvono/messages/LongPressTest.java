/*
 * Tests the long-press menu on message bubbles in one chat. bubble lays out the list and finds the
 * shown view with the exact text, and fails with the list's text if there is none. The first test
 * stores two messages from Bob. It then copies one, opens its details, deletes it, and forwards
 * the other to Carol through the contact picker's result. The second test sends a message while
 * Bob is offline, then connects Bob and sends it again from the menu.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.CAROL;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The long-press menu of a message. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/**
	 * Layout comes first because viewWithText skips views that are not shown, and rows are only
	 * there after layout.
	 */
	private static View bubble(ListView list, String text) {
		MessagesKit.layout(list);
		View v = MessagesKit.viewWithText(list, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + MessagesKit.text(list));
		}
		return v;
	}

	@Test
	public void copyDetailsDeleteAndForward() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone carol = MessagesKit.phone(CAROL);
		// The messages are one second apart, so their order in the list is fixed.
		MessagesKit.received(BOB, "see you at five", System.currentTimeMillis() - 1000);
		MessagesKit.received(BOB, "bring the book", System.currentTimeMillis());
		ActivityController<MessageActivity> c = ChatTest.openChat(home, BOB);
		MessageActivity chat = c.get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(list, "bring the book", 5000);

		// Each menu call looks the bubble up again rather than reusing a view, since the list may
		// rebind its rows after every action.
		MessagesKit.contextMenu(bubble(list, "see you at five"), "Copy");
		ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("see you at five", cm.getText().toString());

		MessagesKit.contextMenu(bubble(list, "see you at five"), "Details");
		assertTrue(MessagesKit.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.length() > 0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

		MessagesKit.contextMenu(bubble(list, "see you at five"), "Delete");
		// The bubble has to leave the list, and deleting it also has to remove it from storage.
		assertTrue(AppDriver.waitFor(() -> !MessagesKit.text(list).contains("see you at five"), 5000));
		assertFalse(MessagesKit.stored().contains("see you at five"));

		MessagesKit.contextMenu(bubble(list, "bring the book"), "Forward");
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(PickContactsOrGroups.class.getName(), pick.getComponent().getClassName());
		// Hands the picker's result to the chat as if the picker had returned with Carol selected.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contact_ids",
				new String[] { CAROL }));
		SipTestSupport.awaitService();
		assertEquals("bring the book", carol.awaitMessage(1, 10000).body);
	}

	@Test
	public void aFailedMessageIsSentAgain() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// Bob is not online: the message fails.
		ActivityController<MessageActivity> c = ChatTest.openChat(home, BOB);
		MessageActivity chat = c.get();
		ChatTest.send(chat, "are you there");
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(list, "are you there", 5000);
		// Bob connects only after the send has failed, so the message sent again is the first one
		// his phone gets.
		RemotePhone bob = MessagesKit.phone(BOB);
		MessagesKit.contextMenu(bubble(list, "are you there"), "Send again");
		assertEquals("are you there", bob.awaitMessage(1, 10000).body);
	}
}
