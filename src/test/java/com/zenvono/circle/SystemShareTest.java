/*
 * Exercises two targets of the system share sheet under Robolectric, with external storage
 * reported mounted and the stub backend reset. Text shared to the contacts screen goes through a
 * faked contact picker result and a confirm screen. It must then arrive at a stub SIP phone
 * registered as 13800000002, with mime type text/share. A file shared to the cloud disk must
 * appear in the backend's file list, and its notification must then open the cloud disk screen.
 * The cancel dialog, started with that notification's id, must remove the notification once
 * confirmed.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.mine.CloudAllActivity;
import com.zenvono.ui.share.CancelUploadConfirmActivity;
import com.zenvono.ui.share.ShareToNetDiskActivity;
import com.zenvono.ui.share.ShareWithContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The system share sheet sending to a contact, and uploading to the cloud disk with a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SystemShareTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		// Mounted storage is needed for the file the upload test writes into the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void sharedTextReachesTheChosenContact() throws Exception {
		CircleKit.loginAndOpenHome();
		// The remote phone connects first so it can receive the shared message, and the test waits
		// up to 10 seconds for its registration.
		RemotePhone li = SipNetwork.connect("13800000002", CircleKit.PASSWORD);
		assertTrue(CircleKit.await(() -> SipNetwork.isRegistered("13800000002"), 10000));
		Activity share = AppDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "看看这个通知").putExtra(Intent.EXTRA_SUBJECT, "通知")
				.setClass(RuntimeEnvironment.getApplication(), ShareWithContactsActivity.class));
		// The contact picker it opens answers with the chosen contact.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// receiveResult answers the picker intent the share screen started with RESULT_OK and the
		// chosen id, as the picker would.
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("selected_contact_ids", new String[] { "13800000002" }));
		share.findViewById(R.id.btn_send).performClick();
		Activity confirm = AppDriver.follow(share);
		String to = ((TextView) confirm.findViewById(R.id.name)).getText().toString();
		// Either the contact's name or the bare number is accepted, so the check holds whether or
		// not the name was resolved.
		assertTrue(to, to.equals("李老师") || to.equals("13800000002"));
		confirm.findViewById(R.id.btn_send).performClick();
		// The test waits for the SIP service before awaiting the phone's message, with up to 10
		// seconds for the message to arrive.
		SipTestSupport.awaitService();
		RemotePhone.Message m = li.awaitMessage(1, 10000);
		assertEquals("text/share", m.mimeType);
		assertTrue(m.body, m.body.contains("看看这个通知"));
	}

	@Test
	public void sharedFileIsUploadedAndItsNotificationOffersCancel() throws Exception {
		// Only a login is needed here; no home screen is opened for the upload.
		CircleKit.login(CircleKit.ME);
		File file = new File(Environment.getExternalStorageDirectory(), "课程表.txt");
		// The file's content is UTF-8 text, and its name is what the disk listing and the dialog
		// are checked for.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("周一 语文".getBytes("UTF-8"));
		}
		AppDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
				.setClass(RuntimeEnvironment.getApplication(), ShareToNetDiskActivity.class));
		// The lambda returns false on any API failure, so the wait keeps polling instead of
		// throwing.
		assertTrue(CircleKit.await(() -> {
			try {
				return CircleKit.api(CircleKit.ME, "disk/listFile", "{}").toString().contains("课程表.txt");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Unwraps the first notification's content PendingIntent to its saved intent and compares
		// the target class with the cloud disk screen.
		assertTrue("once uploaded the notification opens the cloud disk", CircleKit.await(() -> CloudAllActivity.class.getName()
				.equals(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName()), 3000));

		// While uploading, the notification opened the cancel dialog with these extras.
		Activity dialog = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CancelUploadConfirmActivity.class)
				.putExtra("TAG", file.getPath()).putExtra("FILENAME", file.getName())
				.putExtra("NOTIFICATION_ID", shadowOf(nm).getActiveNotifications()[0].getId()));
		// The cancel screen shows its message in a dialog, so the text is read from the latest
		// dialog's decor view.
		android.view.View shown = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(CircleKit.text(shown), CircleKit.text(shown).contains("课程表.txt"));
		CircleKit.viewWithText(shown, dialog.getString(R.string.confirm)).performClick();
		// No active notifications after confirming shows that the notification whose id was passed
		// in was cancelled.
		assertEquals("confirming drops the notification", 0, shadowOf(nm).getActiveNotifications().length);
	}
}
