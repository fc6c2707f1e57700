package com.zenvono;

import android.app.Activity;

import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.baidu.StaticImageServer;
import com.zenvono.ui.SplashActivity;
import com.zenvono.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a person would see it (README: "Start the app"). Not one of the tests: it
 * starts the backend stand-in, launches LauncherUI twice (a first and a later launch), taps through
 * the splash pages, and prints where each launch lands, its text and a screenshot's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.shared();
		System.out.println("backend stand-in: " + server.getBaseUrl());
		System.out.println("Baidu static image stand-in: http proxy 127.0.0.1:" + StaticImageServer.shared().getPort());
		AppDriver.adShown = a -> {
			try {
				show("ad screen", a);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		Activity first = AppDriver.launch();
		show("first launch", first);
		if (first instanceof SplashActivity) {
			first = AppDriver.tapLastSplashPage(first);
			show("after the last splash page", first);
		}
		if (first instanceof LoginActivity) {
			System.out.println("logging in as 13800000001 on the login screen");
			SipTestSupport.startService();
			AppDriver.start(SipTestSupport.submitLogin(first, "13800000001", "pass1234"));
		}
		show("next launch", AppDriver.launch());
		SipTestSupport.stopService();
	}

	private static void show(String when, Activity a) throws Exception {
		System.out.println("== " + when + ": " + a.getClass().getName());
		System.out.print(AppDriver.screenText(a));
		System.out.println("screenshot: " + AppDriver.screenshot(a, "start-" + when.replace(' ', '-')));
	}
}
