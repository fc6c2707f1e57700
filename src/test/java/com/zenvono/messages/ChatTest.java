/*
 * Tests one conversation screen, reached the way the app reaches it. openChat captures the intent
 * that HttpMessageUtils starts and builds the activity from it. send types into the message field
 * and taps send. The tests cover text and emoji arriving on Bob's phone, a first page of 20 older
 * messages with a pull that loads the other 5, a draft that survives the screen being destroyed,
 * and the @ key opening the member picker in a group. The shared server is created once for the
 * class, and the SIP service is stopped after every test.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.GroupMemberActivity;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.MessageDraftsManager;
import com.zenvono.utils.HttpMessageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One conversation: sending, history pages, drafts and the @ member picker. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Only makes sure the shared server exists before the first test; nothing in this class resets
	 * it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/**
	 * loginAndOpenHome starts the service at the start of each test, so stopping it here means
	 * every test runs with a new one.
	 */
	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** Opens the chat with user as the app does and returns its controller. */
	static ActivityController<MessageActivity> openChat(SipHome home, String user) {
		// Under Robolectric the started activity is only recorded, not created. The intent is
		// taken from the shadow application and built into a real, set-up MessageActivity.
		HttpMessageUtils.gotoMessageActivity(home, user);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, intent).setup();
		SipTestSupport.awaitService();
		return c;
	}

	/**
	 * Fills the field and taps send as a user would, then waits on the SIP service, just as
	 * openChat does after setup.
	 */
	static void send(MessageActivity chat, CharSequence text) {
		((EditText) chat.findViewById(R.id.message_text)).setText(text);
		chat.findViewById(R.id.message_button_send).performClick();
		SipTestSupport.awaitService();
	}

	@Test
	public void textAndEmojiReachTheOtherAccountAndShowAsSent() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = openChat(home, BOB).get();
		send(chat, "hi bob");
		// awaitMessage counts every message Bob's phone has received, so 1 is the first message
		// and the 2 used later is the second.
		assertEquals("hi bob", bob.awaitMessage(1, 10000).body);
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(list, "hi bob", 5000);

		EditText edit = (EditText) chat.findViewById(R.id.message_text);
		// Inserts the emoji the way the picker does. 0x1F600 lies outside the basic plane, so the
		// expected body is built with Character.toChars, which gives a surrogate pair of two
		// chars.
		EmojiconsFragment.input(edit, Emojicon.fromCodePoint(0x1F600));
		chat.findViewById(R.id.message_button_send).performClick();
		SipTestSupport.awaitService();
		assertEquals(new String(Character.toChars(0x1F600)), bob.awaitMessage(2, 10000).body);
		assertEquals("the field is cleared after sending", "", edit.getText().toString());
	}

	@Test
	public void olderMessagesPageInAndADraftIsKept() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// The timestamps run from t+1000 to t+25000 ms. All 25 messages are therefore in the past
		// and in order from "old 1" to "old 25".
		long t = System.currentTimeMillis() - 100000;
		for (int i = 1; i <= 25; i++) {
			MessagesKit.received(BOB, "old " + i, t + i * 1000);
		}
		ActivityController<MessageActivity> c = openChat(home, BOB);
		PullToRefreshListView pull = (PullToRefreshListView) c.get().findViewById(R.id.refresh_message_list);
		ListView list = pull.getRefreshableView();
		// The pull-to-refresh list adds header and footer views, so they are subtracted from the
		// adapter count. The first page must hold exactly 20 of the 25 messages.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 20, 5000));
		// The pull gesture ends in the list's refresh listener, as the library calls it on release.
		org.robolectric.util.ReflectionHelpers.<com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>>getField(
				pull, "mOnRefreshListener").onRefresh(pull);
		// Gives the main looper 200 ms of time to run the load that the refresh listener posted.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		// 20 already shown plus the 5 oldest makes 25.
		assertTrue("pulling down loads the 5 older ones", AppDriver.waitFor(() -> list.getAdapter().getCount()
				- list.getHeaderViewsCount() - list.getFooterViewsCount() == 25, 5000));

		((EditText) c.get().findViewById(R.id.message_text)).setText("not sent yet");
		// The draft is checked right after pause, before stop and destroy, so it is the pause step
		// alone that has to save it.
		c.pause();
		assertEquals("not sent yet", MessageDraftsManager.getInstance(c.get()).getDraft(BOB));
		c.stop().destroy();
		// A chat opened again for the same user must restore the saved draft into the field.
		MessageActivity again = openChat(home, BOB).get();
		assertEquals("not sent yet", ((EditText) again.findViewById(R.id.message_text)).getText().toString());
	}

	@Test
	public void typingAtInAGroupOpensTheMemberPicker() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// Creates a group with Bob through the backend API. The chat is then opened with the
		// returned group id in place of a user.
		String gid = MessagesKit.api(ME, "team/create",
				"{\"name\":\"study\",\"introduction\":\"\",\"members\":[\"" + BOB + "\"]}").getAsJsonObject()
				.get("id").getAsString();
		MessageActivity chat = openChat(home, gid).get();
		((EditText) chat.findViewById(R.id.message_text)).append("@");
		// Typing @ has to start GroupMemberActivity for a result, and no send is involved.
		org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(GroupMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
		// A fragment's request code travels in the low 16 bits.
		assertEquals(7, picker.requestCode & 0xffff);
	}
}
