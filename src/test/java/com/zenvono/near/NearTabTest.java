/*
 * Checks the near tab's page for the seeded school. The page must show the school's name, its kind
 * labels, the recommended shops, and the shops found around it after the "Shops nearby" heading.
 * It also checks that the carousel's first page opens the school's web page. The backend is reset
 * once per class and the app process before each test.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.near.SchoolNearFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The near tab: the school's page of carousel, kinds and shops, and the shops found around it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NearTabTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared().reset();
	}

	@Before
	public void start() throws Exception {
		NearKit.newProcess();
	}

	@Test
	public void nearTabShowsTheSchoolPageAndTheShopsAroundIt() throws Exception {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		View page = near.getView();
		// Waiting for the heading means the page and the nearby list have loaded before the text
		// is read.
		NearKit.waitForText(page, "Shops nearby");
		String shown = NearKit.text(page);
		assertTrue(shown, shown.contains("示范小学"));
		assertTrue(shown, shown.contains("餐饮") && shown.contains("文具"));
		assertTrue(shown, shown.contains("推荐") && shown.contains("校门口快餐店"));
		// the shops found around the school, nearest first, after its own list
		assertTrue(shown, shown.indexOf("Shops nearby") < shown.lastIndexOf("鲜果奶茶"));

		// The pager's first child is the carousel page on show. Clicking it should start the web
		// screen for the seeded school.
		View carouselPage = ((android.view.ViewGroup) page.findViewById(R.id.vPager)).getChildAt(0);
		carouselPage.performClick();
		Intent web = NearKit.nextStarted();
		assertEquals(EduWebActivity.class.getName(), web.getComponent().getClassName());
		// The URL ends in the school's id and is built from the stub server's base address.
		assertEquals(BackendServer.shared().getBaseUrl() + "web/school/SCH001", web.getStringExtra(EduWebActivity.EXTRA_URL));
	}
}
