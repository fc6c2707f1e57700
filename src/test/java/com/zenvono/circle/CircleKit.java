package com.zenvono.circle;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

/** What the circle tests share: logging in, opening the circle tab, finding rows, asking the backend stand-in. */
final class CircleKit {
	static final String ME = "13800000001";
	static final String PASSWORD = "pass1234";

	private CircleKit() {
	}

	/** Logs in as user the way the app keeps its account: the active row of the accounts table. */
	static void login(String user) {
		newProcess();
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(SipProfile.ACCOUNT_URI, null, null);
		ContentValues v = new ContentValues();
		v.put("active", 1);
		v.put("username", user);
		v.put("data", PASSWORD);
		v.put("display_name", user);
		v.put("acc_id", "<sip:" + user + "@127.0.0.1>");
		v.put("reg_uri", "sip:127.0.0.1");
		cr.insert(SipProfile.ACCOUNT_URI, v);
	}

	/**
	 * Each test is a new start of the app, but the transfer singletons and droidparts' database
	 * provider live in static fields bound to an earlier test's application: they are emptied, as
	 * a new process has them.
	 */
	static void newProcess() {
		org.robolectric.util.ReflectionHelpers.setStaticField(
				com.zenvono.db.droidparts.tables.TransferProgressEM.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.zenvono.utils.http.FileTransfer.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.zenvono.utils.http.TransferProgressManager.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(org.droidparts.inner.reader.DependencyReader.class, "inited", false);
		org.robolectric.util.ReflectionHelpers.setStaticField(org.droidparts.inner.reader.DependencyReader.class,
				"dependencyProvider", null);
		org.droidparts.inner.reader.DependencyReader.init(RuntimeEnvironment.getApplication());
		org.robolectric.util.ReflectionHelpers.setStaticField(
				com.zenvono.remote.circleAndWork.CircleOrWorkDataEM.class, "instance", null);
	}

	/** Starts the app and switches to the circle tab, as tapping it does. */
	static SipHome openCircleTab() {
		Activity first = AppDriver.launch();
		SipHome home = (SipHome) (first instanceof SplashActivity ? AppDriver.tapLastSplashPage(first) : first);
		switchTab(home, "circle");
		return home;
	}

	/**
	 * Starts the SIP service, logs me in on the login screen and opens SipHome, then looks at the
	 * contacts tab, which loads the contacts; call SipTestSupport.stopService() afterwards.
	 */
	static SipHome loginAndOpenHome() {
		newProcess();
		com.zenvono.SipTestSupport.startService();
		SipHome home = (SipHome) AppDriver.start(com.zenvono.SipTestSupport.login(ME, PASSWORD));
		switchTab(home, "contacts");
		await(() -> !com.zenvono.api.EduContacts.getDisplayName(home, "13800000002").isEmpty(), 5000);
		return home;
	}

	/** Shows the tab of SipHome named tag, as tapping it does. */
	static void switchTab(SipHome home, String tag) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		await(() -> false, 300);
	}

	/**
	 * Runs the main looper, letting its clock move on (delayed work and animations run), until the
	 * condition holds or the time is up; tells whether it held.
	 */
	static boolean await(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** The list of the circle feed on screen in home. */
	static ListView feedList(Activity home) {
		return (ListView) home.findViewById(R.id.circle_plv_news).findViewById(android.R.id.list);
	}

	/** The shown row of list that holds text, after waiting for it to come. */
	static View row(ListView list, String text) {
		View[] found = new View[1];
		await(() -> (found[0] = find(list, text)) != null, 5000);
		if (found[0] == null) {
			throw new AssertionError("no row with \"" + text + "\" in:\n" + text(list));
		}
		return found[0];
	}

	private static View find(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text(child).contains(text)) {
				return child;
			}
		}
		return null;
	}

	/** The first shown view below v whose text is text. */
	static View viewWithText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every shown text of v and its children. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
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

	/** Calls the backend stand-in's API as user (POST when body is given) and returns its JSON answer. */
	static JsonElement api(String user, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl()
				+ (path.startsWith("disk/") ? "clouddisk/" : "apis/") + path).openConnection();
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(s.useDelimiter("\\A").hasNext() ? s.next() : "null");
		}
	}

	/** The newest circle posts (work items with work) user can see. */
	static JsonElement feed(String user, boolean work) throws Exception {
		return api(user, work ? "flow/getNews" : "share/getNews", "{\"requestCount\":50}");
	}

	/** Hands the result that finished gave (as the system does) to caller, which started it for a result. */
	static void returnResult(Activity finished, Activity caller) {
		org.robolectric.shadows.ShadowActivity done = org.robolectric.Shadows.shadowOf(finished);
		org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}
