package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zenvono.api.SessionManager;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.LauncherUI;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;
import com.zenvono.wizards.LoginActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The app's start: LauncherUI → SplashActivity on the first launch → SipHome; later launches go straight on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		// Destroys the service a test started; stopService does nothing when no test started one.
		SipTestSupport.stopService();
	}

	@Test
	public void firstLaunchShowsSplashAndItsLastPageOpensSipHome() {
		// The flag is static, so it is set here to force the splash path whatever an earlier test
		// left in it.
		LauncherUI.firstLaunch = true;
		Activity splash = AppDriver.launch();
		assertEquals(SplashActivity.class, splash.getClass());
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// No view on page 0 has a click listener, so the first page cannot lead on.
		assertEquals("the first page doesn't lead on", null, AppDriver.findClickable(pager));
		// Index 3 is the last of the 4 pages (count − 1).
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		AppDriver.findClickable(pager).performClick();
		// The intent the tap queued is taken and not followed, so its target can be checked before
		// AppDriver.start opens it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SipHome.class.getName(), next.getComponent().getClassName());
		Activity home = AppDriver.start(next);
		// follow starts what SipHome asked for; with no account row yet, that is expected to be
		// LoginActivity.
		assertEquals("no account yet: SipHome asks for one", LoginActivity.class, AppDriver.follow(home).getClass());
	}

	@Test
	public void laterLaunchGoesStraightToSipHome() {
		SipTestSupport.startService();
		AppDriver.launch();
		// login launches the app itself and waits until the account is registered, so the next
		// launch finds an active account.
		SipTestSupport.login("13800000001", "pass1234");
		Activity second = AppDriver.launch();
		assertEquals(SipHome.class, second.getClass());
		// the session of the signed-in account, which the web pages carry
		assertTrue(AppDriver.waitFor(() -> SessionManager.getInstance().getSessionId() != null, 10000));
		assertEquals("http://web/a?sessionId=" + SessionManager.getInstance().getSessionId(),
				SessionManager.getInstance().getUrlWithSessionId("http://web/a"));
	}

	@Test
	public void adIsFetchedOnlyWhenADayHasPassed() throws Exception {
		SipTestSupport.startService();
		SipTestSupport.login("13800000001", "pass1234");
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
		File ad = new File(CustomDistribution.homepageAdImage);
		// the launch fetched the day's ad: that one is let finish, then forgotten
		AppDriver.waitFor(() -> prefs.getString("ad_page_download_url") != null, 10000);
		// With the stored URL cleared and the image deleted, any later appearance of either can
		// only come from a new fetch.
		prefs.setString("ad_page_download_url", null);
		ad.delete();
		// One hour back is 3600 × 1000 = 3,600,000 ms, short of a day.
		prefs.setLong("ad_page_check_date", System.currentTimeMillis() - 3600 * 1000L);
		LauncherUI.showAdIfDue(RuntimeEnvironment.getApplication());
		// Gives a stray fetch 1.5 s to appear; the result is ignored because the next line checks
		// the file itself.
		AppDriver.waitFor(() -> ad.exists(), 1500);
		assertTrue("checked an hour ago: no request", !ad.exists());

		// 25 hours back is 90,000,000 ms, more than a full day.
		prefs.setLong("ad_page_check_date", System.currentTimeMillis() - 25 * 3600 * 1000L);
		LauncherUI.showAdIfDue(RuntimeEnvironment.getApplication());
		assertTrue("a day has passed: the ad is fetched",
				AppDriver.waitFor(() -> prefs.getString("ad_page_download_url") != null, 10000));
		assertTrue(prefs.getString("ad_page_download_url").startsWith(BackendServer.shared().getBaseUrl()));
		assertTrue(ad.exists());
	}
}
