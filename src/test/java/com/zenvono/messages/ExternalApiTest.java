/*
 * Tests two entry points that use the running app. The first is a SENDTO intent with a sip: URI
 * and a "content" extra. The manifest must route it to MessageSendApi, and starting that activity
 * must deliver the text to Bob. The second is the roles screen, which for me must list exactly two
 * identities that include both expected names.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageSendApi;
import com.zenvono.ui.messages.UserRolesActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The external send API and a user's identities. */
@RunWith(RobolectricTestRunner.class)
public class ExternalApiTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void aSendToIntentSendsTheTextThroughTheService() throws Exception {
		MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sip:" + BOB)).putExtra("content", "sent by another app");
		// Resolving through the package manager checks that the manifest's intent filter really
		// matches this intent.
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(MessageSendApi.class.getName(), handler.activityInfo.name);
		// The intent is given the resolved class name, so the activity started is the one that was
		// matched.
		AppDriver.start(intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
		SipTestSupport.awaitService();
		assertEquals("sent by another app", bob.awaitMessage(1, 10000).body);
	}

	@Test
	public void rolesListTheUsersIdentities() {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		UserRolesActivity.launch(home, ME);
		android.app.Activity roles = AppDriver.follow(home);
		ListView list = (ListView) roles.findViewById(android.R.id.list);
		// Polls until the list holds exactly two rows, since it fills in after the screen opens.
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 5000));
		MessagesKit.layout(list);
		assertTrue(MessagesKit.text(list), MessagesKit.text(list).contains("张老师")
				&& MessagesKit.text(list).contains("示范小学"));
	}
}
