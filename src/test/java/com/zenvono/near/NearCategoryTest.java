/*
 * Tests SchoolNearCategoryActivity, opened from the food kind on the near tab. Before each test
 * the backend is reset and the near tab's static data is emptied, and the device position and
 * places are set through system properties, which are cleared after each test. The first test
 * filters by sub-kind and by around me, and checks that opening a shop passes the device
 * coordinates in its URL. The second adds shops so the list spans two pages, loads the second by
 * dragging, and checks that a pause and resume goes back to the first page and that pulling down
 * shows a newly added shop. The third checks that a filter chosen after the second page replaced
 * the list instead of adding to it.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.near.SchoolNearCategoryActivity;
import com.zenvono.ui.near.SchoolNearFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The shops of one kind, filtered by sub-kind and by where they are searched around. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NearCategoryTest {
	@BeforeClass
	public static void server() throws Exception {
		// Before runs the same reset for every test; this one only covers the class start.
		BackendServer.shared().reset();
	}

	@Before
	public void start() throws Exception {
		BackendServer.shared().reset();
		// Run after the reset, so the tab fetches its kinds and schools again from the fresh
		// backend.
		NearKit.newProcess();
		// the device stands at the milk tea shop
		System.setProperty("zenvono.location", "116.412,39.921");
		// One place, name|longitude|latitude, at exactly the device position.
		System.setProperty("zenvono.places", "育才街3号|116.412|39.921");
	}

	@After
	public void clearLocation() {
		System.clearProperty("zenvono.location");
		System.clearProperty("zenvono.places");
	}

	/** Opens the near tab and taps the kind "餐饮" (food); returns the kind screen once it shows its shops. */
	private static Activity openFoodKind() {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		// Waits for the tab's own list before looking for the kind label, since the label is part
		// of that content.
		NearKit.waitForText(near.getView(), "Shops nearby");
		View kindLabel = NearKit.viewWithText(near.getView(), "餐饮");
		((View) kindLabel.getParent()).findViewById(R.id.imageView).performClick();
		Activity kind = AppDriver.follow(near.getActivity());
		assertEquals(SchoolNearCategoryActivity.class, kind.getClass());
		// The kind screen loads its shops after it opens, so this waits for a known food shop
		// before returning.
		NearKit.waitForText(kind, "鲜果奶茶");
		return kind;
	}

	@Test
	public void kindScreenFiltersBySubKindAndAroundMeAndOpensAShopWithItsPosition() throws Exception {
		Activity kind = openFoodKind();
		String shown = NearKit.text(kind);
		// The unfiltered food list holds the fast food shop but not the stationery shop, which
		// belongs to another kind.
		assertTrue(shown, shown.contains("校门口快餐店") && !shown.contains("书香文具店"));

		// sub-kind "饮品" (drinks) keeps the milk tea shop only
		kind.findViewById(R.id.near_school_sub_kind_container).performClick();
		// Both filter containers open this same ListView, which is read once and reused for the
		// second filter.
		ListView filter = (ListView) kind.findViewById(R.id.near_school_kind_lv);
		// Lets the opened filter fill its rows before an item is clicked.
		ShadowLooper.idleMainLooper();
		filter.performItemClick(null, 2, 2);
		// The boolean from waitFor is ignored; if the list never changes, the assertion below
		// fails and shows the screen text.
		AppDriver.waitFor(() -> !NearKit.text(kind).contains("校门口快餐店"), 10000);
		shown = NearKit.text(kind);
		// Before around me is chosen, the distance is not counted from the device, which stands at
		// the shop.
		assertTrue(shown, shown.contains("鲜果奶茶") && shown.contains("1.8km"));

		// "around me": the distance now counts from the device, which stands at the shop
		kind.findViewById(R.id.near_school_kind_container).performClick();
		ShadowLooper.idleMainLooper();
		// After the kind container is opened, row 1 of the same ListView is the around me choice.
		filter.performItemClick(null, 1, 1);
		// The device coordinates equal the shop's, so its distance shows as 0m.
		NearKit.waitForText(kind, "0m");
		assertFalse(NearKit.text(kind).contains("1.8km"));

		NearKit.click(kind, "鲜果奶茶");
		// Takes the started intent without starting the web screen, so its URL can be read.
		Intent web = NearKit.nextStarted();
		assertEquals(EduWebActivity.class.getName(), web.getComponent().getClassName());
		// The coord parameter carries the device's longitude,latitude from the zenvono.location
		// property.
		assertEquals(BackendServer.shared().getBaseUrl() + "web/shop/P003?coord=116.412,39.921",
				web.getStringExtra(EduWebActivity.EXTRA_URL));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownStillReloads() throws Exception {
		// 21 more food shops, farther than the seed's two: 23, 20 to a page
		for (int i = 1; i <= 21; i++) {
			// Shop i gets code and name suffix i, and latitude 39.95 + i*0.001: i = 1 gives
			// 39.951, i = 21 gives 39.971.
			BackendServer.shared().addShop(String.format("{\"code\":\"Q%02d\",\"name\":\"连锁店%02d\",\"url\":\"${base}web/shop/Q%02d\","
					+ "\"kind\":\"1\",\"subKind\":\"11\",\"address\":\"北路%d号\",\"lat\":%.3f,\"lng\":116.3975}", i, i, i, i, 39.95 + i * 0.001));
		}
		Activity kind = openFoodKind();
		PullToRefreshListView pull = (PullToRefreshListView) kind.findViewById(R.id.shop_list_lv);
		ListView list = pull.getRefreshableView();
		int firstPage = list.getCount();
		// At most ten upward drags, stopping as soon as the row count grows.
		for (int i = 0; i < 10 && list.getCount() == firstPage; i++) {
			AppDriver.drag(pull, pull.getHeight() - 50, 50);
			AppDriver.waitFor(() -> list.getCount() > firstPage, 1000);
		}
		// 23 food shops at 20 to a page, so the second page adds exactly 3 rows.
		assertEquals("the next page is added", firstPage + 3, list.getCount());

		// the user leaves the screen and comes back: the list starts again from its first page
		android.app.Instrumentation user = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// Pause and resume run through the instrumentation, as when the user leaves the screen and
		// returns.
		user.callActivityOnPause(kind);
		user.callActivityOnResume(kind);
		// Waits up to 5 s for the count to leave its two-page value; the assertion then requires
		// the first page's count exactly.
		AppDriver.waitFor(() -> list.getCount() != firstPage + 3, 5000);
		assertEquals("the pages are not added twice", firstPage, list.getCount());

		// a shop opens by the school
		BackendServer.shared().addShop("{\"code\":\"P009\",\"name\":\"新开面包房\",\"url\":\"${base}web/shop/P009\",\"kind\":\"1\","
				+ "\"subKind\":\"11\",\"address\":\"学府路2号\",\"lat\":39.9088,\"lng\":116.3976}");
		// At most fifteen downward drags, from near the top to near the bottom, stopping once the
		// new shop shows.
		for (int i = 0; i < 15 && !NearKit.text(kind).contains("新开面包房"); i++) {
			AppDriver.drag(pull, 50, pull.getHeight() - 50);
			AppDriver.waitFor(() -> NearKit.text(kind).contains("新开面包房"), 1000);
		}
		assertTrue("pulling down shows the new shop", NearKit.text(kind).contains("新开面包房"));
	}

	@Test
	public void aFilterChosenAfterTheNextPageLoadsItsFirstPageInPlaceOfTheList() throws Exception {
		// 22 far drinks shops: the food kind has two pages
		for (int i = 1; i <= 22; i++) {
			BackendServer.shared().addShop(String.format("{\"code\":\"Q%02d\",\"name\":\"饮品店%02d\",\"url\":\"${base}web/shop/Q%02d\","
					+ "\"kind\":\"1\",\"subKind\":\"12\",\"address\":\"北路%d号\",\"lat\":%.3f,\"lng\":116.3975}", i, i, i, i, 39.95 + i * 0.001));
		}
		Activity kind = openFoodKind();
		PullToRefreshListView pull = (PullToRefreshListView) kind.findViewById(R.id.shop_list_lv);
		ListView list = pull.getRefreshableView();
		int firstPage = list.getCount();
		for (int i = 0; i < 10 && list.getCount() == firstPage; i++) {
			AppDriver.drag(pull, pull.getHeight() - 50, 50);
			AppDriver.waitFor(() -> list.getCount() > firstPage, 1000);
		}
		assertTrue("the next page is added", list.getCount() > firstPage);

		// sub-kind "快餐" (fast food)
		kind.findViewById(R.id.near_school_sub_kind_container).performClick();
		ListView filter = (ListView) kind.findViewById(R.id.near_school_kind_lv);
		ShadowLooper.idleMainLooper();
		// Row 1 of the sub-kind list is fast food.
		filter.performItemClick(null, 1, 1);
		// All of the added shops' names start with 饮品店, so its absence means none of them is
		// shown.
		AppDriver.waitFor(() -> !NearKit.text(kind).contains("饮品店"), 10000);
		String shown = NearKit.text(kind);
		assertTrue(shown, shown.contains("校门口快餐店") && !shown.contains("饮品店"));

		// the title's popup: kind "文具" (stationery)
		kind.findViewById(R.id.circle_title_layout).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View row = NearKit.viewWithText(popup.getContentView(), "文具");
		// Climbs from the matching TextView to the row that is a direct child of the popup's
		// ListView.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView kinds = (ListView) row.getParent();
		// The row's position is looked up from the view itself; the id passed is 0.
		kinds.performItemClick(row, kinds.getPositionForView(row), 0);
		NearKit.waitForText(kind, "书香文具店");
		// The fast food shop's absence shows the new kind replaced the list instead of adding to
		// it.
		assertFalse(NearKit.text(kind).contains("校门口快餐店"));
	}
}
