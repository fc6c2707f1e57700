/*
 * Tests the me tab: its grid of presets, internal apps and badges, and changing the avatar. Each
 * test logs in as 13800000001 through MineDriver.openMeTab, and the backend is reset before every
 * test. The avatar test plays the camera by writing a JPEG to the path the app asked for. It then
 * starts the crop screen from the app's intent and feeds each result back, then polls the profile
 * API until the upload shows.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.remote.sys.InternalApps;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.gallery.CropImageActivity;
import com.zenvono.ui.mine.MineFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/** The me tab — its grid, its badges and changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/**
	 * Resets the backend so that one test's changes, such as an uploaded avatar, do not carry into
	 * the next.
	 */
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void gridShowsPresetsInternalAppsAndBadges() {
		MineFragment me = MineDriver.openMeTab("13800000001");
		final GridView grid = (GridView) me.getView().findViewById(R.id.information);
		// 8 presets, then the backend's 2 internal apps
		assertTrue(MineDriver.waitFor(() -> grid.getAdapter().getCount() == 10));
		final Activity home = me.getActivity();
		// The message is the screen text, so a failure shows what was on screen.
		assertTrue(AppDriver.screenText(home), MineDriver.waitFor(() -> AppDriver.screenText(home).contains("Balance 500MB")));
		String screen = AppDriver.screenText(home);
		assertTrue(screen, screen.contains("My space") && screen.contains("Push"));
		// Position 8 is the first entry after the presets; its item is the backend's
		// InternalApps.Response, and its name comes from the backend.
		assertEquals("校园新闻", ((InternalApps.Response) grid.getAdapter().getItem(8)).name);
		assertTrue("free disk space", screen.contains("100.00MB free"));
		// one approval waits for this user, so "my work" carries the badge 1
		assertTrue(screen, screen.contains("\n1\n"));
		// an internal app opens its page
		assertEquals(EduWebActivity.class, MineDriver.tapGrid(me, 8).getClass());
	}

	@Test
	public void avatarIsTakenCroppedAndUploaded() throws Exception {
		MineFragment me = MineDriver.openMeTab("13800000001");
		Activity home = me.getActivity();
		// Tapping the profile header opens the dialog that offers "Take a photo".
		me.getView().findViewById(R.id.top_my_info_root).performClick();
		MineDriver.tapInDialog("Take a photo");

		// the camera writes its picture where the app asked
		Intent capture = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Drops the capture intent from the application's queue so that a later
		// getNextStartedActivity returns the crop intent; the peek above left home's for-result
		// queue untouched.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The EXTRA_OUTPUT uri carries a file path chosen by the app; a 200×150 JPEG written there
		// is the camera's picture.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Consumes the capture request and delivers RESULT_OK with an empty intent, since the
		// picture is already in the file.
		MineDriver.returnResult(home, Activity.RESULT_OK, new Intent());

		// crop: the crop screen opens on the photo; its finish action saves the square
		Intent cropIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(photo.getPath(), cropIntent.getStringExtra("image_initial_path"));
		// Starts the crop activity from the intent the app issued, as the system would.
		final Activity crop = AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Waits until the photo is loaded into the PhotoView before OK is tapped.
		assertTrue(MineDriver.waitFor(() -> ((PhotoView) crop.findViewById(R.id.crop_image)).getDrawable() != null));
		MineDriver.tap(crop, "OK");
		assertTrue(MineDriver.waitFor(crop::isFinishing));
		Intent cropped = shadowOf(crop).getResultIntent();
		assertTrue(new File(cropped.getStringExtra("image_cropped_path")).length() > 0);
		// Pops the crop request from home's for-result queue and delivers the crop screen's result
		// to home.
		MineDriver.returnResult(home, Activity.RESULT_OK, cropped);

		// The upload is asynchronous, so the profile is polled; a failed call counts as not yet,
		// and the reply is the status code followed by the body.
		assertTrue(MineDriver.waitFor(() -> {
			try {
				return MineDriver.call("13800000001", "GET", "apis/oap/profile", null).contains("\"headUrl\":\"http");
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
