package com.zenvono.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.db.droidparts.tables.ExpressionItemEM;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SplashActivity;
import com.zenvono.ui.mine.MineFragment;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.wizards.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Drives the me tab for the tests of this package: logs in, opens the tab, taps and reads. */
final class MineDriver {
	static final String PASSWORD = "pass1234";

	private MineDriver() {
	}

	/**
	 * Starts the app from LauncherUI as username: through the splash pages and the login screen
	 * (user name and password typed, "log in" tapped) to the home screen.
	 */
	static SipHome launch(String username) {
		newProcess();
		Activity a = AppDriver.launch();
		if (a instanceof SplashActivity) {
			a = AppDriver.tapLastSplashPage(a);
		}
		if (a instanceof LoginActivity) {
			((EditText) a.findViewById(R.id.login_username)).setText(username);
			((EditText) a.findViewById(R.id.login_password)).setText(PASSWORD);
			a.findViewById(R.id.login_button).performClick();
			final Activity login = a;
			waitFor(login::isFinishing);
			a = AppDriver.follow(login);
		}
		return (SipHome) a;
	}

	/**
	 * The database managers and the transfer client are kept in static fields for the life of the
	 * process; each test is a new start of the app, so they are emptied as a new process has them.
	 */
	static void newProcess() {
		ReflectionHelpers.setStaticField(TransferProgressEM.class, "instance", null);
		ReflectionHelpers.setStaticField(ExpressionEM.class, "instance", null);
		ReflectionHelpers.setStaticField(ExpressionItemEM.class, "instance", null);
		ReflectionHelpers.setStaticField(FileTransfer.class, "instance", null);
	}

	/** Starts the app as username and taps the me tab. */
	static MineFragment openMeTab(String username) {
		final SipHome home = launch(username);
		// what a tap on the "Me" indicator does
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		waitFor(() -> home.getCurrentFragment() instanceof MineFragment && home.getCurrentFragment().getView() != null);
		return (MineFragment) home.getCurrentFragment();
	}

	/** Taps entry position of the me grid and returns the screen it opens. */
	static Activity tapGrid(MineFragment me, int position) {
		AdapterView<?> grid = (AdapterView<?>) me.getView().findViewById(R.id.information);
		grid.performItemClick(null, position, position);
		return AppDriver.follow(me.getActivity());
	}

	static boolean waitFor(java.util.function.BooleanSupplier condition) {
		return AppDriver.waitFor(condition, 10000);
	}

	/** The first shown view under root whose text is text, or null. */
	static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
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

	/** Taps the view showing text on the screen of a, then follows the screens it opens. */
	static Activity tap(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n" + AppDriver.screenText(a));
		}
		click(v);
		ShadowLooper.idleMainLooper();
		return AppDriver.follow(a);
	}

	/** A tap on v: its own click, or the item click of the list row it is drawn in. */
	static void click(View v) {
		for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		v.performClick();
	}

	/** Taps the entry showing text in the dialog on screen. */
	static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = findText(d.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog");
		}
		click(v);
		ShadowLooper.idleMainLooper();
	}

	/** Hands the result of the last screen a started for a result back to a. */
	static void returnResult(Activity a, int resultCode, Intent data) {
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(started, resultCode, data);
		ShadowLooper.idleMainLooper();
	}

	/** Calls the backend stand-in as user (its own API, to set up or read its state). */
	static String call(String user, String method, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return c.getResponseCode() + " " + buf.toString("UTF-8");
	}

	/** Uploads a file into user's cloud disk through the stand-in, as if sent from another device. */
	static String upload(String user, String name, byte[] data) throws Exception {
		String boundary = "----mine" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl() + "clouddisk/disk/uploadFile")
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		return c.getResponseCode() + "";
	}
}
