/*
 * Checks a script app's menu from end to end over the SIP test network. The test starts the SIP
 * service, logs in as ME, and waits for ME to register. It then connects a remote phone as the
 * script account and opens EduScriptActivity for that account. The screen asks for its menu with a
 * "show" message of type text/api; the script answers with JSON whose arrays line up by index, and
 * tapping an entry sends that entry's command back to the script.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.edu.EduAppFragment;
import com.zenvono.ui.edu.EduScriptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A script app's menu. The app centre opens a script app ("cus") with the intent below;
 * the backend's seed lists none, so the test opens it the way the app centre (or its home-screen
 * shortcut) does, after starting the app.
 */
@RunWith(RobolectricTestRunner.class)
public class EduScriptTest {
	/**
	 * The account that plays the script app, logged in with the same password as ME.
	 */
	static final String SCRIPT = "13800000004";

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		SipTestSupport.startService();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void theMenuComesOverSipAndAnEntrySendsItsCommand() throws Exception {
		EduKit.login(EduKit.ME);
		SipHome home = EduKit.home();
		// ME must be registered before the script phone connects, so that the messages between
		// them can be delivered.
		assertTrue("the app's account registers", AppDriver.waitFor(() -> SipNetwork.isRegistered(EduKit.ME), 10000));
		RemotePhone script = SipNetwork.connect(SCRIPT, EduKit.PASSWORD);
		Activity scripts = AppDriver.start(new Intent(home, EduScriptActivity.class)
				.putExtra(EduAppFragment.PACK_UP_ACCOUNT, SCRIPT).putExtra(EduAppFragment.TITILE, "Timetable"));

		// awaitMessage counts the messages the phone has received, so 1 is the screen's first
		// request.
		RemotePhone.Message show = script.awaitMessage(1, 10000);
		assertNotNull("the menu is asked for", show);
		assertEquals("text/api", show.mimeType);
		assertEquals("show", show.body);

		// Index 1 combines caption "Today", action "message" and param "13800000004 today"; index
		// 0 does nothing and index 2 opens a url.
		script.sendMessage(EduKit.ME, "text/api", "{\"caption\":[\"Lessons\",\"Today\",\"Help\"],"
				+ "\"param\":[\"\",\"" + SCRIPT + " today\",\"http://help.example/\"],"
				+ "\"action\":[\"none\",\"message\",\"url\"],\"type\":[0,1,2]}");
		EduKit.waitForText(scripts, "Today");
		EduKit.tap(scripts, "Today");
		// The second message received; for the param "13800000004 today" the body that arrives is
		// "today".
		RemotePhone.Message today = script.awaitMessage(2, 10000);
		assertNotNull("the entry's command is sent", today);
		assertEquals("today", today.body);
	}
}
