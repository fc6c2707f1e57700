/*
 * Checks the near tab's two bar actions, my orders and the shop search, and its two ad flows: the
 * near ad with its repeat check, and the ad shown at app launch. Every test starts through NearKit
 * against the shared stub backend. AppDriver.follow picks up the activity a click started, and the
 * assertions then read that activity's class, its screen text or the intent it fired. The near ad
 * needs care. A test that opens the tab but is not about the ad dismisses it first with
 * skipNearAd, because otherwise the ad screen may be what follow returns next.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.near.AdShowActivity;
import com.zenvono.ui.near.MyIndentsActivity;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.ui.near.ShopSearchActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** From the near tab's bar: my orders and the shop search; and the ads: the near ad once per picture, the splash ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NearOrdersAndAdsTest {
	/**
	 * Runs once for the whole class, so the server is not reset between tests. Whatever one test
	 * changes on the backend is still there for the next.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared().reset();
	}

	@Before
	public void start() throws Exception {
		// Runs before every test. App-side state is renewed per test, unlike the class-level
		// server reset above.
		NearKit.newProcess();
	}

	/** The near tab's own actions in the home screen's bar: my orders first, then the shop search. */
	private static ViewGroup nearActions(SchoolNearFragment near) {
		// Goes through the fragment's host activity because the bar belongs to the home screen,
		// not to the fragment's own view.
		return (ViewGroup) near.getActivity().findViewById(R.id.actionbar).findViewById(R.id.actionbar_actions);
	}

	@Test
	public void barOpensMyOrdersAndTheShopSearch() {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		// Without this, opening the tab can start the ad screen, as the second test shows. The
		// follow below would then return the ad instead of the orders screen.
		NearKit.skipNearAd();
		nearActions(near).getChildAt(0).performClick();
		Activity orders = AppDriver.follow(near.getActivity());
		assertEquals(MyIndentsActivity.class, orders.getClass());
		NearKit.waitForText(orders, "开学文具套装");
		// The whole screen text is the assertion message, so a failure prints what was actually
		// rendered.
		assertTrue(NearKit.text(orders), NearKit.text(orders).contains("Special offer"));

		nearActions(near).getChildAt(1).performClick();
		Activity search = AppDriver.follow(near.getActivity());
		assertEquals(ShopSearchActivity.class, search.getClass());
		((EditText) search.findViewById(R.id.search_input)).setText("书香");
		// The query goes to the stub backend, and waitForText keeps polling until the matching
		// shop is rendered.
		search.findViewById(R.id.search_button).performClick();
		NearKit.waitForText(search, "书香文具店");
		// A shop whose name lacks the query text must be filtered out of the results.
		assertFalse(NearKit.text(search).contains("校门口快餐店"));
	}

	@Test
	public void nearAdIsShownOncePerPictureAndOpensItsPage() throws Exception {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		// The ad screen is expected only after the ad picture has been downloaded to this path.
		// This waits up to 10 s for the file.
		AppDriver.waitFor(() -> new File(CustomDistribution.nearAdImage).exists(), 10000);
		Activity ad = AppDriver.follow(near.getActivity());
		assertEquals(AdShowActivity.class, ad.getClass());
		ad.findViewById(R.id.adImage).performClick();
		// Tapping the picture closes the ad screen and starts the page it links to.
		assertTrue(ad.isFinishing());
		Intent page = NearKit.nextStarted();
		// The expected URL is built from the stub server's base URL, so it matches whatever
		// address the server is running on.
		assertEquals(BackendServer.shared().getBaseUrl() + "web/promotion", page.getStringExtra(EduWebActivity.EXTRA_URL));

		// a day later the tab asks again, gets the same picture, and does not show it again
		PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).setLong("last_near_check_time",
				System.currentTimeMillis() - 25 * 3600 * 1000L);
		// Switching away from the near tab and back makes it run its check again. The idle between
		// lets the first tab change finish.
		TabHost tabs = (TabHost) near.getActivity().findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("me");
		ShadowLooper.idleMainLooper();
		tabs.setCurrentTabByTag("near");
		// The condition never holds, so this simply lets background work run for 2 s. Its false
		// result is ignored.
		AppDriver.waitFor(() -> false, 2000);
		// Nothing was started: the same picture is not shown a second time.
		assertNull(NearKit.nextStarted());
	}

	@Test
	public void launchShowsTheDayAdThenSipHome() {
		// the first launch fetches the day's ad before anyone logs in
		NearKit.launch(NearKit.ME);
		// The picture lands on disk before any login happens, which shows the fetch needs no
		// account.
		assertTrue(AppDriver.waitFor(() -> new File(CustomDistribution.homepageAdImage).exists(), 10000));

		// Single-element arrays let the lambda record values, because the locals it captures must
		// be effectively final.
		final Activity[] ad = new Activity[1];
		final boolean[] shown = new boolean[1];
		AppDriver.adShown = a -> {
			ad[0] = a;
			// Both checks are read at the moment the hook fires. The ad screen must still be open
			// and must carry the picture as its window background.
			shown[0] = !a.isFinishing() && shadowOf(a.getWindow()).getBackgroundDrawable() instanceof BitmapDrawable;
		};
		Activity home;
		// The hook is put back to a no-op in finally. That way a failed launch does not leave this
		// lambda set for other tests.
		try {
			home = AppDriver.launch();
		} finally {
			AppDriver.adShown = a -> {
			};
		}
		assertTrue("the ad screen showed the picture", shown[0]);
		// By the time launch returns, the ad screen has finished and handed over to the home
		// screen.
		assertTrue("and closed itself", ad[0].isFinishing());
		assertEquals(SipHome.class, home.getClass());
	}
}
