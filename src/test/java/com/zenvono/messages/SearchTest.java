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

/** Job 7: the mixed search of the messages tab. */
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
		String[] senders = { "13900000001", "13900000002", "13900000003", "13900000004" };
		for (int i = 0; i < senders.length; i++) {
			MessagesKit.received(senders[i], "banana bread " + i, t + i);
		}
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
		assertTrue(AppDriver.waitFor(() -> all.getCount() == 4, 3000));

		all.performItemClick(null, 0, 0);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.hasExtra("message_page_index"));
	}
}
