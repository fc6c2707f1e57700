/*
 * Decides where the app starts. On creation it prepares the contact search service, requests an ad
 * when the last check is over a day old, and then forwards to the splash pages or the home screen.
 * Two static flags persist across instances for the life of the process. firstLaunch makes only
 * the first creation wait 1200 ms before forwarding. notYetPaused records whether any launcher
 * instance has paused yet. The delay runs through MyHandler, which holds the activity weakly, and
 * onDestroy drops the pending message so a destroyed instance does not forward.
 */
package com.zenvono.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.remote.others.Ad;
import com.zenvono.ui.contacts.search.SearchService;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;

import java.lang.ref.WeakReference;

public class LauncherUI extends SherlockFragmentActivity {
	public static boolean firstLaunch = true;
	private MyHandler handler = new MyHandler(this);
	private static boolean notYetPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.info("LauncherUI", "onCreate");
		super.onCreate(savedInstanceState);
		SearchService.getInstance(getApplicationContext());
		showAdIfDue(this);
		scheduleLaunch();
	}

	/**
	 * 如果距上次检查广告已超过一天，则请求广告
	 * 
	 * @param context
	 *            Context
	 */
	public static void showAdIfDue(Context context) {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(context);
		// 24 * 3600 * 1000 is 86,400,000 ms, one day; if ad_page_check_date holds time T, a
		// request is made only when the current time is past T plus that day.
		if (System.currentTimeMillis() - (24 * 3600 * 1000) > prefs
				.getLong("ad_page_check_date")) {
			Ad.requestAd(context);
		}
	}

	private void scheduleLaunch() {
		if (firstLaunch) {
			// First creation in this process: the what=0 message triggers goToNextScreen after
			// 1200 ms.
			handler.sendEmptyMessageDelayed(0, 1200);
		} else {
			// Later creations and onNewIntent forward at once, cancelling any delayed forward
			// still pending so it cannot run a second time.
			handler.removeMessages(0);
			goToNextScreen();
		}
		firstLaunch = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.info("LauncherUI", "onNewIntent");
		super.onNewIntent(intent);
		scheduleLaunch();
	}

	@Override
	protected void onResume() {
		Log.info("LauncherUI", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.info("LauncherUI", "onPause");
		super.onPause();
		// Static, so once any launcher instance has paused, later forwards in this process skip
		// the upgrade splash.
		notYetPaused = false;
	}

	@Override
	protected void onStop() {
		Log.info("LauncherUI", "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.info("LauncherUI", "onDestroy");
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Jump to next activity. It's the application commun Splash screen activity
	 * if are the first time user
	 */
	final void goToNextScreen() {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(this);
		boolean notAlreadySetup = !prefs.getBoolean("has_already_setup");
		boolean firstTimeLogin = prefs.getBoolean("is_upgrade_version");
		// Both flags are reset before branching, so the next launch goes straight to SipHome
		// whichever path is taken here.
		prefs.putBoolean("has_already_setup", true);
		prefs.putBoolean("is_upgrade_version", false);

		// The splash is shown on first setup, or after an upgrade if no launcher has paused yet;
		// non-public builds skip it but still get defaults initialized on first setup.
		if (notAlreadySetup || (notYetPaused && firstTimeLogin)) {
			if (notAlreadySetup) {
				prefs.initDefaults();
			}
			if (CustomDistribution.isPublicBuild()) {
				Intent intent = new Intent(this, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				this.finish();
				return;
			}
		}

		Intent intent = new Intent(this, SipHome.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Passes the launching action on so SipHome sees how the app was opened.
		if (getIntent() != null && getIntent().getAction() != null) {
			intent.setAction(getIntent().getAction());
		}
		startActivity(intent);
		this.finish();
	}

	static class MyHandler extends Handler {
		WeakReference<LauncherUI> activityRef;

		// Holds the activity weakly so it is not leaked by pending messages
		MyHandler(LauncherUI activity) {
			activityRef = new WeakReference<LauncherUI>(activity);
		};

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LauncherUI activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			if (activity != null) {
				activity.goToNextScreen();
			}
		}
	}
}
