/*
 * Seeds received messages with MessagesKit.received, opens MixedSearchActivity from the messages
 * tab's action bar, and types a word. The first test checks that the Messages section shows only
 * matching text, that More results lists one entry per matching conversation, and that a hit
 * starts MessageActivity with a page index. The second test checks the page and in-page index the
 * chat opens at for hits of different ages. Each started activity is read back from the
 * application shadow.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.search.MixedSearchActivity;
import com.zenvono.ui.messages.search.MixedSearchMoreResultActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mixed search of the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void messageRecordsAreFoundByWordAndMoreListsThemAllAndAHitOpensTheChat() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		long t = System.currentTimeMillis();
		// Four conversations each get one "banana bread" message, one millisecond apart, so the
		// word hits four conversations.
		String[] senders = { "13900000001", "13900000002", "13900000003", "13900000004" };
		for (int i = 0; i < senders.length; i++) {
			MessagesKit.received(senders[i], "banana bread " + i, t + i);
		}
		// A non-matching message in a conversation that also has a hit must not show in the
		// results.
		MessagesKit.received("13900000001", "apples only", t + 10);
		MessagesKit.openMessagesTab(home);
		((ActionBar) home.findViewById(R.id.actionbar)).getActionViewAtPosition(0).performClick();
		Activity search = AppDriver.follow(home);
		assertEquals(MixedSearchActivity.class, search.getClass());
		((EditText) search.findViewById(R.id.search_edit)).setText("banana");
		ListView results = (ListView) search.findViewById(R.id.list_view);
		MessagesKit.waitForText(results, "Messages", 3000);
		MessagesKit.layout(results);
		String shown = MessagesKit.text(results);
		assertTrue(shown, shown.contains("banana bread") && !shown.contains("apples"));

		MessagesKit.viewWithText(results, "More results").performClick();
		Activity more = AppDriver.follow(search);
		assertEquals(MixedSearchMoreResultActivity.class, more.getClass());
		ListView all = (ListView) more.findViewById(R.id.list_view);
		// Four entries: one per sender with a hit, not one per matching message.
		assertTrue(AppDriver.waitFor(() -> all.getCount() == 4, 3000));

		// The list's handler needs only the position, so no row view is passed.
		all.performItemClick(null, 0, 0);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.hasExtra("message_page_index"));
	}

	@Test
	public void aHitOnTheOldestMessageOpensTheChatAtThatMessage() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// Going back 100000 ms keeps every seeded date, up to t+25000, in the past.
		long t = System.currentTimeMillis() - 100000;
		// one page of 20 messages, and a page and a short one (25)
		for (int i = 1; i <= 25; i++) {
			if (i <= 20) {
				// Sender 5 gets 20 messages and sender 6 gets 25; in both the hit is i == 1, the
				// oldest.
				MessagesKit.received("13900000005", i == 1 ? "kiwi jam" : "note " + i, t + i * 1000);
			}
			MessagesKit.received("13900000006", i == 1 ? "kiwi pie" : "note " + i, t + i * 1000);
		}
		// Two single-message conversations bring the hit count to four, matching the More results
		// list.
		MessagesKit.received("13900000007", "kiwi tea", t);
		MessagesKit.received("13900000008", "kiwi cake", t);
		MessagesKit.openMessagesTab(home);
		((ActionBar) home.findViewById(R.id.actionbar)).getActionViewAtPosition(0).performClick();
		Activity search = AppDriver.follow(home);
		((EditText) search.findViewById(R.id.search_edit)).setText("kiwi");
		ListView results = (ListView) search.findViewById(R.id.list_view);
		MessagesKit.waitForText(results, "Messages", 3000);
		MessagesKit.layout(results);
		MessagesKit.viewWithText(results, "More results").performClick();
		ListView all = (ListView) AppDriver.follow(search).findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> all.getCount() == 4, 3000));

		java.util.Map<String, String> opened = new java.util.HashMap<String, String>();
		// Each click starts one chat; results are keyed by sender so the list order does not
		// matter.
		for (int i = 0; i < 4; i++) {
			all.performItemClick(null, i, i);
			Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			opened.put(chat.getStringExtra("sender"),
					chat.getIntExtra("message_page_index", -1) + "/" + chat.getIntExtra("message_page_inner_index", -1));
		}
		// pages loaded and the row the chat jumps to: the hit is the first row of the one page (20
		// messages) or of the two pages (25)
		assertEquals("1/0", opened.get("13900000005"));
		// At 20 messages a page, 20 messages fit in one page but 25 need 20 + 5, two pages, and
		// the oldest message is row 0 in both cases.
		assertEquals("2/0", opened.get("13900000006"));
	}
}
