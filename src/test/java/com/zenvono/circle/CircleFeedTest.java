package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the circle tab's feed of posts, with like and comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleFeedTest {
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
		String seeded = CircleKit.feed(CircleKit.ME, false).getAsJsonArray().get(0).getAsJsonObject().get("id").toString();
		CircleKit.api("13800000002", "share/addComment", "{\"shareId\":" + seeded + ",\"content\":\"几点集合？\"}");
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		CircleKit.row(list, SEEDED).findViewById(R.id.btn_good).performClick();
		assertTrue("my like shows", CircleKit.await(() -> CircleKit.text(CircleKit.row(list, SEEDED)).contains("张老师"), 3000));
		assertTrue(CircleKit.feed("13800000002", false).toString().contains("\"replierName\":\"13800000001\",\"replierCnName\":\"张老师\",\"content\":\"\",\"type\":0"));

		// Tapping someone's comment answers them by name.
		CircleKit.viewWithText(CircleKit.row(list, SEEDED), "几点集合？").performClick();
		EditText input = (EditText) home.findViewById(R.id.comment_input);
		assertEquals("@李老师", input.getHint().toString());
		input.setText("八点");
		home.findViewById(R.id.send_btn).performClick();
		assertTrue(CircleKit.await(() -> CircleKit.text(list).contains("@李老师 八点"), 3000));
		assertTrue(CircleKit.feed("13800000002", false).toString().contains("@李老师 八点"));
	}
}
