/*
 * Exercises three photo screens with small JPEGs written to the app's external files directory.
 * PhotoViewActivity is checked for rotation, its selection limit and deletion.
 * PreviewPhotosActivity is checked for saving the swiped-to picture from its popup menu, and
 * ChoosePhotoViewActivity for rotate-and-confirm. Each screen is started from an intent built with
 * extras, and outcomes are read from shadow result codes, result intents, the latest toast and
 * files on disk. Pager moves are followed by idling the main looper so the page change is handled
 * before the next click.
 */
package com.zenvono.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.PopupMenu;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.ui.messages.ChoosePhotoViewActivity;
import com.zenvono.ui.messages.PhotoViewActivity;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.utils.CustomDistribution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The photo viewers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewersTest {

	/**
	 * Writes a 40x30 blank bitmap as a quality-80 JPEG under name and returns its path; calling
	 * again with the same name overwrites the file.
	 */
	private static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return f.getPath();
	}

	@Test
	public void pickingRotatesThePictureAndKeepsToTheLimit() throws Exception {
		String a = picture("a.jpg");
		String b = picture("b.jpg");
		// Both pictures are listed with a already selected and a limit of one; the degrees array
		// has one zeroed slot per listed image.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
				.putStringArrayListExtra("image_list", new ArrayList<String>(Arrays.asList(a, b)))
				.putStringArrayListExtra("selected_image_list", new ArrayList<String>(Arrays.asList(a)))
				.putExtra("selected_image_degrees_array", new int[2]).putExtra("selected_max_count_limit", 1);
		Activity viewer = AppDriver.start(intent);
		// The viewer starts on page 0, so this rotate applies to a, which ends up with 90 in the
		// result.
		viewer.findViewById(R.id.action_rotate).performClick();
		((ViewPager) viewer.findViewById(R.id.photo_view_pager)).setCurrentItem(1);
		// Without idling, the page change to b is still queued and the check tap would act on a.
		ShadowLooper.idleMainLooper();
		// Selecting b would make two picks against a limit of 1, so it is refused with a toast
		// instead.
		viewer.findViewById(R.id.layout_check).performClick();
		assertEquals("You can pick at most 1 pictures", ShadowToast.getTextOfLatestToast());

		// The done button is found by its label, which shows selected count over limit, here 1 of
		// 1.
		MessagesKit.viewWithText(viewer.getWindow().getDecorView(), "Done(1/1)").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		Intent result = shadowOf(viewer).getResultIntent();
		assertEquals(Arrays.asList(a), result.getStringArrayListExtra("selected_image_list"));
		// The result keeps only entries for selected pictures: one entry, 90 from the single
		// rotate of a.
		assertArrayEquals(new int[] { 90 }, result.getIntArrayExtra("selected_image_degrees_array"));
	}

	@Test
	public void deletingTakesThePictureOffTheList() throws Exception {
		String a = picture("a.jpg");
		String b = picture("b.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
				.putStringArrayListExtra("image_list", new ArrayList<String>(Arrays.asList(a, b)))
				.putExtra("image_deleting", true);
		Activity viewer = AppDriver.start(intent);
		((ActionBar) viewer.findViewById(R.id.actionbar)).getActionViewAtPosition(0).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		// Going back is what returns the shortened list, here just b after a was deleted from page
		// 0.
		viewer.onBackPressed();
		assertEquals(Arrays.asList(b), shadowOf(viewer).getResultIntent().getStringArrayListExtra("image_list"));
	}

	@Test
	public void previewSwipesAndSavesThePictureShown() throws Exception {
		String a = picture("a.jpg");
		String b = picture("b.jpg");
		// A plain empty activity serves only as the context that PreviewPhotosActivity is started
		// from.
		Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		// Both files are passed with no URLs, and a is named as the picture shown first.
		PreviewPhotosActivity.startWithFilesAndUrls(host, new ArrayList<String>(Arrays.asList(a, b)), null, a);
		Activity preview = AppDriver.follow(host);
		((ViewPager) preview.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		preview.findViewById(R.id.actionbar_menu_icon).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup is not really shown in Robolectric, so its click listener is called directly
		// with the save item.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_save_photos));
		File[] saved = new File(CustomDistribution.pictureDir).listFiles();
		// Exactly one file must land in pictureDir, and it must match b's length, b being the page
		// shown after the swipe.
		assertTrue(saved != null && saved.length == 1);
		assertEquals(new File(b).length(), saved[0].length());
	}

	@Test
	public void aRotatedPhotoIsConfirmedAsANewFile() throws Exception {
		String a = picture("a.jpg");
		Activity choose = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoViewActivity.class)
				.putExtra("imagePath", a));
		((ActionBar) choose.findViewById(R.id.messageChoosePhotoActionBar)).getActionViewAtPosition(0).performClick();
		choose.findViewById(R.id.layoutChooseConfirm).performClick();
		// Confirmation reports result code 10 rather than RESULT_OK.
		assertEquals(10, shadowOf(choose).getResultCode());
		String rotated = shadowOf(choose).getResultIntent().getStringExtra("rotateImagePath");
		// The returned path must differ from the input and exist, so the rotation wrote a new file
		// instead of reusing a's path.
		assertTrue(rotated, !rotated.equals(a) && new File(rotated).exists());
	}
}
