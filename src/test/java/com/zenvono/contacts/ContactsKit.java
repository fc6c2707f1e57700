package com.zenvono.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipProfile;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.ContactsFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

/** What the contacts tests share: logging in, opening the contacts tab, finding views, asking the backend stand-in. */
final class ContactsKit {
	static final String ME = "13800000001";
	static final String PASSWORD = "pass1234";

	private ContactsKit() {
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

	/**
	 * Starts the SIP service, logs user in on the login screen and opens SipHome, as a user does
	 * after starting the app.
	 */
	static SipHome loginAndOpenHome(String user) {
		SipTestSupport.startService();
		return (SipHome) AppDriver.start(SipTestSupport.login(user, PASSWORD));
	}

	/**
	 * Opens the contacts tab of home. (In Robolectric the tab indicators end up outside the
	 * TabWidget without a click listener, so the tab is chosen through the TabHost as its click
	 * would.)
	 */
	static ContactsFragment openContactsTab(SipHome home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contacts");
		if (!AppDriver.waitFor(() -> home.getCurrentFragment() instanceof ContactsFragment
				&& home.getCurrentFragment().getView() != null, 5000)) {
			throw new AssertionError("the contacts tab did not open: " + AppDriver.screenText(home));
		}
		return (ContactsFragment) home.getCurrentFragment();
	}

	static String dump(View v, String indent) {
		StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName()).append(" id=0x")
				.append(Integer.toHexString(v.getId())).append(" vis=").append(v.getVisibility()).append(" shown=").append(v.isShown());
		if (v instanceof TextView) {
			sb.append(" '").append(((TextView) v).getText()).append("'");
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(dump(((ViewGroup) v).getChildAt(i), indent + " "));
			}
		}
		return sb.toString();
	}

	/** Waits until v shows text; fails with what it shows otherwise. */
	static void waitForText(View v, String s, long millis) {
		if (!AppDriver.waitFor(() -> text(v).contains(s), millis)) {
			throw new AssertionError("\"" + s + "\" not shown in:\n" + text(v));
		}
	}

	/** The shown view under v that shows exactly s, or null. */
	static View viewWithText(View v, String s) {
		if (!v.isShown()) {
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

	/**
	 * Opens the contacts tab and, from its head, the groups list (which brings the groups into the
	 * address book), then leaves the list again.
	 */
	static ContactsFragment openContactsAndGroups(SipHome home) {
		ContactsFragment f = openContactsTab(home);
		// the other teacher of the seed's contacts
		waitForAddressBook(SipProfile.getCurrentAccountUsername(home).equals(ME) ? "13800000002" : ME);
		nextStartedDrain();
		f.getView().findViewById(com.zenvono.R.id.group_icon_container).performClick();
		Activity groups = AppDriver.start(nextStarted());
		waitForAddressBook("g1001");
		groups.finish();
		return f;
	}

	/** Waits until the address book holds the row of username (a contact, group or public account). */
	static void waitForAddressBook(String username) {
		if (!AppDriver.waitFor(() -> {
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
					com.zenvono.api.EduContacts.EDU_CONTACTS_URI, new String[] { "_id" }, "data1=?",
					new String[] { username }, null);
			try {
				return c != null && c.getCount() > 0;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}, 15000)) {
			StringBuilder rows = new StringBuilder();
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
					com.zenvono.api.EduContacts.EDU_CONTACTS_URI, new String[] { "data1", "type" }, null, null, null);
			while (c != null && c.moveToNext()) {
				rows.append(c.getString(0)).append('/').append(c.getString(1)).append(' ');
			}
			throw new AssertionError(username + " never reached the address book: " + rows);
		}
	}

	/** Another account's phone on the SIP stand-in. */
	static RemotePhone phone(String user) {
		RemotePhone phone = SipNetwork.connect(user, PASSWORD);
		if (!AppDriver.waitFor(() -> SipNetwork.isRegistered(user), 10000)) {
			throw new AssertionError(user + " did not register");
		}
		return phone;
	}

	/** The rows of the current account's call log: "number type" each, newest first. */
	static String callLog() {
		StringBuilder sb = new StringBuilder();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SipManager.CALLLOG_URI,
				new String[] { "number", "type" }, null, null, "date DESC");
		while (c != null && c.moveToNext()) {
			sb.append(c.getString(0)).append(' ').append(c.getInt(1)).append('\n');
		}
		if (c != null) {
			c.close();
		}
		return sb.toString();
	}

	/** Taps the shown row of list that holds text (waiting for it), as a user does. */
	static void tapRow(AbsListView list, String text) {
		View[] row = new View[1];
		if (!AppDriver.waitFor(() -> (row[0] = rowWithText(list, text)) != null, 5000)) {
			throw new AssertionError("no row with \"" + text + "\" in:\n" + text(list));
		}
		int position = list.getPositionForView(row[0]);
		list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	static View rowWithText(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Pulls the list down and lets go, as a finger does on a pull-to-refresh list. */
	static void pullDown(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
		float y = 5;
		for (int i = 0; i < 40; i++) {
			y += 15;
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Opens the screen that from asked for with startActivityForResult, lets act work on it, and
	 * hands the screen's result back to from, as Android does when it finishes.
	 */
	static Activity startForResult(Activity from, java.util.function.Consumer<Activity> act) {
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		if (asked == null) {
			throw new AssertionError("nothing was started for a result");
		}
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = AppDriver.start(asked.intent);
		act.accept(screen);
		if (!screen.isFinishing()) {
			throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** Forgets the screens asked for so far. */
	static void nextStartedDrain() {
		while (nextStarted() != null) {
		}
	}

	/** The next screen the app asked for (not yet started), or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the action bar button (or any shown control) that reads text. */
	static void tapActionButton(Activity a, String text) {
		View v = viewWithText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + AppDriver.screenText(a));
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the item of the popup menu on show that reads text. */
	static void tapPopupItem(Activity a, String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			throw new AssertionError("no popup on show");
		}
		tapRow((AbsListView) popup.getContentView().findViewById(com.zenvono.R.id.pop_group), text);
	}

	/** Taps the positive button of the dialog on show. */
	static void confirmDialog() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog on show");
		}
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Calls the backend stand-in's API as user (POST when body is given) and returns its JSON answer. */
	static JsonElement api(String user, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl() + "apis/" + path).openConnection();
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
}
