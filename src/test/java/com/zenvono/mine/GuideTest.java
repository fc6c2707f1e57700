/*
 * Checks the first-run guides that the app adds as views on the activity's window. One test logs
 * in, expects exactly one new-features guide, taps it away and expects none on the next launch.
 * The other test drives an add-friends guide through both of its steps. guidesOn reads the
 * window's views through Robolectric's shadow, and tapAnywhere sends one tap. Both tests start
 * through MineDriver.launch, which clears the static managers and logs in.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.R;
import com.zenvono.ui.guide.UserGuide;
import com.zenvono.ui.guide.UserGuideAddFriends;
import com.zenvono.ui.guide.UserGuideNewFeatures;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** A first-run guide lies over the screen once, until tapped away. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * Runs once before all tests of the class; there is no per-test reset here, so the two tests
	 * share the backend's state.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/**
	 * Only guides still attached to the window are returned, so a size of 0 means that every guide
	 * has been dismissed.
	 */
	static List<UserGuide> guidesOn(Activity a) {
		List<UserGuide> out = new ArrayList<UserGuide>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
			if (v instanceof UserGuide) {
				out.add((UserGuide) v);
			}
		}
		return out;
	}

	static void tapAnywhere(View v) {
		// Both events share the down time t, and the up comes 50 ms later at the same point (5,5),
		// so the view sees one complete tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void newFeaturesGuideShowsOnTheFirstRunOnly() {
		Activity home = MineDriver.launch("13800000001");
		List<UserGuide> shown = guidesOn(home);
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof UserGuideNewFeatures);
		tapAnywhere(shown.get(0));
		assertEquals(0, guidesOn(home).size());

		// The second launch skips MineDriver.launch's static resets and login, so the shown flag
		// must outlive the first activity.
		Activity next = AppDriver.launch();
		assertEquals(0, guidesOn(next).size());
	}

	@Test
	public void aTwoStepGuideTurnsToItsSecondStepAndIsDoneAfterTheSecondTap() {
		Activity home = MineDriver.launch("13800000001");
		// Clears whatever first-run guides the login brought up, so that only the add-friends
		// guide is left to check.
		for (UserGuide g : guidesOn(home)) {
			tapAnywhere(g);
		}
		// as the messages tab's "+" action shows it: its button registered as both steps
		UserGuideAddFriends guide = new UserGuideAddFriends(home);
		View plus = home.findViewById(R.id.actionbar);
		guide.addTargetView(plus);
		guide.addTargetView(plus);
		guide.show();
		// Step one shows the normal done button; after the first tap the pressed one shows, and
		// the guide stays attached until the second tap.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_done_normal).getVisibility());
		tapAnywhere(guide);
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_done_normal).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_done_pressed).getVisibility());
		assertTrue(guidesOn(home).contains(guide));
		tapAnywhere(guide);
		assertTrue(!guidesOn(home).contains(guide));
		// The flag is read from a fresh instance, so the test expects it to be kept beyond the
		// guide object that was shown.
		assertTrue(new UserGuideAddFriends(home).wasShown());
	}
}
