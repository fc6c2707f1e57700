package com.zenvono.messages;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.ConversationsListFragment;
import com.zenvono.utils.HttpMessageUtils;

import org.robolectric.RuntimeEnvironment;

/** What the messages tests share: logging in, the messages tab, stored messages and screen text. */
final class MessagesKit {
	static final String ME = "13800000001";
	static final String BOB = "13800000002";
	static final String CAROL = "13800000003";
	static final String PASSWORD = "pass1234";

	private MessagesKit() {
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

	/** Stores a text message from someone to the current account, as the service does on receipt. */
	static void received(String from, String text, long date) {
		String me = SipProfile.getCurrentAccountUsername(RuntimeEnvironment.getApplication());
		HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new SipMessage(from, me,
				"sip:" + from + "@127.0.0.1", text, "text/plain", date, SipMessage.MESSAGE_INBOX,
				"sip:" + from + "@127.0.0.1", "", 0, false, null, me));
	}

	/**
	 * Starts the SIP service, logs me in on the login screen and opens SipHome, as a user does
	 * after starting the app.
	 */
	static SipHome loginAndOpenHome(String user) {
		// Entity managers keep the database of the application they were made in: each test has
		// a new one.
		org.robolectric.util.ReflectionHelpers.setStaticField(
				com.zenvono.db.droidparts.tables.ExpressionEM.class, "instance", null);
		for (Class<?> c : new Class<?>[] { com.zenvono.db.droidparts.tables.TransferProgressEM.class,
				com.zenvono.utils.http.TransferProgressManager.class, com.zenvono.utils.http.FileTransfer.class }) {
			org.robolectric.util.ReflectionHelpers.setStaticField(c, "instance", null);
		}
		SipTestSupport.startService();
		return (SipHome) AppDriver.start(SipTestSupport.login(user, PASSWORD));
	}

	/** Another account's phone on the SIP stand-in. */
	static RemotePhone phone(String user) {
		RemotePhone phone = SipNetwork.connect(user, PASSWORD);
		if (!AppDriver.waitFor(() -> SipNetwork.isRegistered(user), 10000)) {
			throw new AssertionError(user + " did not register");
		}
		return phone;
	}

	/** The text messages stored for the current account, "sender>receiver:body" each, oldest first. */
	static String stored() {
		StringBuilder sb = new StringBuilder();
		android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				SipMessage.MESSAGE_URI, new String[] { "sender", "receiver", "body" }, null, null, "date ASC");
		while (c != null && c.moveToNext()) {
			sb.append(c.getString(0)).append('>').append(c.getString(1)).append(':').append(c.getString(2)).append('\n');
		}
		if (c != null) {
			c.close();
		}
		return sb.toString();
	}

	/** Returns the messages tab's fragment. */
	static ConversationsListFragment openMessagesTab(SipHome home) {
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("messages");
		if (!AppDriver.waitFor(() -> home.getCurrentFragment() instanceof ConversationsListFragment
				&& home.getCurrentFragment().getView() != null, 3000)) {
			throw new AssertionError("no messages tab in " + AppDriver.screenText(home));
		}
		return (ConversationsListFragment) home.getCurrentFragment();
	}

	/** The texts of the list's rows, one string per row. */
	static String[] rows(ListView list) {
		String[] rows = new String[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = text(list.getChildAt(i)).replace('\n', ' ').trim();
		}
		return rows;
	}

	/** Lets the list lay out its rows. */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1280);
	}

	/**
	 * Long-presses v as a user does and taps the entry titled item in the context menu that opens.
	 */
	static void contextMenu(View v, String item) {
		android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (!v.performLongClick() && v.getParent() != null) {
			v.getParent().showContextMenuForChild(v);
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (menu == null || menu == before) {
			throw new AssertionError("no context menu for " + text(v));
		}
		clickDialogItem(menu, item);
	}

	/** Taps the entry titled item in a list dialog. */
	static void clickDialogItem(android.app.AlertDialog dialog, String item) {
		ListView lv = dialog.getListView();
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String title = String.valueOf(lv.getAdapter().getItem(i));
			seen.append(title).append(';');
			if (title.equals(item)) {
				lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no \"" + item + "\" in the menu: " + seen);
	}

	/** Taps the positive button of the dialog on screen. */
	static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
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

	static String text(Activity a) {
		return text(a.getWindow().getDecorView());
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
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Calls the backend stand-in's API as user (POST when body is given) and returns its JSON answer. */
	static com.google.gson.JsonElement api(String user, String path, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.zenvono.stub.backend.BackendServer.shared().getBaseUrl() + "apis/" + path).openConnection();
		c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder()
				.encodeToString((user + ":" + PASSWORD).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (java.io.OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		try (java.io.InputStream in = c.getInputStream(); java.util.Scanner s = new java.util.Scanner(in, "UTF-8")) {
			return com.google.gson.JsonParser.parseString(s.useDelimiter("\\A").hasNext() ? s.next() : "null");
		}
	}

	/**
	 * Puts a recorder between the screens and the SIP service: every sendMessage call is noted as
	 * "callee|mime type|body" and passed on. The service must run.
	 */
	static java.util.List<String> recordSends() {
		final com.zenvono.api.ISipService real = SipTestSupport.binder();
		final java.util.List<String> sent = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		final com.zenvono.api.ISipService spy = (com.zenvono.api.ISipService) java.lang.reflect.Proxy.newProxyInstance(
				com.zenvono.api.ISipService.class.getClassLoader(), new Class<?>[] { com.zenvono.api.ISipService.class },
				(proxy, method, args) -> {
					if (method.getName().equals("sendMessage")) {
						sent.add(args[1] + "|" + args[3] + "|" + args[0]);
					}
					try {
						return method.invoke(real, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getCause();
					}
				});
		android.os.Binder binder = new android.os.Binder() {
			@Override
			public android.os.IInterface queryLocalInterface(String descriptor) {
				return spy;
			}
		};
		android.app.Application app = RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new android.content.Intent(app, com.zenvono.service.SipService.class),
				new android.content.ComponentName(app, com.zenvono.service.SipService.class), binder);
		return sent;
	}
}
