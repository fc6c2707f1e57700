package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The circle tab's feed of posts, with like and comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleFeedTest {
	/**
	 * Text of the seeded post, used to find its row.
	 */
	static final String SEEDED = "下周一升旗仪式";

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
	public void circleTabShowsPostsTakesLikesAndReplies() throws Exception {
		// toString keeps the numeric id unquoted, so it can be spliced into the comment body; the
		// newest post is taken to be the seeded one.
		String seeded = CircleKit.feed(CircleKit.ME, false).getAsJsonArray().get(0).getAsJsonObject().get("id").toString();
		// Another user comments first, so there is a comment to answer by tapping it.
		CircleKit.api("13800000002", "share/addComment", "{\"shareId\":" + seeded + ",\"content\":\"几点集合？\"}");
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		CircleKit.row(list, SEEDED).findViewById(R.id.btn_good).performClick();
		// Within 3 s the row must show ME's display name among its likers.
		assertTrue("my like shows", CircleKit.await(() -> CircleKit.text(CircleKit.row(list, SEEDED)).contains("张老师"), 3000));
		assertTrue(CircleKit.feed("13800000002", false).toString().contains("\"replierName\":\"13800000001\",\"replierCnName\":\"张老师\",\"content\":\"\",\"type\":0"));

		// Tapping someone's comment answers them by name.
		CircleKit.viewWithText(CircleKit.row(list, SEEDED), "几点集合？").performClick();
		EditText input = (EditText) home.findViewById(R.id.comment_input);
		// Tapping the comment sets the input hint to "@" plus the commenter's name, and the sent
		// reply is shown with that prefix.
		assertEquals("@李老师", input.getHint().toString());
		input.setText("八点");
		home.findViewById(R.id.send_btn).performClick();
		assertTrue(CircleKit.await(() -> CircleKit.text(list).contains("@李老师 八点"), 3000));
		assertTrue(CircleKit.feed("13800000002", false).toString().contains("@李老师 八点"));
	}

	@Test
	public void scrollingToTheEndLoadsOlderPostsAndPullingDownStillReloads() throws Exception {
		// 18 text posts on the All page, 10 to a page
		for (int i = 1; i <= 17; i++) {
			// These 17 posts plus the seeded one make 18, so at 10 to a page the second page holds
			// 8.
			CircleKit.api("13800000002", "share/publish", "{\"content\":\"通知" + i + "\",\"toOrg\":true,\"files\":[\"{}\"]}");
		}
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		View pull = home.findViewById(R.id.circle_plv_news);
		// Waits for the newest post's row, so the first page has loaded before it is counted.
		CircleKit.row(list, "通知17");
		int firstPage = list.getCount();
		// Drags upwards up to 10 times until the count grows, because a single drag may not reach
		// the load-more trigger.
		for (int i = 0; i < 10 && list.getCount() == firstPage; i++) {
			AppDriver.drag(pull, pull.getHeight() - 50, 50);
			CircleKit.await(() -> list.getCount() > firstPage, 1000);
		}
		// 18 − 10 = 8 rows are added.
		assertEquals("the older page is added", firstPage + 8, list.getCount());

		// Published after the list loaded, so only a reload can show it.
		CircleKit.api("13800000002", "share/publish", "{\"content\":\"新通知\",\"toOrg\":true,\"files\":[\"{}\"]}");
		// Drags downwards up to 15 times, stopping as soon as the new post is on screen.
		for (int i = 0; i < 15 && !CircleKit.text(list).contains("新通知"); i++) {
			AppDriver.drag(pull, 50, pull.getHeight() - 50);
			CircleKit.await(() -> CircleKit.text(list).contains("新通知"), 1000);
		}
		assertTrue("pulling down shows the new post", CircleKit.text(list).contains("新通知"));
	}
}
