/*
 * Robolectric tests that log in, open a chat, send an attachment from the chat's attach panel and
 * check what a RemotePhone receives. tapMenu opens the panel, clicks one item and returns the
 * request that click started. The test then hands that request back to the chat with receiveResult
 * and a made-up picker reply, so the picker screens never have to run, except the map screen in
 * the location test. The backend server starts once for the class. After each test, stop() clears
 * the transfer singletons and the SIP service, so the next test begins like a fresh start of the
 * app.
 */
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
import android.widget.ListView;

import com.baidu.mapapi.StandInPlaces;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.ViewLocationActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Attachments chosen in the chat's menu panel reach the other account. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaTest {
	@BeforeClass
	public static void server() throws Exception {
		// Called for its side effect of bringing up the shared backend before any test; the
		// returned server is not used here.
		BackendServer.shared();
	}

	@After
	public void stop() throws Exception {
		// The transfer stores are opened once per process, on that process's database: the next
		// test is a new start of the app.
		for (Class<?> c : new Class<?>[] { com.zenvono.db.droidparts.tables.TransferProgressEM.class,
				com.zenvono.utils.http.TransferProgressManager.class, com.zenvono.utils.http.FileTransfer.class }) {
			// Each listed class must declare a field named exactly "instance", or getDeclaredField
			// throws NoSuchFieldException and the teardown fails.
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// The target is null because the field is static; the next getInstance call then
			// builds a new object on the next test's database.
			instance.set(null, null);
		}
		SipTestSupport.stopService();
		// Both properties are cleared so that the values set by the map test do not carry over
		// into tests that never set them.
		System.clearProperty(StandInPlaces.LOCATION_PROPERTY);
		System.clearProperty(StandInPlaces.PLACES_PROPERTY);
	}

	/** Opens the attachment panel and taps the menu titled title; returns what it asked to start. */
	private static ShadowActivity.IntentForResult tapMenu(MessageActivity chat, String title) {
		// The menus need a storage card.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.message_attach).performClick();
		// Runs main-looper tasks due within 200 ms, so the panel opened by the click is in place
		// before it is searched.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		View panel = chat.findViewById(R.id.file_panel);
		MessagesKit.layout(chat.getWindow().getDecorView());
		View menu = MessagesKit.viewWithText(panel, title);
		// The panel's text goes into the failure message, so a failing test shows which titles
		// were there instead.
		if (menu == null) {
			throw new AssertionError("no " + title + " in " + MessagesKit.text(panel));
		}
		// Earlier starts (the chat itself) are not this menu's.
		while (shadowOf(chat).getNextStartedActivityForResult() != null) {
		}
		// With older requests drained, the next request is the one this click made; null means the
		// menu started nothing for a result.
		menu.performClick();
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	@Test
	public void anAlbumPictureArrivesWithItsUploadedFile() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		// A real 64x48 JPEG at quality 80 is written to the app's external files directory, so the
		// upload has a decodable file to send.
		File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dog.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ShadowActivity.IntentForResult album = tapMenu(chat, "Album");
		assertEquals(ImageChooserActivity.class.getName(), album.intent.getComponent().getClassName());
		// Plays the image chooser's reply: RESULT_OK with a one-path list under
		// "selected_image_list". The chooser activity itself is never started.
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"selected_image_list", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		// Waits up to 15 seconds for the first message to reach BOB.
		RemotePhone.Message m = bob.awaitMessage(1, 15000);
		assertEquals("image/jpeg", m.mimeType);
		String url = m.body.substring(m.body.indexOf("http"));
		url = url.split("\\s")[0];
		try (InputStream in = new URL(url).openStream()) {
			// Reading a single byte is enough to show that the URL serves the uploaded content.
			assertTrue("the picture was uploaded", in.read() >= 0);
		}
	}

	@Test
	public void aPlacePickedOnTheMapArrivesWithItsPictureAndOpensTheMapWhenReceived() throws Exception {
		// Sets the device position and the nearby places, entries split by ';' and fields by '|':
		// a name, then two coordinates. The second coordinate is the latitude, which the last
		// assertion checks (31.201).
		System.setProperty(StandInPlaces.LOCATION_PROPERTY, "121.4,31.2,25");
		System.setProperty(StandInPlaces.PLACES_PROPERTY, "Main Street 1|121.4001|31.2001;Harbour Gate|121.403|31.201");
		SipHome home = MessagesKit.loginAndOpenHome("13800000002");
		RemotePhone dave = MessagesKit.phone("13800000004");
		ActivityController<MessageActivity> withDave = ChatTest.openChat(home, "13800000004");
		ShadowActivity.IntentForResult pick = tapMenu(withDave.get(), "Location");
		// the system starts the screen that answers the chat's request
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The package manager resolves which activity answers the request, and its class name is
		// set so AppDriver.start can launch it directly. If nothing resolves, this throws a
		// NullPointerException.
		Activity map = AppDriver.start(new Intent(asked).setClassName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(asked, 0).activityInfo.name));
		// the bubble over my position lists the places near; the second nearest is picked and sent
		AppDriver.findClickable(map.findViewById(R.id.map_view)).performClick();
		ShadowLooper.idleMainLooper();
		((ListView) map.findViewById(R.id.address_list)).performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		((ActionBar) map.findViewById(R.id.ActionBar)).getActionViewAtPosition(0).performClick();
		// Hands the map's result code and intent to the chat, as the system would when the map
		// screen finishes.
		shadowOf(withDave.get()).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		RemotePhone.Message m = dave.awaitMessage(1, 15000);
		assertEquals("text/loc", m.mimeType);
		// A location message's body is JSON, parsed here with Gson into the app's LocationMessage.
		LocationMessage place = new com.google.gson.Gson().fromJson(m.body, LocationMessage.class);
		assertEquals("Harbour Gate", place.getAddress());
		// Loads the place's picture over the network with ImageIO, showing that the URL serves a
		// decodable image that is 300 pixels wide.
		java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new URL(place.getUrl()));
		assertEquals(300, picture.getWidth());

		// The first chat is paused and stopped before the chat with CAROL opens, as happens when
		// the user leaves it.
		withDave.pause().stop();
		// CAROL sends back the same JSON body, so the receiving side is tested on a body the app
		// itself produced.
		MessagesKit.phone(MessagesKit.CAROL).sendMessage("13800000002", "text/loc", m.body);
		MessageActivity fromCarol = ChatTest.openChat(home, MessagesKit.CAROL).get();
		ListView messages = ((PullToRefreshListView) fromCarol.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.waitForText(messages, "Harbour Gate", 5000);
		MessagesKit.layout(messages);
		((View) MessagesKit.viewWithText(messages, "Harbour Gate").getParent()).performClick();
		Intent shown = shadowOf(fromCarol).getNextStartedActivity();
		assertEquals(ViewLocationActivity.class.getName(), shown.getComponent().getClassName());
		// The opened screen receives the LocationMessage as a serializable extra; its latitude
		// must match Harbour Gate's to within 1e-6.
		assertEquals(31.201, ((LocationMessage) shown.getSerializableExtra("location")).getLat(), 1e-6);
	}

	@Test
	public void aPickedNameCardIsSentOnceConfirmed() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		// the contacts tab brings the account's contacts into the address book
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contacts");
		// Waits up to 15 seconds until the address book can look up CAROL's name card.
		assertTrue("Carol reached the address book", AppDriver.waitFor(
				() -> com.zenvono.api.EduContacts.getNameCardByUsername(home, MessagesKit.CAROL) != null, 15000));
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ShadowActivity.IntentForResult pick = tapMenu(chat, "Name card");
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("selected_contact_ids", new String[] { MessagesKit.CAROL }));
		ShadowLooper.idleMainLooper();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// A short 500 ms wait that yields nothing shows the card is held back while the dialog is
		// up. Because && short-circuits, the wait only runs once the dialog is showing.
		assertTrue("sent only once confirmed", ask != null && ask.isShowing() && bob.awaitMessage(1, 500) == null);
		// The positive button confirms, and only then may the card reach BOB.
		ask.findViewById(R.id.basic_dialog_positive).performClick();
		RemotePhone.Message m = bob.awaitMessage(1, 15000);
		assertEquals("text/namecard", m.mimeType);
		assertTrue(m.body, m.body.contains(MessagesKit.CAROL));
	}
}
