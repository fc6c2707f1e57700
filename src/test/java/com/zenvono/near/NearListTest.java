/*
 * Tests SchoolNearFragment on the near tab, with the backend reset and the tab's static data
 * emptied before each test. Shops added to the backend spread the list over two pages: dragging to
 * the last row loads the second, and only once. A pull from the top reloads and shows a shop added
 * after the first load. A school added through the school search shows a clear button in the
 * spinner, and confirming the clear removes it from the spinner and the local store. With backend
 * display mode 1, the tab shows a web view that loads the near page with the session id.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.api.SessionManager;
import com.zenvono.db.droidparts.tables.SchoolEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.ui.near.Schools;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The near tab's list: more shops at its bottom, pull to refresh, removing an added school; and its HTML5 mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NearListTest {
	@Before
	public void start() throws Exception {
		BackendServer.shared().reset();
		NearKit.newProcess();
	}

	/** Drags a finger slowly over v from fromY to toY, holds it still and lifts it. */
	private static void drag(View v, float fromY, float toY) {
		// One down time is shared by all events of the gesture, as the touch system expects within
		// one gesture.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Sixty moves 10 ms apart: dragging from 50 to 900, step 30 is at 50 + 850*30/60 = 475.
		int steps = 60;
		for (int i = 1; i <= steps; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps, 0));
		}
		// A last move at the end point 2 s later, with no distance covered, so the lift carries no
		// speed and the list does not fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
		// Runs the main looper's posted work over 2 s, covering scrolling and any load the drag
		// starts.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Drags the list up until its last row is in view. */
	private static void scrollToBottom(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// At most eight drags; the assertion after the loop fails if the last row is still not
		// visible.
		for (int i = 0; i < 8 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(pull, pull.getHeight() - 50, 50);
		}
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
	}

	@Test
	public void shopFindListLoadsItsNextPageAtTheBottom() throws Exception {
		// 21 more shops, farther than the seed's three: 24 found, 20 to a page
		for (int i = 1; i <= 21; i++) {
			BackendServer.shared().addShop(String.format("{\"code\":\"Q%02d\",\"name\":\"连锁店%02d\",\"url\":\"${base}web/shop/Q%02d\","
					+ "\"kind\":\"1\",\"subKind\":\"11\",\"address\":\"北路%d号\",\"lat\":%.3f,\"lng\":116.3975}", i, i, i, i, 39.95 + i * 0.001));
		}
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		NearKit.waitForText(near.getView(), "Shops nearby");
		PullToRefreshListView pull = (PullToRefreshListView) near.getView().findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// The count before scrolling is the baseline; the assertion checks the difference, not the
		// absolute count.
		int firstPage = list.getCount();
		scrollToBottom(pull);
		assertTrue("the second page is added", AppDriver.waitFor(() -> list.getCount() == firstPage + 4, 10000));
		// A second scroll to the bottom must not load the same page again.
		scrollToBottom(pull);
		String shown = NearKit.text(near.getView());
		// 连锁店18 appearing once means no page was added twice.
		assertTrue(shown, shown.contains("连锁店21") && shown.indexOf("连锁店18") == shown.lastIndexOf("连锁店18"));
	}

	@Test
	public void pullingTheListDownReloadsThePage() throws Exception {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		NearKit.waitForText(near.getView(), "Shops nearby");
		// a shop opens by the school after the page was loaded
		BackendServer.shared().addShop("{\"code\":\"P009\",\"name\":\"新开面包房\",\"url\":\"${base}web/shop/P009\",\"kind\":\"1\","
				+ "\"subKind\":\"11\",\"address\":\"学府路2号\",\"lat\":39.9088,\"lng\":116.3976,\"school\":\"SCH001\",\"tag\":\"推荐\"}");
		PullToRefreshListView pull = (PullToRefreshListView) near.getView().findViewById(R.id.pull_refresh_list);
		assertFalse(NearKit.text(near.getView()).contains("新开面包房"));

		// Starts near the top and drags down 850 pixels, the pull to refresh gesture.
		drag(pull, 50, 900);
		NearKit.waitForText(near.getView(), "新开面包房");
		// Gives the refresh time to finish after the new shop has appeared.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse("the pull ends", pull.isRefreshing());
	}

	@Test
	public void addedSchoolIsRemovedFromTheSchoolListAfterConfirming() {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		NearKit.waitForText(near.getView(), "Shops nearby");
		Spinner schools = (Spinner) near.getView().findViewById(R.id.choox_school_spinner);
		// the last entry opens the school search, where a school not on the platform is added
		schools.setSelection(schools.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// follow returns the search activity the selection started.
		Activity search = AppDriver.follow(near.getActivity());
		((EditText) search.findViewById(R.id.search_input)).setText("育英");
		search.findViewById(R.id.search_button).performClick();
		NearKit.waitForText(search, "育英学校");
		((View) NearKit.viewWithText(search.getWindow().getDecorView(), "育英学校").getParent().getParent())
				.findViewById(R.id.school_add_btn).performClick();
		// Finishing the search returns to the tab, whose spinner then gains the added school.
		search.finish();
		// Three schools before, four after the addition.
		assertTrue(AppDriver.waitFor(() -> schools.getCount() == 4, 10000));
		// The added school is kept in the local store, the one entry there.
		assertEquals(1, SchoolEM.getInstance().listLocal().size());

		// only the added school has a clear button in the opened list
		assertEquals(View.GONE, schools.getAdapter().getDropDownView(0, null, schools).findViewById(R.id.btnClear).getVisibility());
		// Position 2 is the added school's row, the only one whose clear button is visible.
		View clear = schools.getAdapter().getDropDownView(2, null, schools).findViewById(R.id.btnClear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// The clear button asks for confirmation first; the dialog names the school.
		clear.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(NearKit.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("育英学校"));
		NearKit.dialogButton(true);

		// The positive button removes the school from the local store and from the spinner.
		assertEquals(0, SchoolEM.getInstance().listLocal().size());
		assertEquals(3, schools.getCount());
		for (int i = 0; i < schools.getCount(); i++) {
			assertFalse("育英学校".equals(((Schools) schools.getItemAtPosition(i)).name));
		}
		// After the removal, the selection falls on 示范小学.
		assertEquals("示范小学", ((Schools) schools.getSelectedItem()).name);
	}

	@Test
	public void html5DisplayModeShowsTheHomepageWithTheSession() throws Exception {
		// Display mode 1 on the backend puts the tab into its HTML5 mode.
		BackendServer.shared().setDisplayMode(1);
		SipHome home = NearKit.launch(NearKit.ME);
		// Waits for both the preference and a session id, since the URL asserted below contains
		// that id.
		assertTrue(AppDriver.waitFor(() -> PreferencesWrapper.getInstance(home).getBoolean("SchoolNearFragment_html5_mode")
				&& SessionManager.getInstance().getSessionId() != null, 10000));
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("near");
		// The tab's view exists only after the switch is processed, hence the wait before reading
		// it.
		AppDriver.waitFor(() -> home.getCurrentFragment() instanceof SchoolNearFragment && home.getCurrentFragment().getView() != null, 3000);
		View page = home.getCurrentFragment().getView();

		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.info_wv);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.pull_refresh_list).getVisibility());
		String sid = SessionManager.getInstance().getSessionId();
		assertNotNull(sid);
		// The web view loads the base URL's web/near page with the session id as a query
		// parameter.
		assertEquals(BackendServer.shared().getBaseUrl() + "web/near?sessionId=" + sid, shadowOf(web).getLastLoadedUrl());
	}
}
