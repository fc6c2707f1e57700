/*
 * Robolectric tests of the chat's sight-video recorder and of the clip views shown in message
 * rows. find is a depth-first search that skips hidden subtrees. openRecorder goes through the
 * attach panel's "Video" item. clips gathers one visible clip view per shown row, and touch sends
 * a synthetic touch event just inside a view. Shadows supply what Robolectric lacks: a camera,
 * media durations, a Wi-Fi network and surfaces. ReflectionHelpers reads private fields of the
 * preview and the player to see when the camera is ready and when a player is held or released.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipMessage;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.messages.sightvideo.SightVideoPluginContainerViewPlus;
import com.zenvono.utils.HttpMessageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The sight-video recorder in the chat and clips in their rows. */
@RunWith(RobolectricTestRunner.class)
public class SightVideoTest {
	@BeforeClass
	public static void server() throws Exception {
		// Starts the shared backend once for the class; the return value is not used.
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** The first shown view of type under v, or null. */
	private static <T> T find(View v, Class<T> type) {
		// A view that is INVISIBLE or GONE hides its whole subtree, even children marked visible,
		// so a closed recorder counts as absent.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The view is tested before its children, so the result is the first match in pre-order,
		// with children searched in index order.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Attach, then Video: the recorder over the chat, or null. */
	private static SightVideoPluginContainerViewPlus openRecorder(MessageActivity chat) {
		// The attach panel's menus need external storage reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.message_attach).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		MessagesKit.layout(chat.getWindow().getDecorView());
		MessagesKit.viewWithText(chat.findViewById(R.id.file_panel), "Video").performClick();
		// The search starts at the decor view so that it also covers views added over the chat's
		// content.
		return find(chat.getWindow().getDecorView(), SightVideoPluginContainerViewPlus.class);
	}

	/** The clip views shown in the chat's rows, oldest first. */
	private static List<SightVideoDisplayView> clips(ListView list) {
		// A ListView only has child views for the rows it lays out, so the rows are laid out first
		// and only those rows are inspected.
		MessagesKit.layout(list);
		List<SightVideoDisplayView> clips = new ArrayList<SightVideoDisplayView>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows with no visible clip view are skipped, so a text row such as the earlier "look"
			// is not counted.
			SightVideoDisplayView clip = find(list.getChildAt(i), SightVideoDisplayView.class);
			if (clip != null) {
				clips.add(clip);
			}
		}
		return clips;
	}

	private static void touch(View v, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// getLeft and getTop are relative to at's parent, so the point is 5 px inside at's
		// top-left corner when v is that parent, as the callers pass it. Down time and event time
		// are both now, and metaState is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.getLeft() + 5, at.getTop() + 5, 0));
	}

	@Test
	public void theVideoMenuOpensTheRecorderOverTheChatAndBackClosesIt() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		SightVideoPluginContainerViewPlus recorder = openRecorder(chat);
		assertNotNull("the recorder shows", recorder);
		// The recorder's camera preview must be showing as soon as it opens.
		assertTrue(recorder.isPreviewShowing());

		chat.onBackPressed();
		// Back closes the recorder, so no visible recorder remains anywhere in the window.
		assertNull("Back closes the recorder", find(chat.getWindow().getDecorView(), SightVideoPluginContainerViewPlus.class));
		assertFalse("and leaves the chat open", chat.isFinishing());
	}

	@Test
	public void aReceivedClipPlaysInItsRowAndOpensFullScreen() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		// Every data source the media player shadow is given reports a 4000 ms duration and a
		// preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// A 20 KiB file of zero bytes is the clip on disk; the player shadow provides its
		// duration, not the file's content.
		File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mdat");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write(new byte[20 * 1024]);
		}
		// Stores a received video message from BOB straight into the local message store, without
		// the network. The body is JSON with the clip's path and 3 seconds, with mime type
		// video/mpeg, in the inbox.
		HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new SipMessage(BOB, ME,
				"sip:" + BOB + "@127.0.0.1", "{\"video\":\"" + clip.getPath() + "\",\"seconds\":3}", "video/mpeg",
				System.currentTimeMillis(), SipMessage.MESSAGE_INBOX, "sip:" + BOB + "@127.0.0.1", clip.getPath(), 100,
				false, null, ME));
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.layout(list);
		SightVideoDisplayView video = find(list, SightVideoDisplayView.class);
		assertNotNull(video);
		assertEquals(clip.getPath(), video.getDataSource());
		// The clip starts playing in its row without a tap.
		assertTrue("the clip plays in its row", video.isPlaying());

		// paused and played again, the clip still has a surface to draw on
		TextureView texture = find(video, TextureView.class);
		// Robolectric never makes a texture available, so the listener is called by hand with a
		// 100x100 SurfaceTexture.
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		Object player = ReflectionHelpers.getField(texture, "mPlayer");
		// The texture view's private player holds an inner media player only while playback is
		// going on; wait up to 5 s for it to appear.
		assertTrue(AppDriver.waitFor(() -> ReflectionHelpers.getField(player, "mMediaPlayer") != null, 5000));
		SightVideoDisplayView.pauseCurrentVideo();
		// Pausing the current video releases that inner player, so the field goes back to null.
		assertTrue(AppDriver.waitFor(() -> ReflectionHelpers.getField(player, "mMediaPlayer") == null, 5000));
		SightVideoDisplayView.playCurrentVideo();
		assertTrue(video.isPlaying());
		// After playing again, the output surface the player draws on must still be valid.
		assertTrue("the surface is still usable", ((Surface) ReflectionHelpers.getField(player, "mOutputSurface")).isValid());

		video.performClick();
		Intent full = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertTrue(String.valueOf(full.getData()), String.valueOf(full.getType()).startsWith("video/"));
	}

	@Test
	public void aRecordedClipPlaysInItsRowAndSoDoesAReceivedOne() throws Exception {
		// Uses its own pair of accounts, separate from ME and BOB.
		SipHome home = MessagesKit.loginAndOpenHome("13800000002");
		RemotePhone dave = MessagesKit.phone("13800000004");
		ActivityController<MessageActivity> withDave = ChatTest.openChat(home, "13800000004");
		MessageActivity chat = withDave.get();
		// Sending "look" first makes the clip Dave's second message, which is why awaitMessage(2,
		// …) is used below.
		ChatTest.send(chat, "look");
		// a phone with a back camera, that plays clips, on Wi-Fi (received clips download on Wi-Fi)
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		SightVideoPluginContainerViewPlus recorder = openRecorder(chat);
		MessagesKit.layout(chat.getWindow().getDecorView());
		SurfaceView preview = find(recorder, SurfaceView.class);
		// The fake surface holder never creates a surface itself, so each registered callback is
		// told by hand that one exists.
		for (SurfaceHolder.Callback window : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			window.surfaceCreated(preview.getHolder());
		}
		// The preview clears its private init thread when camera setup ends; wait up to 5 s for
		// that.
		assertTrue("the camera opens", AppDriver.waitFor(() -> ReflectionHelpers.getField(preview, "mInitThread") == null, 5000));
		View hold = MessagesKit.viewWithText(recorder, "Hold");
		// The press goes to the parent of the "Hold" label, with the point just inside the label.
		touch((View) hold.getParent(), MotionEvent.ACTION_DOWN, hold);
		// the camera fills the clip's file while the button is held
		try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(preview, "mVideoFilename"))) {
			out.write(new byte[20 * 1024]);
		}
		// Advances the main looper by 4 seconds so the clip has some length before the button is
		// released.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		touch((View) hold.getParent(), MotionEvent.ACTION_UP, hold);
		recorder.findViewById(R.id.sight_video_send).performClick();

		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		assertTrue("the sent clip plays in its row", AppDriver.waitFor(
				() -> clips(list).size() == 1 && clips(list).get(0).isPlaying(), 15000));
		// The clip is Dave's second message; the first is "look".
		RemotePhone.Message sent = dave.awaitMessage(2, 5000);
		assertEquals("video/mpeg", sent.mimeType);

		withDave.pause().stop();
		// CAROL returns the same body, so the received clip refers to what the app really
		// uploaded. The Wi-Fi setting above lets it download.
		MessagesKit.phone(MessagesKit.CAROL).sendMessage("13800000002", "video/mpeg", sent.body);
		ListView fromCarol = ((PullToRefreshListView) ChatTest.openChat(home, MessagesKit.CAROL).get()
				.findViewById(R.id.refresh_message_list)).getRefreshableView();
		assertTrue("the received clip plays in its row", AppDriver.waitFor(
				() -> clips(fromCarol).size() == 1 && clips(fromCarol).get(0).isPlaying(), 15000));
	}
}
