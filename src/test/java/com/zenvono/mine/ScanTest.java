/*
 * Drives the QR scanner screen under Robolectric by feeding its camera a preview frame that holds
 * a generated QR code, then checks which screen the decoded text leads to. The scan helper starts
 * the scanner and creates its surface. It reads the camera back out of CameraManager and paints
 * the code into a blank frame of the preview's size. It then hands the frame to the camera's
 * preview callback, idles the main looper until the scanner finishes, and follows the activity it
 * started. The one test scans twice: plain text leads to the result screen, a URL on the backend's
 * base to the web page.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.codescan.MipcaActivityCapture;
import com.zenvono.ui.codescan.ScanResultActivity;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.widgets.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner — a link opens the web page, other text the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** Opens the scanner, holds a QR code of text before the camera and returns the screen that follows. */
	static Activity scan(String text) throws Exception {
		// a phone set to silent: the scanner only vibrates
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// AppDriver.start returns the running scanner, whose window already holds the preview
		// SurfaceView.
		Activity scanner = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class));
		SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder();
		((SurfaceHolder.Callback) scanner).surfaceCreated(holder);
		// The camera is only read after surfaceCreated has run; the frame below is sized from its
		// preview parameters.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// the preview frame (NV21): the code's dark and light modules in the luminance plane
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The code square takes three quarters of the preview's shorter edge, e.g. a 640x480
		// preview gives a side of 360.
		int side = Math.min(size.width, size.height) * 3 / 4;
		// QRCodeWriter scales the code to side by side pixels, so code.get(cx, cy) can be read
		// once per frame pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// Every pixel of the luminance plane is written; the chroma half of the NV21 buffer stays
		// zero.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Shifts frame coordinates so the square sits centred: with 640x480 and side 360,
				// cx = x - 140 and cy = y - 60.
				int cx = x - (size.width - side) / 2, cy = y - (size.height - side) / 2;
				// Pixels outside the square count as light, which leaves a light border around the
				// code.
				boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
				// Luminance 0 is black and 255 white; the byte cast stores 255 as -1, which the
				// decoder reads back as unsigned.
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// Delivers the frame as if the camera had captured it; the scanner's reaction is then
		// posted to the main looper, so the wait below idles it on every check.
		shadowOf(camera).invokePreviewCallback(frame);
		final Activity s = scanner;
		// waitFor returns false if the scanner has not finished within its limit, and the
		// assertion then fails.
		assertTrue(MineDriver.waitFor(() -> {
			ShadowLooper.idleMainLooper();
			return s.isFinishing();
		}));
		// follow returns the activity the finishing scanner started, which the test checks by
		// class.
		return AppDriver.follow(scanner);
	}

	@Test
	public void textShowsTheResultAndALinkOpensTheWebPage() throws Exception {
		// The result screen is expected to show the decoded text verbatim.
		Activity result = scan("seat 12, row C");
		assertEquals(ScanResultActivity.class, result.getClass());
		assertTrue(AppDriver.screenText(result).contains("seat 12, row C"));

		// The same scan with a URL under the backend's base leads to EduWebActivity instead of the
		// result screen.
		Activity web = scan(BackendServer.shared().getBaseUrl() + "web/join?c=42");
		assertEquals(EduWebActivity.class, web.getClass());
	}
}
