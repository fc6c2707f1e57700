/*
 * Live publishing asked for by the web page through its bridge. Before each test the backend is
 * reset and a back camera and a front camera are registered with the camera shadow. Calling
 * publish binds the settings fragment into the rl container; pressing Start with an rtmp url
 * replaces it with the publishing fragment. That fragment opens a connection to a local socket on
 * which the test plays the server's side of the RTMP handshake. The chosen camera, encoding and
 * resolution are stored in preferences and shown again when publish is called a second time. With
 * a url that is not rtmp, Start leaves the settings screen in place, and leaving before the
 * preview opened means no camera is opened later.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.ksy.recordlib.service.core.KSYStreamerConfig.ENCODE_METHOD;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.rtmp.RtmpPublishFragment;
import com.zenvono.ui.rtmp.RtmpPublishFragment2;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Live publishing, which the page asks for. */
@RunWith(RobolectricTestRunner.class)
public class LivePublishTest {
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
	}

	/**
	 * The fragment in the rl container shows which step is on screen: the settings or the
	 * publishing.
	 */
	static Object bound(Activity web) {
		return ((FragmentActivity) web).getSupportFragmentManager().findFragmentById(R.id.rl);
	}

	/** An RTMP server's side of the handshake; returns what the publisher sends after it. */
	static String serveHandshake(ServerSocket server) throws Exception {
		// The test waits up to 10 s for the publisher to connect and then 3 s for each read.
		server.setSoTimeout(10000);
		Socket s = server.accept();
		s.setSoTimeout(3000);
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The client sends one version byte and a 1536-byte block; the reply of 1 + 1536 + 1536 =
		// 3073 zero bytes stands for the server's version and its two blocks.
		in.readFully(new byte[1 + 1536]);
		s.getOutputStream().write(new byte[1 + 1536 + 1536]);
		in.readFully(new byte[1536]);
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		InputStream raw = s.getInputStream();
		try {
			// Reads until "publish" appears, then keeps reading until a read times out so the
			// command's stream name also arrives; ISO-8859-1 maps each byte to one character, so
			// binary bytes do not break the search.
			for (int n; !rest.toString("ISO-8859-1").contains("publish") && (n = raw.read(b)) > 0;) {
				rest.write(b, 0, n);
			}
			for (int n; (n = raw.read(b)) > 0;) {
				rest.write(b, 0, n);
			}
		} catch (java.net.SocketTimeoutException e) {
			// all sent
		}
		return new String(rest.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void theChosenSettingsAreKeptAndStartPublishesToTheRtmpUrl() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of one connection, bound to the
		// loopback address.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String url = "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/room1";
		Activity web = LiveVideoTest.webPage();
		EduKit.bridge(web).publish(url);
		ShadowLooper.idleMainLooper();
		assertEquals(RtmpPublishFragment.class, bound(web).getClass());

		EduKit.tap(web, "Back camera");
		EduKit.tap(web, "Hardware encoding");
		EduKit.tap(web, "HD");
		EduKit.tap(web, "Start");
		assertEquals(RtmpPublishFragment2.class, bound(web).getClass());
		String sent = serveHandshake(server);
		assertTrue(sent, sent.contains("publish") && sent.contains("room1") && sent.contains("live"));
		EduKit.waitForText(web, "Live: " + url);
		// The encoding choice is also put into the activity's intent, under the key exactly as it
		// is spelled here.
		assertEquals(ENCODE_METHOD.HARDWARE, web.getIntent().getSerializableExtra("ENCDODE_METHOD"));

		PreferencesWrapper prefs = PreferencesWrapper.getInstance(web);
		assertTrue(prefs.getBoolean("is_back_camera"));
		assertEquals(ENCODE_METHOD.HARDWARE.ordinal(), (int) prefs.getIntegerValue("ENCDODE_METHOD"));
		// The HD choice is stored as resolution level 3.
		assertEquals(3, (int) prefs.getIntegerValue("video_resolution"));

		// Going back and calling publish again shows the settings screen, which reads the saved
		// choices back from preferences.
		web.onBackPressed();
		ShadowLooper.idleMainLooper();
		EduKit.bridge(web).publish(url);
		ShadowLooper.idleMainLooper();
		assertTrue("the saved choices show again", web.findViewById(R.id.back_camera_label).isSelected()
				&& web.findViewById(R.id.hardware_label).isSelected() && web.findViewById(R.id.hd_level3_label).isSelected());
		server.close();
	}

	@Test
	public void startDoesNothingForAnUrlThatIsNotRtmp() {
		Activity web = LiveVideoTest.webPage();
		EduKit.bridge(web).publish("http://127.0.0.1/live/room1");
		ShadowLooper.idleMainLooper();
		EduKit.tap(web, "Start");
		// With an http url, Start keeps the settings fragment bound and its Start button still
		// shows.
		assertEquals(RtmpPublishFragment.class, bound(web).getClass());
		assertTrue(AppDriver.screenText(web).contains("Start"));

		// left before its preview opened, the screen opens no camera afterwards
		Object publish = bound(web);
		web.onBackPressed();
		// Running 500 ms of main-looper time lets any delayed preview work happen before the test
		// checks the field.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// A null mCaptureDevice shows that no camera was opened after leaving.
		assertNull(ReflectionHelpers.getField(publish, "mCaptureDevice"));
	}
}
