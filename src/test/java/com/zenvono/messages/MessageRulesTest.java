/*
 * Tests two rules that the chat keeps. The first covers join requests stored as text/joinclass
 * messages: Decline sends Bob the request back with status 2, Accept sends it with status 1, and
 * both answers are stored. The second covers attachments: deleting a message removes only that
 * message's own file. A voice file that has been played stays when a text message is deleted, and
 * a picture's file goes with its message. store puts an inbox message from Bob to me straight into
 * storage, and join builds the JSON of one request.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipMessage;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.utils.HttpMessageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the chat jobs rest on: answering join requests, and what a deletion takes along. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/**
	 * The extra values passed to SipMessage stay the same for every stored message; mime, body,
	 * path and date are the only ones that vary.
	 */
	private static void store(String mime, String body, String path, long date) {
		HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new SipMessage(BOB, ME,
				"sip:" + BOB + "@127.0.0.1", body, mime, date, SipMessage.MESSAGE_INBOX,
				"sip:" + BOB + "@127.0.0.1", path, 100, false, null, ME));
	}

	/**
	 * The student name is concatenated into the JSON without escaping, so it must not contain
	 * quotes or backslashes.
	 */
	private static String join(String student, int status) {
		return "{\"studentName\":\"" + student + "\",\"classesCode\":\"CLS000000101\",\"relation\":\"mother\","
				+ "\"isStudent\":false,\"className\":\"Class 1\",\"sender\":\"" + BOB + "\",\"greeting\":\"let "
				+ student + " in\",\"status\":" + status + "}";
	}

	@Test
	public void declineAndAcceptOfAJoinRequestAreToldApart() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		// Ann's request is a second older than Tom's, so hers is the first row after the headers
		// and his is the next.
		store("text/joinclass", join("Ann", 0), "", System.currentTimeMillis() - 1000);
		store("text/joinclass", join("Tom", 0), "", System.currentTimeMillis());
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(list, "let Tom in", 5000);
		MessagesKit.layout(list);

		// The search is limited to Ann's row, because both rows show a Decline button.
		MessagesKit.viewWithText(list.getChildAt(list.getHeaderViewsCount()), "Decline").performClick();
		SipTestSupport.awaitService();
		RemotePhone.Message answer = bob.awaitMessage(1, 10000);
		assertEquals("text/joinclass", answer.mimeType);
		assertTrue(answer.body, answer.body.contains("Ann") && answer.body.contains("\"status\":2"));

		// Laid out again, since the first answer may have changed the rows.
		MessagesKit.layout(list);
		MessagesKit.viewWithText(list.getChildAt(list.getHeaderViewsCount() + 1), "Accept").performClick();
		SipTestSupport.awaitService();
		answer = bob.awaitMessage(2, 10000);
		assertTrue(answer.body, answer.body.contains("Tom") && answer.body.contains("\"status\":1"));
		assertTrue("the answers are kept", AppDriver.waitFor(() -> MessagesKit.stored().contains("\"status\":2")
				&& MessagesKit.stored().contains("\"status\":1"), 3000));
	}

	@Test
	public void deletingAMessageTakesOnlyItsOwnAttachment() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// Each file gets 2048 zero bytes, so it exists on disk before the messages that point at
		// it are stored.
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File voice = new File(dir, "voice.amr");
		File picture = new File(dir, "pic.jdat");
		for (File f : new File[] { voice, picture }) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[2048]);
			}
		}
		// The dates are 2 s, 1 s and 0 s old, which sets the rows in the order voice, text,
		// picture.
		store("audio/basic", "", voice.getPath(), System.currentTimeMillis() - 2000);
		store("text/plain", "just words", "", System.currentTimeMillis() - 1000);
		store("image/jpeg", "", picture.getPath(), System.currentTimeMillis());
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(list, "just words", 5000);
		MessagesKit.layout(list);
		// The voice message is played first: deleting another message keeps its file.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.content).performClick();
		MessagesKit.contextMenu(MessagesKit.viewWithText(list, "just words"), "Delete");
		assertTrue(voice.exists());
		assertTrue(AppDriver.waitFor(() -> {
			MessagesKit.layout(list);
			return !MessagesKit.text(list).contains("just words");
		}, 3000));
		// With the text message gone, the picture is the second row after the headers.
		MessagesKit.contextMenu(list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.content), "Delete");
		// The wait allows for the file being removed some time after the delete.
		assertTrue("a deleted picture goes with its message", AppDriver.waitFor(() -> !picture.exists(), 3000));
		assertTrue(voice.exists());
	}
}
