/*
 * Drives the cloud-file detail page under Robolectric against the shared backend server. A file
 * message is launched on the page, and its primary button is checked: it reads Download, then Open
 * once the fetch finishes, and a second click starts a view intent. The forward button is checked
 * through ME's disk/listFile, and the share button through the picker it starts. The SIP service
 * is stopped after each test, so each test logs in from the start.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cloud file's page. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskFileTest {
	@BeforeClass
	public static void server() throws Exception {
		// The returned server is not kept; the call only makes sure it exists before any test
		// builds a URL from getBaseUrl.
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void aSentFileDownloadsOpensIsSavedToMyCloudAndShared() throws Exception {
		Activity home = MessagesKit.loginAndOpenHome(ME);
		NetDiskMessage file = new NetDiskMessage();
		file.fileName = "welcome.png";
		// The URL points under the server's files path, so the Download click fetches a real
		// response rather than failing offline.
		file.url = BackendServer.shared().getBaseUrl() + "files/ad.png/welcome.png";
		file.id = 1;
		file.fileSize = 1000;
		NetDiskFileDetailActivity.launchRecent(home, file);
		Activity page = AppDriver.follow(home);
		Button primary = (Button) page.findViewById(R.id.primary_button);
		assertEquals("Download", primary.getText().toString());
		primary.performClick();
		// The label changes only after the asynchronous download completes; waitFor polls up to
		// 10000 ms and the assertion fails with "downloaded" on timeout.
		assertTrue("downloaded", AppDriver.waitFor(() -> "Open".contentEquals(primary.getText()), 10000));
		// The same button now opens the local copy; the shadow records the ACTION_VIEW start
		// instead of launching a viewer.
		primary.performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());

		page.findViewById(R.id.forward_button).performClick();
		// Forwarding saves into ME's cloud disk on the server, so success is polled through the
		// API, and a failed call during polling counts as not yet saved.
		assertTrue("saved to my cloud", AppDriver.waitFor(() -> {
			try {
				return MessagesKit.api(ME, "disk/listFile", "{}").toString().contains("welcome.png");
			} catch (Exception e) {
				return false;
			}
		}, 10000));

		page.findViewById(R.id.share_button).performClick();
		// Sharing starts the picker for a result, so it is read from the for-result queue rather
		// than getNextStartedActivity.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(PickContactsOrGroups.class.getName(), pick.getComponent().getClassName());
	}

	@Test
	public void aDownloadedJpegPictureIsShownOnItsPage() throws Exception {
		Activity home = MessagesKit.loginAndOpenHome(ME);
		NetDiskMessage file = new NetDiskMessage();
		file.fileName = "photo.jpeg";
		file.url = BackendServer.shared().getBaseUrl() + "files/ad.png/photo.jpeg";
		file.id = 2;
		file.fileSize = 1000;
		NetDiskFileDetailActivity.launchRecent(home, file);
		Button download = (Button) AppDriver.follow(home).findViewById(R.id.primary_button);
		download.performClick();
		assertTrue("downloaded", AppDriver.waitFor(() -> "Open".contentEquals(download.getText()), 10000));
		// A fresh page for the same already-downloaded file should find the local copy and show
		// the preview without another click.
		NetDiskFileDetailActivity.launchRecent(home, file);
		assertEquals(View.VISIBLE, AppDriver.follow(home).findViewById(R.id.preview).getVisibility());
	}
}
