package com.zenvono.near;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.SchoolEM;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.TransferProgressManager;
import com.zenvono.wizards.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** What the near and settings tests share: starting the app and logging in, opening the near tab, reading and tapping the screen. */
final class NearKit {
	static final String ME = "13800000001";
	static final String PASSWORD = "pass1234";

	private NearKit() {
	}

	/**
	 * The near tab keeps its data in static fields for the life of the process; each test is a new
	 * start of the app, so they are emptied as a new process would have them.
	 */
	static void newProcess() throws Exception {
		for (String name : new String[] { "newsList", "schoolList", "prefs", "defaultSchoolName" }) {
			Field f = SchoolNearFragment.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		Field kinds = SchoolNearFragment.class.getDeclaredField("kindsJson");
		kinds.setAccessible(true);
		kinds.set(null, "");
		// the stores opened once per process, on the database of that process's application
		for (Class<?> c : new Class<?>[] { SchoolEM.class, TransferProgressEM.class, TransferProgressManager.class,
				FileTransfer.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Starts the app from LauncherUI as user: through the splash pages and the login screen (where
	 * the user name and password are typed) to the home screen.
	 */
	static SipHome launch(String user) {
		Activity a = AppDriver.launch();
		if (a instanceof SplashActivity) {
			a = AppDriver.tapLastSplashPage(a);
		}
		if (a instanceof LoginActivity) {
			((EditText) a.findViewById(R.id.login_username)).setText(user);
			((EditText) a.findViewById(R.id.login_password)).setText(PASSWORD);
			a.findViewById(R.id.login_button).performClick();
			final Activity login = a;
			AppDriver.waitFor(() -> login.isFinishing(), 10000);
			a = AppDriver.follow(login);
		}
		return (SipHome) a;
	}

	/** Starts the app as user and switches to the near tab (what a tap on its tab does). */
	static SchoolNearFragment openNearTab(String user) {
		final SipHome home = launch(user);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("near");
		AppDriver.waitFor(() -> home.getCurrentFragment() instanceof SchoolNearFragment
				&& home.getCurrentFragment().getView() != null, 3000);
		return (SchoolNearFragment) home.getCurrentFragment();
	}

	/** Waits for the near ad the first visit of the tab shows, and skips it; returns the ad screen. */
	static Activity skipNearAd() {
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Activity ad = AppDriver.start(nextStarted());
		ad.findViewById(R.id.skip).performClick();
		return ad;
	}

	/** Waits until v shows s; fails with what it shows otherwise. */
	static void waitForText(View v, String s) {
		if (!AppDriver.waitFor(() -> text(v).contains(s), 10000)) {
			throw new AssertionError("\"" + s + "\" not shown in:\n" + text(v));
		}
	}

	static void waitForText(Activity a, String s) {
		waitForText(a.getWindow().getDecorView(), s);
	}

	/** The visible view under v that shows exactly s, or null. */
	static View viewWithText(View v, String s) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) v).getChildAt(i), s);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing s (or its nearest parent that takes taps), without following what it opens. */
	static void click(Activity a, String s) {
		View v = viewWithText(a.getWindow().getDecorView(), s);
		if (v == null) {
			throw new AssertionError("no \"" + s + "\" on " + a.getClass().getSimpleName() + ":\n" + text(a));
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the view showing s and follows the screens it opens. */
	static Activity tap(Activity a, String s) {
		click(a, s);
		return AppDriver.follow(a);
	}

	/** Taps the positive (or negative) button of the app's dialog on screen. */
	static void dialogButton(boolean positive) {
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(positive ? R.id.basic_dialog_positive : R.id.basic_dialog_negative).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The last broadcast sent with action, or null. */
	static Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	static boolean broadcastSent(String action) {
		return lastBroadcast(action) != null;
	}

	/** The activity a asked to start last, without starting it. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Every shown text of v and its children. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Calls the backend stand-in as user with password and returns "status body". */
	static String call(String user, String password, String method, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return c.getResponseCode() + " " + buf.toString("UTF-8");
	}
}
