/*
 * Opens the app centre as the third entry of the me tab's grid after logging in, and waits for the
 * backend's list of apps to show. It then checks that a web-kind app opens EduWebActivity with its
 * title, that a message-kind app opens MessageActivity, and that a long press broadcasts an
 * INSTALL_SHORTCUT intent named after the app, whose target also opens MessageActivity. The
 * backend is reset before the test.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.AppDriver;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app centre of my applications. */
@RunWith(RobolectricTestRunner.class)
public class AppCentreTest {
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void listsTheBackendsAppsOpensThemByKindAndLongPressMakesAShortcut() {
		EduKit.login(EduKit.ME);
		// Position 2 of the me grid opens the app centre.
		Activity apps = EduKit.meGrid(EduKit.meTab(EduKit.home()), 2);
		EduKit.waitForText(apps, "成绩查询");
		assertTrue(AppDriver.screenText(apps).contains("借阅与新书推荐"));

		Activity web = EduKit.tap(apps, "成绩查询");
		assertEquals(EduWebActivity.class, web.getClass());
		assertTrue(AppDriver.screenText(web).contains("成绩查询"));

		assertEquals(MessageActivity.class, EduKit.tap(apps, "校园通知").getClass());

		EduKit.longPress(apps, "图书馆");
		// The newest shortcut broadcast is taken, so a shortcut from an earlier step cannot be
		// read by mistake.
		Intent shortcut = EduKit.lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		assertNotNull(shortcut);
		assertEquals("图书馆", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MessageActivity.class.getName(), target.getComponent().getClassName());
	}
}
