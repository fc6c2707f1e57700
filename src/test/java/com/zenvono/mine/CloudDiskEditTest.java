/*
 * Robolectric tests of the cloud disk's edit-mode actions, each checked through the backend rather
 * than only on screen. Before each test, the backend is reset and ME uploads report.txt.
 * tickReport then opens All files, switches to Edit and ticks that file. Contact and group pickers
 * are skipped by replying to their requests with made-up results. BOB's view of the disk is read
 * with MineDriver.call.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.mine.CloudShareActivity;
import com.zenvono.ui.mine.MyCloudDiskHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/** The edit-mode actions of the cloud disk lists: send to a contact, share with a group, stop sharing. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskEditTest {
	/**
	 * Same account as CloudDiskTest, so its helpers openAllFiles and fileOf act on this user's
	 * disk.
	 */
	static final String ME = CloudDiskTest.ME;
	static final String BOB = "13800000002";

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		// Reset first, then the upload, so every test begins with report.txt as ME's only file.
		BackendServer.shared().reset();
		MineDriver.upload(ME, "report.txt", "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	static boolean sharedToBob(String name) {
		try {
			// Any failure of the call counts as "not shared", so a waitFor around this keeps
			// polling instead of throwing.
			return MineDriver.call(BOB, "POST", "clouddisk/disk/fileShare/toMeFileList", "{}").contains(name);
		} catch (Exception e) {
			return false;
		}
	}

	/** All files in edit mode with report.txt ticked. */
	static Activity tickReport() {
		Activity all = CloudDiskTest.openAllFiles();
		MineDriver.tap(all, "Edit");
		MineDriver.tap(all, "report.txt");
		return all;
	}

	@Test
	public void aFileSentToAContactReachesItsAccount() throws Exception {
		// Only this test needs the SIP service, because the file goes out as a message to BOB's
		// RemotePhone.
		SipTestSupport.startService();
		RemotePhone bob = SipNetwork.connect(BOB, MineDriver.PASSWORD);
		Activity all = tickReport();
		// Waits until both accounts are registered on the SIP network before sending.
		assertTrue(MineDriver.waitFor(() -> SipNetwork.isRegistered(ME) && SipNetwork.isRegistered(BOB)));
		MineDriver.tap(all, "Send to contact");
		// peek, unlike get, leaves the contact picker's request in place for returnResult.
		assertEquals(PickContactsOrGroups.class.getName(),
				shadowOf(all).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		MineDriver.returnResult(all, Activity.RESULT_OK, new Intent().putExtra("selected_contact_ids", new String[] { BOB }));
		RemotePhone.Message m = null;
		// The main looper is idled between 100 ms waits so the app's main-thread work keeps
		// running; this gives up after 15 seconds.
		for (long end = System.currentTimeMillis() + 15000; m == null && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			m = bob.awaitMessage(1, 100);
		}
		assertNotNull("no message reached " + BOB, m);
		assertEquals("text/netdisk", m.mimeType);
		assertTrue(m.body, m.body.contains("report.txt"));
		// the file is kept in the receiver's disk too
		assertTrue(MineDriver.call(BOB, "POST", "clouddisk/disk/listFile", "{}").contains("report.txt"));
	}

	@Test
	public void aFileSharedWithAGroupIsSharedWithItsMembers() throws Exception {
		Activity all = tickReport();
		MineDriver.tap(all, "Share");
		// g1001 is a group of me and BOB
		MineDriver.returnResult(all, Activity.RESULT_OK, new Intent().putExtra("selected_contact_ids", new String[] { "g1001" }));
		assertTrue(MineDriver.waitFor(() -> sharedToBob("report.txt")));
	}

	@Test
	public void stoppingASharingTakesTheFileFromTheSharedToMeList() throws Exception {
		String[] file = CloudDiskTest.fileOf("report.txt");
		// The share is set up directly on the backend with the file's id from fileOf, so only the
		// stop-sharing path goes through the UI.
		MineDriver.call(ME, "POST", "clouddisk/disk/fileShare/toPersons",
				"{\"ids\":[" + file[0] + "],\"usernames\":[\"" + BOB + "\"]}");
		assertTrue(sharedToBob("report.txt"));
		// Grid item 3 on the Me tab opens the cloud disk home, as the next assertion checks.
		Activity home = MineDriver.tapGrid(MineDriver.openMeTab(ME), 3);
		assertEquals(MyCloudDiskHomePageActivity.class, home.getClass());
		final Activity shares = MineDriver.tap(home, "My shares");
		assertEquals(CloudShareActivity.class, shares.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(shares).contains("report.txt")));
		MineDriver.tap(shares, "Edit");
		MineDriver.tap(shares, "report.txt");
		// "Stop sharing" is the list's unfollow action
		MineDriver.tap(shares, "Stop sharing");
		assertTrue(MineDriver.waitFor(() -> !sharedToBob("report.txt")));
		assertTrue(MineDriver.waitFor(() -> !AppDriver.screenText(shares).contains("report.txt")));
		// Stopping the share also removes the file from ME's own list of shared files.
		assertFalse(MineDriver.call(ME, "POST", "clouddisk/disk/fileShare/fileList", "{}").contains("report.txt"));
	}
}
