package com.zenvono.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.sys.InternalApps;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.mine.MineFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** What the edu tests share: logging in, reaching screens from the app's start, tapping, reading. */
final class EduKit {
	static final String ME = "13800000001";
	static final String PASSWORD = "pass1234";

	private EduKit() {
	}

	/** Logs in as user the way the app keeps its account: the active row of the accounts table. */
	static void login(String user) {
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

	/** Starts the app from LauncherUI (through the splash pages on a first start) to SipHome. */
	static SipHome home() {
		Activity a = AppDriver.launch();
		if (a instanceof SplashActivity) {
			a = AppDriver.tapLastSplashPage(a);
		}
		return (SipHome) a;
	}

	/** Switches home to its me tab; returns the tab's fragment once it shows. */
	static MineFragment meTab(SipHome home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		if (!AppDriver.waitFor(() -> home.getCurrentFragment() instanceof MineFragment
				&& home.getCurrentFragment().getView() != null, 5000)) {
			throw new AssertionError("no me tab: " + home.getCurrentFragment());
		}
		return (MineFragment) home.getCurrentFragment();
	}

	/** Taps entry position of the me grid and returns the screen it opens. */
	static Activity meGrid(MineFragment me, int position) {
		AdapterView<?> grid = (AdapterView<?>) me.getView().findViewById(R.id.information);
		grid.performItemClick(null, position, position);
		return AppDriver.follow(me.getActivity());
	}

	/**
	 * Taps the app named name at the end of the me grid (the backend's internal apps, loaded
	 * after the tab shows) and returns the screen it opens.
	 */
	static Activity meApp(MineFragment me, String name) {
		AdapterView<?> grid = (AdapterView<?>) me.getView().findViewById(R.id.information);
		int[] at = { -1 };
		AppDriver.waitFor(() -> {
			for (int i = 0; i < grid.getCount(); i++) {
				Object item = grid.getItemAtPosition(i);
				if (item instanceof InternalApps.Response && name.equals(((InternalApps.Response) item).name)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}, 10000);
		if (at[0] < 0) {
			throw new AssertionError("no app " + name + " on the me tab");
		}
		grid.performItemClick(null, at[0], at[0]);
		return AppDriver.follow(me.getActivity());
	}

	/** Waits until the screen of a shows text (10 s); fails with what it shows otherwise. */
	static void waitForText(Activity a, String text) {
		if (!AppDriver.waitFor(() -> AppDriver.screenText(a).contains(text), 10000)) {
			throw new AssertionError("\"" + text + "\" not shown on " + a.getClass().getSimpleName() + ":\n"
					+ AppDriver.screenText(a));
		}
	}

	/** The shown view under root whose text is text, or null. */
	static View findText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps what shows text on the screen of a (a list row through its list), then follows the
	 * screens that opens; returns the last one (a, when none opened).
	 */
	static Activity tap(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n"
					+ AppDriver.screenText(a));
		}
		AdapterView<?> list = null;
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else {
			while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			v.performClick();
		}
		ShadowLooper.idleMainLooper();
		return AppDriver.follow(a);
	}

	/** Long-presses the list row that shows text on the screen of a. */
	static void longPress(Activity a, String text) {
		View row = findText(a.getWindow().getDecorView(), text);
		if (row == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName());
		}
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
	}

	/** When child has finished, hands its result to parent, which started it for a result. */
	static void returnResult(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The page's window.app object, as the page of a web screen reaches it. */
	static EduWebActivity.PageBridge bridge(Activity web) {
		WebView v = (WebView) web.findViewById(R.id.webview);
		return (EduWebActivity.PageBridge) shadowOf(v).getJavascriptInterface(EduWebActivity.JS_INTERFACE);
	}

	/** Puts a file on user's cloud disk through the backend stand-in; returns its url. */
	static String upload(String user, String name, byte[] data) throws Exception {
		String boundary = "----edu" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl()
				+ "clouddisk/disk/uploadFile").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = c.getInputStream();
		String json = new String(readAll(in), StandardCharsets.UTF_8);
		return JsonParser.parseString(json).getAsJsonObject().get("url").getAsString();
	}

	/** The head of an mp4 file: a width x height video track of durationMs. */
	static byte[] mp4(int width, int height, int durationMs) throws Exception {
		ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(mvhd);
		d.writeInt(0); // version, flags
		d.writeInt(0); // created
		d.writeInt(0); // modified
		d.writeInt(1000); // time scale
		d.writeInt(durationMs);
		ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
		d = new DataOutputStream(tkhd);
		d.write(new byte[4 + 20 + 16 + 36]);
		d.writeInt(width << 16);
		d.writeInt(height << 16);
		return box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII),
				box("moov", box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
	}

	private static byte[] box(String type, byte[]... parts) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			body.write(p);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt(8 + body.size());
		d.write(type.getBytes(StandardCharsets.US_ASCII));
		d.write(body.toByteArray());
		return b.toByteArray();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static Intent lastBroadcast(String action) {
		java.util.List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		return null;
	}
}
