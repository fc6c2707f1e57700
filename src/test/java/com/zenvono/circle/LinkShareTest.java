/*
 * Covers the ways content reaches the circle from outside the compose screen. These are the link
 * share screen, and ShareToCircleActivity answering an ACTION_SEND with plain text, with a web
 * link, and with a JPEG plus a subject. One test runs them in order against the same reset backend
 * and reads each result back from another account's feed.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.api.ShareToCircleActivity;
import com.zenvono.ui.circle.WriteLinkShareActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Sharing a link to the circle, and the system share sheet posting text to the circle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkShareTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
	}

	@Test
	public void linkAndSharedTextBecomeCirclePosts() throws Exception {
		String link = BackendServer.shared().getBaseUrl() + "web/notice";
		// The group id and group name lists are passed empty.
		Activity share = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WriteLinkShareActivity.class)
				.putExtra("share_link", link)
				.putStringArrayListExtra("SELECT_GROUP_IDS", new ArrayList<String>())
				.putStringArrayListExtra("SELECT_GROUP_NAMES", new ArrayList<String>()));
		((EditText) share.findViewById(R.id.share_circle_link_title)).setText("开学通知");
		((EditText) share.findViewById(R.id.share_edit_view)).setText("大家看看");
		// The send button here is actionbar_item, not the actionbar_item_button used on the
		// compose screen.
		share.findViewById(R.id.actionbar_item).performClick();
		assertTrue(CircleKit.await(share::isFinishing, 5000));
		String feed = CircleKit.feed("13800000002", false).toString();
		// The stored post must hold the comment text, the title and the link path; the whole feed
		// text serves as the failure message.
		assertTrue(feed, feed.contains("大家看看") && feed.contains("开学通知") && feed.contains("web/notice"));

		Activity sheet = AppDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "运动会改到周五")
				.setClass(RuntimeEnvironment.getApplication(), ShareToCircleActivity.class));
		sheet.findViewById(R.id.ok).performClick();
		// The shared text is looked for in the feed until the wait ends, and request errors count
		// as not yet.
		assertTrue(CircleKit.await(() -> {
			try {
				return CircleKit.feed("13800000002", false).toString().contains("运动会改到周五");
			} catch (Exception e) {
				return false;
			}
		}, 5000));

		// Sharing a bare link should make the screen show the page's text; the assertion expects
		// text from the stub page within 10000.
		Activity page = AppDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, link)
				.setClass(RuntimeEnvironment.getApplication(), ShareToCircleActivity.class));
		TextView pageText = (TextView) page.findViewById(R.id.share_circle_content);
		assertTrue("a shared web page shows its text", AppDriver.waitFor(() -> pageText.getText().toString().contains("guest"), 10000));

		// External storage is marked mounted before the image share, as ComposeAttachmentsTest
		// does before every test.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "meeting.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40x30 JPEG is written so the share has image data to send.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		Activity picture = AppDriver.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).putExtra(Intent.EXTRA_SUBJECT, "家长会")
				.setClass(RuntimeEnvironment.getApplication(), ShareToCircleActivity.class));
		picture.findViewById(R.id.ok).performClick();
		// The post is found by having the subject as its content, and it must carry an
		// imageAttachment in its files.
		assertTrue("a photo shared with a subject goes out as the post's picture", CircleKit.await(() -> {
			try {
				for (JsonElement post : CircleKit.feed("13800000002", false).getAsJsonArray()) {
					if ("家长会".equals(post.getAsJsonObject().get("content").getAsString())) {
						return post.getAsJsonObject().getAsJsonArray("files").toString().contains("imageAttachment");
					}
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
	}
}
