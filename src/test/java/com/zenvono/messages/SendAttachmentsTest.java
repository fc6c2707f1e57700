package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.mine.StickerTest;
import com.zenvono.remote.disk.DiskListFile$Response;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.ExpressionListActivity;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.mine.CloudPickFiles;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** A voice clip, a camera photo, a cloud file and a sticker sent from the chat reach the other account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerTest.GifDecoder.class, instrumentedPackages = "pl.droidsonroids.gif")
public class SendAttachmentsTest {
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
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** Waits for bob's first message while the chat's main thread runs (callbacks post to it). */
	private static RemotePhone.Message received(RemotePhone bob) throws InterruptedException {
		RemotePhone.Message m = null;
		for (long end = System.currentTimeMillis() + 15000; m == null && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			m = bob.awaitMessage(1, 100);
		}
		return m;
	}

	/** The first http URL in the message's body downloads. */
	private static void assertDownloads(RemotePhone.Message m) throws Exception {
		String url = m.body.substring(m.body.indexOf("http")).split("[\\s\"]")[0];
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(m.body, in.read() >= 0);
		}
	}

	@Test
	public void aHeldDownVoiceClipArrivesWithItsUploadedFile() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		chat.findViewById(R.id.message_record_toggle).performClick();
		View record = chat.findViewById(R.id.message_record);
		touch(record, MotionEvent.ACTION_DOWN);
		// The microphone fills the file the recorder was given while the button is held.
		try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(record, "filePath"))) {
			out.write(new byte[2048]);
		}
		Thread.sleep(1100);
		touch(record, MotionEvent.ACTION_UP);
		RemotePhone.Message m = received(bob);
		assertEquals("audio/basic", m.mimeType);
		assertDownloads(m);
	}

	@Test
	public void aCameraPhotoArrivesWithItsUploadedFile() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ShadowActivity.IntentForResult camera = tapMenu(chat, "Camera");
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera app writes its picture to the file it was given.
		Uri output = camera.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		RemotePhone.Message m = received(bob);
		assertEquals("image/jpeg", m.mimeType);
		assertDownloads(m);
	}

	@Test
	public void aPickedCloudFileArrivesAsItsLink() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		// a file in my cloud disk, as the picker lists it
		MessagesKit.api(ME, "disk/favorite", "{\"urls\":[\"" + BackendServer.shared().getBaseUrl()
				+ "files/ad.png/welcome.png\"]}");
		DiskListFile$Response[] mine = new com.google.gson.Gson().fromJson(MessagesKit.api(ME, "disk/listFile", "{}"),
				DiskListFile$Response[].class);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ShadowActivity.IntentForResult pick = tapMenu(chat, "Cloud file");
		assertEquals(CloudPickFiles.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent(pick.intent)
				.putParcelableArrayListExtra("FILES", new ArrayList<>(Arrays.asList(mine))).putExtra("FROM", 2));
		RemotePhone.Message m = received(bob);
		assertEquals("text/netdisk", m.mimeType);
		assertTrue(m.body, m.body.contains("welcome.png"));
		assertDownloads(m);
	}

	@Test
	public void aTappedStickerArrivesAsAGif() throws Exception {
		// a store opened by an earlier start keeps that start's database
		ReflectionHelpers.setStaticField(com.zenvono.db.droidparts.tables.ExpressionItemEM.class, "instance", null);
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		RemotePhone bob = MessagesKit.phone(BOB);
		ActivityController<MessageActivity> c = ChatTest.openChat(home, BOB);
		MessageActivity chat = c.get();
		tapMenu(chat, "Stickers");
		View stickers = chat.findViewById(R.id.record_panel);
		// none installed yet: Manage opens the sticker packs, where one is installed
		MessagesKit.viewWithText(stickers, "Manage").performClick();
		Activity packs = AppDriver.follow(chat);
		assertEquals(ExpressionListActivity.class, packs.getClass());
		c.pause().stop();
		assertTrue(AppDriver.screenText(packs), AppDriver.waitFor(() -> AppDriver.screenText(packs).contains("Install"), 10000));
		MessagesKit.layout(packs.getWindow().getDecorView());
		MessagesKit.viewWithText(packs.getWindow().getDecorView(), "Install").performClick();
		assertTrue(AppDriver.screenText(packs), AppDriver.waitFor(() -> AppDriver.screenText(packs).contains("Remove"), 15000));
		packs.finish();

		// back in the chat the panel shows the pack's stickers; a tap sends one
		c.restart().resume();
		tapMenu(chat, "Stickers");
		MessagesKit.layout(chat.getWindow().getDecorView());
		View sticker = stickers.findViewById(R.id.select_mall_item);
		assertTrue(MessagesKit.text(stickers), sticker != null);
		touch(sticker, MotionEvent.ACTION_DOWN);
		touch(sticker, MotionEvent.ACTION_UP);
		RemotePhone.Message m = received(bob);
		assertEquals("image/gif", m.mimeType);
		assertTrue(m.body, m.body.contains("smile"));
	}
}
