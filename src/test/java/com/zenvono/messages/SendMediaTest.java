package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Job 3: attachments chosen in the chat's menu panel reach the other account. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() throws Exception {
		// The transfer stores are opened once per process, on that process's database: the next
		// test is a new start of the app.
		for (Class<?> c : new Class<?>[] { com.zenvono.db.droidparts.tables.TransferProgressEM.class,
				com.zenvono.utils.http.TransferProgressManager.class, com.zenvono.utils.http.FileTransfer.class }) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SipTestSupport.stopService();
	}

	/** Opens the attachment panel and taps the menu titled title; returns what it asked to start. */
	private static ShadowActivity.IntentForResult tapMenu(MessageActivity chat, String title) {
		// The menus need a storage card.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.message_attach).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		View panel = chat.findViewById(R.id.file_panel);
		MessagesKit.layout(chat.getWindow().getDecorView());
		View menu = MessagesKit.viewWithText(panel, title);
		if (menu == null) {
			throw new AssertionError("no " + title + " in " + MessagesKit.text(panel));
		}
		// Earlier starts (the chat itself) are not this menu's.
		while (shadowOf(chat).getNextStartedActivityForResult() != null) {
		}
		menu.performClick();
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	@Test
	public void anAlbumPictureArrivesWithItsUploadedFile() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dog.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ShadowActivity.IntentForResult album = tapMenu(chat, "Album");
		assertEquals(ImageChooserActivity.class.getName(), album.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"selected_image_list", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		RemotePhone.Message m = bob.awaitMessage(1, 15000);
		assertEquals("image/jpeg", m.mimeType);
		String url = m.body.substring(m.body.indexOf("http"));
		url = url.split("\\s")[0];
		try (InputStream in = new URL(url).openStream()) {
			assertTrue("the picture was uploaded", in.read() >= 0);
		}
	}

	@Test
	public void aPickedPlaceArrivesAsALocation() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ShadowActivity.IntentForResult map = tapMenu(chat, "Location");
		assertEquals("com.zenvono.action.map.Location", map.intent.getAction());
		LocationMessage place = new LocationMessage();
		place.setAddress("Main Street 1");
		place.setLat(31.2);
		place.setLon(121.4);
		place.setUrl(BackendServer.shared().getBaseUrl() + "files/ad.png/welcome.png");
		shadowOf(chat).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("key_location_message", place));
		RemotePhone.Message m = bob.awaitMessage(1, 15000);
		assertEquals("text/loc", m.mimeType);
		assertTrue(m.body, m.body.contains("Main Street 1"));
		assertTrue(AppDriver.waitFor(() -> MessagesKit.stored().contains("Main Street 1"), 5000));
	}

	@Test
	public void aPickedNameCardIsSentOnceConfirmed() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		// the contacts tab brings the account's contacts into the address book
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contacts");
		assertTrue("Carol reached the address book", AppDriver.waitFor(
				() -> com.zenvono.api.EduContacts.getNameCardByUsername(home, MessagesKit.CAROL) != null, 15000));
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ShadowActivity.IntentForResult pick = tapMenu(chat, "Name card");
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("selected_contact_ids", new String[] { MessagesKit.CAROL }));
		ShadowLooper.idleMainLooper();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue("sent only once confirmed", ask != null && ask.isShowing() && bob.awaitMessage(1, 500) == null);
		ask.findViewById(R.id.basic_dialog_positive).performClick();
		RemotePhone.Message m = bob.awaitMessage(1, 15000);
		assertEquals("text/namecard", m.mimeType);
		assertTrue(m.body, m.body.contains(MessagesKit.CAROL));
	}
}
