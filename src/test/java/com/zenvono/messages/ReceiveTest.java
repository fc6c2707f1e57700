/*
 * Checks messages arriving from BOB at ME, in the conversation list and in the chat. In the first
 * test BOB's RemotePhone sends over SIP, so the list row must show an unread count and an open
 * chat must receive later messages live. The second test writes picture, voice and location
 * messages straight into the message provider, the way the service stores arrivals. It then taps
 * each bubble and checks the started activity or the audio_read column. Bubbles are found by list
 * position, so the stored dates fix which row is which.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipMessage;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.ConversationsListFragment;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.ui.messages.ViewLocationActivity;
import com.zenvono.utils.HttpMessageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Messages from another account, in the list and in the chat, and tapping them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void receivedMessagesShowUnreadInTheListAndArriveInTheOpenChat() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		ConversationsListFragment f = MessagesKit.openMessagesTab(home);
		RemotePhone bob = MessagesKit.phone(BOB);
		bob.sendMessage(ME, "text/plain", "first");
		bob.sendMessage(ME, "text/plain", "second");
		ListView list = f.getListView();
		// Waiting for the later message means both have arrived before the unread badge is read.
		MessagesKit.waitForText(list, "second", 5000);
		MessagesKit.layout(list);
		View row = list.getChildAt(0);
		// Two unread messages should put a "2" in the row; the failure message shows the row's
		// full text.
		assertTrue(MessagesKit.text(row), MessagesKit.viewWithText(row, "2") != null);

		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		// The list starts the chat through the application, so the application shadow holds the
		// intent.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BOB, open.getStringExtra("sender"));
		// The shadow only records the intent, so the chat is built from it by hand.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(messages, "second", 5000);
		// Sent after the chat is open, this one must appear without reopening it.
		bob.sendMessage(ME, "text/plain", "third");
		MessagesKit.waitForText(messages, "third", 5000);
	}

	@Test
	public void tappingAReceivedPictureVoiceOrPlaceOpensOrPlaysIt() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File picture = new File(dir, "cat.jpg");
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		}
		File voice = new File(dir, "hello.amr");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			// The voice file holds 2048 zero bytes; only its path goes into the message.
			out.write(new byte[2048]);
		}
		// Dates t, t+1 and t+2 fix the order picture, voice, location, which content(0),
		// content(1) and the address row rely on.
		long t = System.currentTimeMillis();
		store("image/jpeg", "", picture.getPath(), t);
		store("audio/basic", "", voice.getPath(), t + 1);
		store("text/loc", "{\"address\":\"Main Street 1\",\"lat\":31.2,\"lon\":121.4}", "", t + 2);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		// The location row shows the address from its JSON body, which makes it the last row to
		// wait for.
		MessagesKit.waitForText(messages, "Main Street 1", 5000);
		MessagesKit.layout(messages);

		content(messages, 0).performClick();
		Intent photo = shadowOf(chat).getNextStartedActivity();
		assertEquals(PreviewPhotosActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringArrayListExtra("FILES").contains(picture.getPath()));

		content(messages, 1).performClick();
		// Playing the clip should set audio_read in the provider, polled for up to 3000 ms.
		assertTrue("the voice message counts as heard", AppDriver.waitFor(() -> audioRead(), 3000));

		((View) MessagesKit.viewWithText(messages, "Main Street 1").getParent()).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(ViewLocationActivity.class.getName(), map.getComponent().getClassName());
	}

	/** Stores a message from Bob as the service does when one arrives. */
	private static void store(String mime, String body, String path, long date) {
		HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new SipMessage(BOB, ME,
				"sip:" + BOB + "@127.0.0.1", body, mime, date, SipMessage.MESSAGE_INBOX,
				"sip:" + BOB + "@127.0.0.1", path, 100, false, null, ME));
	}

	/** The content view (the bubble) of the position-th message row. */
	private static View content(ListView list, int position) {
		// position counts messages only: header views shift children down and scrolled-off rows
		// shift them up, e.g. one header, first visible 0, position 1 gives child 2.
		int first = list.getFirstVisiblePosition();
		return list.getChildAt(position + list.getHeaderViewsCount() - first).findViewById(R.id.content);
	}

	private static boolean audioRead() {
		// Only the first audio/basic row is read, which in this test is the single voice message
		// stored.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SipMessage.MESSAGE_URI,
				new String[] { "audio_read" }, "mime_type=?", new String[] { "audio/basic" }, null);
		try {
			// A null cursor or no matching row counts as not heard.
			return c != null && c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
