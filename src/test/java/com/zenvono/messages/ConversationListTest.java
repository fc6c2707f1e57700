/*
 * Tests the messages tab's list of conversations and the starting of new chats. The first test has
 * Bob and then Carol message me, and checks that the newest thread is on top. It then pins Bob's
 * thread, deletes one conversation, and deletes all of them. That last delete must leave alone a
 * message stored for a different current_username. The second test passes the contact picker's
 * result straight to onActivityResult. With one id it must open that chat. With two it must create
 * a group on the backend, open the group's chat and store a "Group chat" message.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.CAROL;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.ConversationsListFragment;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab lists the conversations, pinned ones first, and starts new ones. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void receivedThreadsListNewestFirstPinnedOnTopAndDelete() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		ConversationsListFragment f = MessagesKit.openMessagesTab(home);
		RemotePhone bob = MessagesKit.phone(BOB);
		RemotePhone carol = MessagesKit.phone(CAROL);
		assertEquals(200, bob.sendMessage(ME, "text/plain", "hello from bob"));
		// The 20 ms pause gives Carol's message a later time, so her thread sorts above Bob's.
		Thread.sleep(20);
		assertEquals(200, carol.sendMessage(ME, "text/plain", "hi from carol"));
		ListView list = f.getListView();
		MessagesKit.waitForText(list, "hello from bob", 5000);
		MessagesKit.waitForText(list, "hi from carol", 5000);
		// getChildAt only returns rows after the list has been measured and laid out, so the
		// layout comes before the rows are read.
		MessagesKit.layout(list);
		String[] rows = MessagesKit.rows(list);
		assertTrue(String.join(" | ", rows), rows[0].contains("hi from carol") && rows[0].contains("1"));

		// Bob's thread is row 1 because it is older. Pinning it has to move it to row 0 above
		// Carol's newer thread.
		MessagesKit.contextMenu(list.getChildAt(1), "Pin to top");
		assertTrue(AppDriver.waitFor(() -> {
			MessagesKit.layout(list);
			return MessagesKit.rows(list)[0].contains("hello from bob");
		}, 3000));

		// Row 0 is now the pinned Bob thread. Deleting it leaves just Carol's.
		MessagesKit.contextMenu(list.getChildAt(0), "Delete conversation");
		MessagesKit.confirm();
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 1, 3000));
		// a message another account on this phone received
		com.zenvono.utils.HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new com.zenvono.api.SipMessage(
				BOB, "13800000004", "sip:" + BOB + "@127.0.0.1", "for the other account", "text/plain",
				System.currentTimeMillis(), com.zenvono.api.SipMessage.MESSAGE_INBOX, "sip:" + BOB + "@127.0.0.1", "", 0,
				false, null, "13800000004"));
		// The list is laid out again so that row 0 exists before its context menu is opened.
		MessagesKit.layout(list);
		MessagesKit.contextMenu(list.getChildAt(0), "Delete all conversations");
		MessagesKit.confirm();
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 0, 3000));
		// Counts the rows still stored for the other current_username. The one message inserted
		// for it must remain.
		android.database.Cursor kept = RuntimeEnvironment.getApplication().getContentResolver().query(
				com.zenvono.api.SipMessage.MESSAGE_URI, null, "current_username=?", new String[] { "13800000004" }, null);
		assertEquals("the other account's messages stay", 1, kept.getCount());
		kept.close();
	}

	@Test
	public void newChatWithOneContactOpensItAndWithSeveralCreatesAGroup() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		ConversationsListFragment f = MessagesKit.openMessagesTab(home);
		// The request code given is 0; what happens next depends only on the ids in the extras.
		f.onActivityResult(0, Activity.RESULT_OK, picked(BOB));
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(BOB, chat.getStringExtra("sender"));

		f.onActivityResult(0, Activity.RESULT_OK, picked(BOB, CAROL));
		// A group chat opens only after the group has been made on the backend, so the test polls
		// for up to 10 s. peekNextStartedActivity looks at the next intent without taking it.
		assertTrue("the group chat opens", AppDriver.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && MessageActivity.class.getName().equals(next.getComponent().getClassName());
		}, 10000));
		Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String gid = group.getStringExtra("sender");
		JsonElement made = MessagesKit.api(ME, "team/get/" + gid, null);
		assertTrue(made.toString(), made.toString().contains(BOB) && made.toString().contains(CAROL));
		// stored() writes each row as sender>receiver:body, so this line asks for a row from SELF
		// to the new group with the body "Group chat".
		assertTrue(MessagesKit.stored(), MessagesKit.stored().contains("SELF>" + gid + ":Group chat"));
	}

	/**
	 * The ids go in as a String array under the same key the picker's result uses.
	 */
	private static Intent picked(String... ids) {
		return new Intent().putExtra("selected_contact_ids", ids);
	}
}
