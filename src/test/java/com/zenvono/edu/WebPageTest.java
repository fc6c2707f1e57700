/*
 * Checks the in-app web page that a me-tab app opens. The page must be an EduWebActivity showing
 * the app's title, and it must have a bridge. Back presses are checked through a shadowed WebView.
 * While the page can go back, a press calls goBack once and the activity stays open. Once it
 * cannot, the next press finishes the activity.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.mine.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void anAppOfTheMeTabOpensItsPageUnderItsTitleAndBackGoesBackInThePageFirst() {
		EduKit.login(EduKit.ME);
		MineFragment me = EduKit.meTab(EduKit.home());
		Activity web = EduKit.meApp(me, "校园新闻");
		assertEquals(EduWebActivity.class, web.getClass());
		assertTrue(AppDriver.screenText(web).contains("校园新闻"));
		assertNotNull("the page reaches the app", EduKit.bridge(web));

		// The shadow decides what canGoBack reports and counts the goBack calls, so the back
		// handling is tested without loading any real pages.
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
		page.setCanGoBack(true);
		web.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		page.setCanGoBack(false);
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}
}
