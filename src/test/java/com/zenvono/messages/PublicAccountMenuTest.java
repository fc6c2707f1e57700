/*
 * Opens ME's chats with two public accounts and taps an item on each menu bar. For s0002 the tap
 * must send a message, captured by MessagesKit.recordSends as sender|mime|body, carrying the
 * item's key. For s0001 the tap must start EduWebActivity instead.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A public account's chat shows its menus; "click" sends the key, "view" opens the page. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountMenuTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/**
	 * Menus arrive after the chat opens, so this polls up to 10000 ms for the bar to be visible
	 * and to contain item, failing with a message that names it.
	 */
	private static View menuBar(MessageActivity chat, String item) {
		View bar = chat.findViewById(R.id.message_menu_bar);
		assertTrue("the menu bar shows " + item, AppDriver.waitFor(() -> bar.isShown()
				&& MessagesKit.text(bar).contains(item), 10000));
		return bar;
	}

	@Test
	public void menusLoadAndClickSendsTheKeyAndViewOpensThePage() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		java.util.List<String> sent = MessagesKit.recordSends();
		MessageActivity library = ChatTest.openChat(home, "s0002").get();
		((View) MessagesKit.viewWithText(menuBar(library, "我的借阅"), "我的借阅").getParent()).performClick();
		// Lets the service deliver the queued send before the recorded list is checked.
		SipTestSupport.awaitService();
		assertTrue(sent.toString(), sent.contains("s0002|text/api|borrowed"));

		// The second account's item is a page link, so its tap starts an activity rather than
		// sending anything.
		MessageActivity notices = ChatTest.openChat(home, "s0001").get();
		((View) MessagesKit.viewWithText(menuBar(notices, "通知"), "通知").getParent()).performClick();
		Intent web = shadowOf(notices).getNextStartedActivity();
		assertEquals(EduWebActivity.class.getName(), web.getComponent().getClassName());
	}
}
