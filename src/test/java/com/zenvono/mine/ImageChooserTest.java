/*
 * Tests the gallery chooser against a provider registered under the media store authority and
 * backed by an in-memory SQLite table. Before each test, three small JPEGs are written to the
 * files dir and inserted into the table, two in the "Camera" bucket and one in "Screenshots", with
 * increasing dates. One test picks with a maximum of 2, previews the picks, runs into the limit
 * and returns the picks. The other uses single choice, so a tap on a photo goes straight to the
 * crop screen, whose result is passed back.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.ui.gallery.CropImageActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.gallery.SimpleCheckBox;
import com.zenvono.ui.messages.PhotoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The image chooser — albums, picking up to the maximum, preview. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {
	/**
	 * Paths of the three files written by photos(), indexed in insertion order; the expected picks
	 * are compared against these.
	 */
	String[] photos = new String[3];

	/** The phone's photos: the media store's image table, answering the chooser's queries. */
	public static class Photos extends ContentProvider {
		/**
		 * Each provider instance gets its own in-memory database, and photos() registers a new
		 * provider before each test, so each test sees only its own three rows.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// Passing null to SQLiteDatabase.create opens an in-memory database; the columns carry
			// the media store names the chooser asks for.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
					+ " _data TEXT, datetaken INTEGER, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// as the media store does: the selection is put in parentheses, "limit" is read from the uri
			String limit = uri.getQueryParameter("limit");
			// Builds the SQL by joining strings and binds only args, so the projection and
			// selection are expected as real columns and a condition. For example, sort "datetaken
			// DESC" with ?limit=1 on the uri ends the query in "ORDER BY datetaken DESC LIMIT 1".
			return db.rawQuery("SELECT " + TextUtils.join(",", projection) + " FROM images WHERE (" + selection + ")"
					+ (sort != null ? " ORDER BY " + sort : "") + (limit != null ? " LIMIT " + limit : ""), args);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the given uri; the first insert gives id 1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report 0 rows.
		 */
		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void photos() throws Exception {
		// Routes the content resolver's EXTERNAL_CONTENT_URI calls to Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		// Bucket per photo index: the "Camera" album gets 2 photos and "Screenshots" gets 1.
		String[] buckets = { "Camera", "Camera", "Screenshots" };
		for (int i = 0; i < photos.length; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			// Writes real JPEG bytes, so the file is a decodable 20×20 image.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			photos[i] = f.getPath();
			ContentValues v = new ContentValues();
			v.put("bucket_id", buckets[i]);
			v.put("bucket_display_name", buckets[i]);
			v.put("_data", f.getPath());
			// Later photos are newer: p0 is 1000, p1 is 1001 and p2 is 1002.
			v.put("datetaken", 1000 + i);
			v.put("date_modified", 1000 + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	@Test
	public void albumsPickUpToTheMaximumAndPreview() {
		// as a screen that sends pictures asks for two at most
		final Activity chooser = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class)
				.putExtra("bundle_key_choose_max_count", 2));
		// The album list loads asynchronously; screenText shows an album's name followed by its
		// count, as in "Camera\n2".
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(chooser).contains("Screenshots")));
		assertTrue(AppDriver.screenText(chooser).contains("Camera\n2"));

		MineDriver.tap(chooser, "Camera");
		final GridView grid = (GridView) chooser.findViewById(android.R.id.list);
		// Camera holds photos 0 and 1, so its grid has two cells.
		assertTrue(MineDriver.waitFor(() -> grid.getChildCount() == 2));
		((SimpleCheckBox) grid.getChildAt(0).findViewById(R.id.album_check)).performClick();
		((SimpleCheckBox) grid.getChildAt(1).findViewById(R.id.album_check)).performClick();
		assertTrue(AppDriver.screenText(chooser).contains("Preview(2)"));

		// Taps the preview label and follows to the screen it opens.
		Activity viewer = MineDriver.tap(chooser, "Preview(2)");
		assertEquals(PhotoViewActivity.class, viewer.getClass());
		assertEquals(2, viewer.getIntent().getStringArrayListExtra("image_list").size());
		viewer.onBackPressed();
		// Hands the viewer's result back to the chooser, as the system would after back.
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
				shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());

		// a third picture is refused: the maximum is 2
		chooser.onBackPressed();
		// The back press returns from the photo grid to the album list, which is awaited again.
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(chooser).contains("Screenshots")));
		MineDriver.tap(chooser, "Screenshots");
		assertTrue(MineDriver.waitFor(() -> grid.getChildCount() == 1));
		SimpleCheckBox third = (SimpleCheckBox) grid.getChildAt(0).findViewById(R.id.album_check);
		// With two already checked, the third click is refused: the box stays unchecked and a
		// toast names the maximum.
		third.performClick();
		assertTrue(!third.isChecked());
		assertEquals("You can choose up to 2 pictures", ShadowToast.getTextOfLatestToast());

		MineDriver.tap(chooser, "OK(2/2)");
		ArrayList<String> picked = shadowOf(chooser).getResultIntent().getStringArrayListExtra("selected_image_list");
		// The picks come back newest first, photos[1] (1001) and then photos[0] (1000), in the
		// order of grid cells 0 and 1.
		assertEquals(Arrays.asList(photos[1], photos[0]), picked);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void aSingleChoiceGoesStraightToCroppingTheTappedPhoto() {
		// as the me tab asks for an avatar
		final Activity chooser = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class)
				.putExtra("multiple_choose", false));
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(chooser).contains("Camera")));
		// When multiple_choose is false, the bottom bar and each photo's check box are hidden.
		assertEquals(View.GONE, chooser.findViewById(R.id.bottom_bar).getVisibility());
		MineDriver.tap(chooser, "Camera");
		final GridView grid = (GridView) chooser.findViewById(android.R.id.list);
		assertTrue(MineDriver.waitFor(() -> grid.getChildCount() == 2));
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.album_check).getVisibility());
		// Cell 0 holds the newest Camera photo, photos[1]; a tap on its image rather than its box
		// starts the crop screen for a result.
		grid.getChildAt(0).findViewById(R.id.album_image).performClick();
		Intent crop = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(photos[1], crop.getStringExtra("image_initial_path"));

		// the cropped picture goes back to the asking screen
		Intent cropped = new Intent().putExtra("image_cropped_path", "/cache/.tmp/1.crop");
		// Delivers a crop result to the chooser; the chooser finishes and passes
		// image_cropped_path on unchanged.
		shadowOf(chooser).receiveResult(crop, Activity.RESULT_OK, cropped);
		assertTrue(chooser.isFinishing());
		assertEquals("/cache/.tmp/1.crop", shadowOf(chooser).getResultIntent().getStringExtra("image_cropped_path"));
	}
}
