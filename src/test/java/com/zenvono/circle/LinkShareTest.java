package com.zenvono.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
		Activity share = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WriteLinkShareActivity.class)
				.putExtra("share_link", link)
				.putStringArrayListExtra("SELECT_GROUP_IDS", new ArrayList<String>())
				.putStringArrayListExtra("SELECT_GROUP_NAMES", new ArrayList<String>()));
		((EditText) share.findViewById(R.id.share_circle_link_title)).setText("开学通知");
		((EditText) share.findViewById(R.id.share_edit_view)).setText("大家看看");
		share.findViewById(R.id.actionbar_item).performClick();
		assertTrue(CircleKit.await(share::isFinishing, 5000));
		String feed = CircleKit.feed("13800000002", false).toString();
		assertTrue(feed, feed.contains("大家看看") && feed.contains("开学通知") && feed.contains("web/notice"));

		Activity sheet = AppDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "运动会改到周五")
				.setClass(RuntimeEnvironment.getApplication(), ShareToCircleActivity.class));
		sheet.findViewById(R.id.ok).performClick();
		assertTrue(CircleKit.await(() -> {
			try {
				return CircleKit.feed("13800000002", false).toString().contains("运动会改到周五");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
	}
}
