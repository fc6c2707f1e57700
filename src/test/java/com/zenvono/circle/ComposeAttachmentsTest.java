/*
 * Publishes circle posts with each kind of attachment and checks what the backend stores: up to
 * nine album photos, a place from the map screen, and a file from the cloud disk. Each test opens
 * the compose screen with compose(), intercepts the picker it starts, and answers it with
 * receiveResult, so the picker screen itself never runs. publish() types the text, sends, waits
 * for the screen to finish, and finds the new post in the feed by its exact text. It returns the
 * first entry of that post's files array parsed as JSON, and the tests read imageAttachment,
 * locAttachment or diskAttachment from it.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.remote.disk.DiskListFile$Response;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.WriteShareActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.mine.ICloudActivity;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Album photos, a place and a cloud-disk file go out with a circle post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComposeAttachmentsTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		// Resetting before each test keeps earlier tests' posts out of the feed that publish()
		// searches.
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@Test
	public void albumPhotosAreUploadedAndListedUpToNine() throws Exception {
		Activity compose = compose();
		ArrayList<String> photos = new ArrayList<String>();
		// Nine real JPEG files are written so the uploads have bytes to send. Each one is 20+i
		// pixels wide, so p0 is 20x20, p8 is 28x20, and no two files are the same.
		for (int i = 0; i < 9; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			photos.add(f.getPath());
		}
		ShadowActivity.IntentForResult album = pickFromAlbum(compose);
		assertEquals(ImageChooserActivity.class.getName(), album.intent.getComponent().getClassName());
		// The first pick allows the full nine.
		assertEquals(9, album.intent.getIntExtra("bundle_key_choose_max_count", 0));
		shadowOf(compose).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putExtra("selected_image_list", new ArrayList<String>(photos.subList(0, 3))));
		album = pickFromAlbum(compose);
		// With three photos already in the grid, the next picker is capped at 9 - 3 = 6.
		assertEquals("six places are left", 6, album.intent.getIntExtra("bundle_key_choose_max_count", 0));
		shadowOf(compose).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putExtra("selected_image_list", new ArrayList<String>(photos.subList(3, 9))));
		GridView grid = (GridView) compose.findViewById(R.id.gv_pickup_image);
		// Once the grid holds nine photos the add cell is dropped, so the adapter count is exactly
		// 9; a toast with the image_max text is expected as well.
		assertEquals("nine photos and no add cell", 9, grid.getAdapter().getCount());
		assertEquals(compose.getString(R.string.image_max), ShadowToast.getTextOfLatestToast());

		// The stored post lists the nine upload URLs under originalImagePath.
		JsonArray urls = publish(compose, "春游的照片").getAsJsonObject("imageAttachment").getAsJsonArray("originalImagePath");
		assertEquals(9, urls.size());
		for (JsonElement url : urls) {
			// Each URL must point at the stub backend and be readable, which shows the photo was
			// uploaded rather than only referenced by a local path.
			assertTrue(url.getAsString(), url.getAsString().startsWith(BackendServer.shared().getBaseUrl()));
			try (InputStream in = new URL(url.getAsString()).openStream()) {
				assertTrue("the photo was uploaded", in.read() >= 0);
			}
		}
	}

	@Test
	public void aPickedPlaceGoesOutWithThePost() throws Exception {
		Activity compose = compose();
		compose.findViewById(R.id.llyt_location).performClick();
		ShadowActivity.IntentForResult map = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(MapLocationActivity.class.getName(), map.intent.getComponent().getClassName());
		// The place the map screen would return is built by hand and handed back under
		// key_location_message.
		LocationMessage place = new LocationMessage();
		place.setAddress("人民公园");
		place.setLat(31.2);
		place.setLon(121.4);
		place.setUrl(BackendServer.shared().getBaseUrl() + "files/school.png/school.png");
		shadowOf(compose).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("key_location_message", place));
		// The chosen address must show on the compose screen before anything is sent.
		assertEquals("人民公园", ((TextView) compose.findViewById(R.id.tv_location_name)).getText().toString());

		JsonObject loc = publish(compose, "公园里的班级活动").getAsJsonObject("locAttachment");
		assertEquals("人民公园", loc.get("address").getAsString());
		// Coordinates are compared with a tolerance of 1e-6 because they travel through JSON as
		// doubles.
		assertEquals(31.2, loc.get("lat").getAsDouble(), 1e-6);
		assertEquals(121.4, loc.get("lon").getAsDouble(), 1e-6);
	}

	@Test
	public void aPickedCloudFileGoesOutWithThePost() throws Exception {
		Activity compose = compose();
		compose.findViewById(R.id.rlly_net_disk).performClick();
		ShadowActivity.IntentForResult cloud = shadowOf(compose).getNextStartedActivityForResult();
		// The cloud disk picker is recognised by its action string rather than by its class.
		assertEquals(ICloudActivity.SELECT_ACTION, cloud.intent.getAction());
		// One entry is built as the disk list would return it. Its size of 282 must come back as
		// fileSize and its url unchanged; its id is not checked.
		DiskListFile$Response file = new DiskListFile$Response();
		file.id = 7;
		file.name = "school.png";
		file.url = BackendServer.shared().getBaseUrl() + "files/school.png/school.png";
		file.size = 282;
		ArrayList<DiskListFile$Response> files = new ArrayList<DiskListFile$Response>();
		files.add(file);
		shadowOf(compose).receiveResult(cloud.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("FILES", files).putExtra("FROM", 2));
		// The picked file's name must show on screen before sending.
		assertEquals("school.png", ((TextView) compose.findViewById(R.id.tv_file)).getText().toString());

		JsonObject disk = publish(compose, "下学期的课表").getAsJsonObject("diskAttachment");
		assertEquals("school.png", disk.get("fileName").getAsString());
		assertEquals(file.url, disk.get("url").getAsString());
		assertEquals(282, disk.get("fileSize").getAsLong());
	}

	/** The compose screen as the circle tab's "new post" opens it. */
	static Activity compose() {
		// Opens the compose screen with KEY_IS_WORK_OR_CIRCLE 3 and CIRCLE_TYPE 1, whereas
		// ComposeTest opens its leave request with 4 and 2.
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WriteShareActivity.class)
				.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3).putExtra(CircleFragment.CIRCLE_TYPE, 1));
	}

	/** Taps the grid's add cell, then "album" in the sheet that comes up; returns the picker asked for. */
	static ShadowActivity.IntentForResult pickFromAlbum(Activity compose) {
		// Runs pending main-thread work so the grid has laid out its children before getChildAt is
		// called.
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) compose.findViewById(R.id.gv_pickup_image);
		// The add cell is taken to be the grid's last child, which is why the same lookup works on
		// every pick.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_gallery).performClick();
		// Returns the next activity started for a result; the caller answers it with
		// receiveResult.
		return shadowOf(compose).getNextStartedActivityForResult();
	}

	/** Writes text, taps send and returns the attachment the published post carries in the backend. */
	static JsonObject publish(Activity compose, String text) throws Exception {
		((EditText) compose.findViewById(R.id.et_share_message)).setText(text);
		compose.findViewById(R.id.actionbar_item_button).performClick();
		// The wait of 20000 is longer than the 5000 used in ComposeTest, to leave room for the
		// photo uploads.
		assertTrue("published", CircleKit.await(compose::isFinishing, 20000));
		for (JsonElement p : CircleKit.feed(CircleKit.ME, false).getAsJsonArray()) {
			// Matches on exact equality of content, so a post whose text only contains the search
			// text is skipped.
			if (text.equals(p.getAsJsonObject().get("content").getAsString())) {
				// Each files entry is a JSON string that holds an object, so it is parsed a second
				// time; only the first entry is read.
				return JsonParser.parseString(p.getAsJsonObject().getAsJsonArray("files").get(0).getAsString()).getAsJsonObject();
			}
		}
		// Fails the test if no post in the feed carries exactly this text.
		throw new AssertionError("no post " + text);
	}
}
