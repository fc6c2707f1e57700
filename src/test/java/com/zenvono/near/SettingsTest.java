/*
 * Covers the settings hub opened from the me tab's bar and the screens behind it. These are the
 * password change and its local checks, cache measuring and clearing, basic settings, exit and log
 * out, and the update offer. They also include the global and network preference screens that a
 * chat code opens. Every test first resets the stub backend and the app process, and stops the SIP
 * service afterwards. openSettings is the shared way in. Results are checked through screen text,
 * toasts, dialogs, started intents, sent broadcasts, stored preferences, and direct calls to the
 * backend with the account's credentials.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.ContactsFragment;
import com.zenvono.ui.prefs.cupcake.PrefsLoaderActivity;
import com.zenvono.ui.prefs.user.BasicParamsPrefersActivity;
import com.zenvono.ui.prefs.user.ChangePwdActivity;
import com.zenvono.ui.prefs.user.ClearCacheActivity;
import com.zenvono.ui.prefs.user.UserPreferencesActivity;
import com.zenvono.ui.prefs.user.UserSettingActivity;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.wizards.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The settings hub the me tab opens, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void start() throws Exception {
		BackendServer.shared().reset();
		NearKit.newProcess();
	}

	@After
	public void stop() {
		// Runs after every test, whether or not that test started the service. The chat-code test
		// is the one that starts it.
		SipTestSupport.stopService();
	}

	/** Starts the app as the first seeded user and opens the settings from the me tab's bar. */
	private static Activity openSettings() {
		// Logs in as the first seeded user and lands on the home screen.
		SipHome home = NearKit.launch(NearKit.ME);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		ShadowLooper.idleMainLooper();
		((android.view.ViewGroup) home.findViewById(R.id.actionbar).findViewById(R.id.actionbar_actions)).getChildAt(0)
				.performClick();
		// The first action in the me tab's bar opens the hub, and follow returns it.
		Activity settings = AppDriver.follow(home);
		assertEquals(UserSettingActivity.class, settings.getClass());
		return settings;
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void hubShowsTheAccountAndChangesItsPassword() throws Exception {
		Activity settings = openSettings();
		assertEquals("1.0", shown(settings, R.id.tv_version));
		assertEquals("Phone", shown(settings, R.id.call_mode));
		// This value shows up after the static fields, so the test waits for it instead of reading
		// it straight away.
		NearKit.waitForText(settings, "25.00");

		Activity change = NearKit.tap(settings, "Change password");
		assertEquals(ChangePwdActivity.class, change.getClass());
		((EditText) change.findViewById(R.id.old_pwd_edit)).setText(NearKit.PASSWORD);
		((EditText) change.findViewById(R.id.new_pwd_edt)).setText("newpass1");
		((EditText) change.findViewById(R.id.confirm_new_pwd_edit)).setText("newpass1");
		change.findViewById(R.id.confirm_btn).performClick();
		// The change is sent to the server, and the screen finishes once that succeeds. The test
		// allows 10 s for it.
		assertTrue(AppDriver.waitFor(() -> change.isFinishing(), 10000));
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		// Calls the backend directly: the new password now authenticates, while the old one gets
		// 401.
		assertTrue(NearKit.call(NearKit.ME, "newpass1", "GET", "oap/profile", null).startsWith("200"));
		assertTrue(NearKit.call(NearKit.ME, NearKit.PASSWORD, "GET", "oap/profile", null).startsWith("401"));
		// The locally stored active account now holds the new password too.
		assertEquals("newpass1", SipProfile.getActiveProfile(settings, DBProvider.ACCOUNT_FULL_PROJECTION, false).data);
	}

	@Test
	public void passwordRulesStopTheChangeBeforeItIsSent() throws Exception {
		Activity change = NearKit.tap(openSettings(), "Change password");
		EditText old = (EditText) change.findViewById(R.id.old_pwd_edit);
		EditText fresh = (EditText) change.findViewById(R.id.new_pwd_edt);
		EditText again = (EditText) change.findViewById(R.id.confirm_new_pwd_edit);

		// Each case below breaks one rule and is identified by its toast. The rules are: wrong
		// current password, fewer than six characters, mismatched confirmation, and a new password
		// equal to the current one.
		old.setText("wrong");
		fresh.setText("newpass1");
		again.setText("newpass1");
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());

		old.setText(NearKit.PASSWORD);
		// "short" has five characters, one below the six needed.
		fresh.setText("short");
		again.setText("short");
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("The new password needs at least 6 characters", ShadowToast.getTextOfLatestToast());

		fresh.setText("newpass1");
		again.setText("newpass2");
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());

		fresh.setText(NearKit.PASSWORD);
		again.setText(NearKit.PASSWORD);
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("The new password must differ from the current one", ShadowToast.getTextOfLatestToast());

		// No attempt passed the checks, so the screen stays open.
		assertFalse(change.isFinishing());
		// Gives any request that was sent a second to arrive before checking that the old password
		// still works.
		AppDriver.waitFor(() -> false, 1000);
		assertTrue("nothing was sent", NearKit.call(NearKit.ME, NearKit.PASSWORD, "GET", "oap/profile", null).startsWith("200"));
	}

	@Test
	public void clearCacheMeasuresAndDeletesAndBasicSettingsAskForASipRestart() throws Exception {
		// The file is 3072 bytes, exactly 3 KB, which the hub and the clear screen show as
		// "3.00KB".
		File picture = new File(CustomDistribution.imageDir, "cached.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[3072]);
		}
		Activity settings = openSettings();
		// The hub measures the cache in the background, so the size is waited for.
		NearKit.waitForText(settings, "3.00KB");

		Activity clear = NearKit.tap(settings, "Clear cache");
		assertEquals(ClearCacheActivity.class, clear.getClass());
		// The media figure is computed in the background. The total is checked only once it is in.
		AppDriver.waitFor(() -> "3.00KB".equals(shown(clear, R.id.media_size_text)), 10000);
		assertEquals("3.00KB", shown(clear, R.id.total_size_text));
		NearKit.click(clear, "Pictures, videos and recordings");
		// Confirms the delete dialog.
		NearKit.dialogButton(true);
		// The text for an empty cache comes from formatFileSize(0), so the test does not fix its
		// format.
		AppDriver.waitFor(() -> !picture.exists() && FileUtils.formatFileSize(0).equals(shown(clear, R.id.media_size_text)), 10000);
		assertFalse(picture.exists());
		assertEquals(FileUtils.formatFileSize(0), shown(clear, R.id.total_size_text));
		clear.finish();

		// Basic settings is built by hand from the intent the click started, so its lifecycle can
		// be driven to the end.
		NearKit.click(settings, "Basic settings");
		ActivityController<BasicParamsPrefersActivity> basicScreen = Robolectric.buildActivity(
				BasicParamsPrefersActivity.class, NearKit.nextStarted()).setup();
		Activity basic = basicScreen.get();
		NearKit.click(basic, "Video recording quality");
		AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the quality list shows as "High" and is stored as "quality_high".
		shadowOf(quality).clickOnItem(0);
		assertEquals("High", shown(basic, R.id.video_record_quality));
		((CheckBox) basic.findViewById(R.id.lock_wifi_ck)).setChecked(true);
		// Old broadcasts are cleared so the restart check below sees only what closing this screen
		// sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		basic.onBackPressed();
		// The screen is taken through pause, stop and destroy before the preferences are read. The
		// saved values and the restart broadcast are checked only after this closing.
		basicScreen.pause().stop().destroy();
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getBoolean("lock_wifi"));
		assertEquals("quality_high", prefs.getString("video_record_quality"));
		assertTrue(NearKit.broadcastSent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
	}

	@Test
	public void exitUnregistersAndLogoutGoesBackToTheLoginScreen() {
		Activity settings = openSettings();
		// Clears old broadcasts so the unregister found next is the one Exit sent.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		NearKit.click(settings, "Exit");
		NearKit.dialogButton(true);
		Intent unregister = NearKit.lastBroadcast("com.zenvono.service.ACTION_OUTGOING_UNREGISTER");
		// The broadcast carries SipHome as its outgoing_activity extra.
		assertEquals(new ComponentName(settings, SipHome.class), unregister.getParcelableExtra("outgoing_activity"));
		assertFalse(settings.isFinishing());
		// The hub stays open for a while after Exit. 3 s of looper time lets that wait run out.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue("the screen closes once the wait is over", settings.isFinishing());

		// A second launch in the same test reopens the hub for the log out path.
		Activity again = openSettings();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		NearKit.click(again, "Log out");
		NearKit.dialogButton(true);
		assertTrue(NearKit.broadcastSent("com.zenvono.service.ACTION_OUTGOING_UNREGISTER"));
		// Log out sends the same unregister broadcast, then starts the login screen and closes the
		// hub.
		assertEquals(LoginActivity.class.getName(), NearKit.nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void updateCheckOffersTheNewerReleaseForDownload() throws Exception {
		Activity settings = openSettings();
		// The check asks the backend, which offers version 1.1, against the "1.0" the hub shows.
		settings.findViewById(R.id.auto_update).performClick();
		assertTrue("a newer release is offered", AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.1 is available. Download it now?", shadowOf(offer).getMessage().toString());
		// Drains intents already recorded, so the next one read is the download the dialog starts.
		while (shadowOf(settings).getNextStartedActivity() != null) {
		}
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download URL is the stub server's, taken from the offer.
		assertEquals(BackendServer.shared().getBaseUrl() + "files/ad.png/sampleapp-1.1.apk", download.getDataString());
	}

	/**
	 * "**8668**" sent in a chat opens the global preferences (the call settings), which load
	 * the stored values and save a change where the app reads it, and lead to the network settings,
	 * whose change asks for a SIP restart when the screen closes.
	 */
	@Test
	public void chatCodeOpensThePreferenceScreensWhichLoadAndSave() {
		// This test needs the SIP service running. The @After method stops it.
		SipTestSupport.startService();
		SipHome home = NearKit.launch(NearKit.ME);
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(home);
		// Storing mode 1 means the screen must show the stored value, not a default.
		prefs.setString("call_mode", "1");
		// a chat opened from the contacts tab's dial pane: the number typed, then its message button
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contacts");
		// The contacts fragment appears after the tab switch. This waits up to 5 s for it and its
		// view.
		AppDriver.waitFor(() -> home.getCurrentFragment() instanceof ContactsFragment
				&& home.getCurrentFragment().getView() != null, 5000);
		View root = home.getCurrentFragment().getView();
		// Opens the dial pane where the digits are typed.
		root.findViewById(R.id.remote_contact_btn).performClick();
		((EditText) root.findViewById(R.id.digits)).setText("13800000002");
		root.findViewById(R.id.dialer_call_bar_message).performClick();
		Activity chat = AppDriver.follow(home);
		((EditText) chat.findViewById(R.id.message_text)).setText("**8668**");
		chat.findViewById(R.id.message_button_send).performClick();
		// Sending this code starts the PREFS_GLOBAL action.
		Intent global = NearKit.nextStarted();
		assertEquals("com.zenvono.ui.action.PREFS_GLOBAL", global.getAction());
		// The action is resolved to a concrete activity class so AppDriver.start can build that
		// activity.
		global.setClassName(chat, chat.getPackageManager().resolveActivity(global, 0).activityInfo.name);
		PreferenceActivity calls = (PreferenceActivity) AppDriver.start(global);
		assertEquals(PrefsLoaderActivity.class, calls.getClass());
		assertEquals("Calls", calls.getTitle().toString());
		ListPreference mode = (ListPreference) calls.findPreference("call_mode");
		// getCallModeLabel gives the expected summary text for mode 1.
		assertEquals("the stored mode is shown", CallsUtils.getCallModeLabel(calls, 1), mode.getSummary());

		ListView list = calls.getListView();
		// Position 0 is the call mode list. Its first item stores "0", as the check after the
		// dismiss shows.
		list.performItemClick(null, 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		// the list closes itself by a post to its window, which is not run here: close it as that post does
		choice.dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals("0", prefs.getString("call_mode"));
		assertEquals(CallsUtils.getCallModeLabel(calls, 0), mode.getSummary());
		// Position 1 turns the video preference on.
		list.performItemClick(null, 1, 1);
		assertTrue(prefs.getBoolean("use_video"));

		// Position 4 opens the network screen, which is built by hand so its lifecycle can be
		// driven.
		list.performItemClick(null, 4, 4);
		ActivityController<UserPreferencesActivity> network = Robolectric.buildActivity(UserPreferencesActivity.class,
				NearKit.nextStarted()).setup();
		assertTrue(AppDriver.screenText(network.get()).contains("Network"));
		// lock_wifi starts off, so the first tap turns it on.
		assertFalse(prefs.getBoolean("lock_wifi"));
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		network.get().getListView().performItemClick(null, 0, 0);
		assertTrue(prefs.getBoolean("lock_wifi"));
		// A change alone does not request a restart. The request is sent only when the screen
		// closes.
		assertFalse(NearKit.broadcastSent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
		network.pause().stop().destroy();
		assertTrue(NearKit.broadcastSent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
	}
}
