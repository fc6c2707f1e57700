package com.zenvono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import com.zenvono.api.ISipService;
import com.zenvono.service.SipService;
import com.zenvono.stub.baidu.StaticImageServer;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.OfflineBroadcastManager;
import com.zenvono.ui.messages.OfflineDispatchActivity;
import com.zenvono.wizards.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SIP service in Robolectric tests, for every area. Robolectric neither creates a service on
 * startService nor finds one from bindService's intent, so startService() creates SipService as
 * Android would and makes the app's bindService calls (by class, by action with the package, by
 * action alone) reach its binder. login() then logs a user in through the login screen.
 * Call stopService() in @After: the service's worker thread and its SIP stack outlive the test.
 */
public final class SipTestSupport {

	private static final String SERVICE_ACTION = "com.zenvono.service.SipService";

	private static ServiceController<SipService> controller;

	private SipTestSupport() {
	}

	/** Starts SipService afresh (the SIP network stand-in forgets earlier registrations). */
	public static SipService startService() {
		stopService();
		SipNetwork.reset();
		// the map pictures of location messages come from the Baidu static image stand-in
		StaticImageServer.shared();
		// The notice of being logged in elsewhere is a static receiver: none from an earlier test.
		OfflineBroadcastManager.unregister(new Activity());
		OfflineDispatchActivity.accountOffline = false;
		Application app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildService(SipService.class).create();
		IBinder binder = controller.get().onBind(new Intent(app, SipService.class));
		ComponentName name = new ComponentName(app, SipService.class);
		ShadowApplication shadow = shadowOf(app);
		shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SipService.class), name, binder);
		shadow.setComponentNameAndServiceForBindServiceForIntent(
				new Intent(SERVICE_ACTION).setPackage(app.getPackageName()), name, binder);
		shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(SERVICE_ACTION), name, binder);
		return controller.get();
	}

	/** The running service's interface, as a screen that bound it gets it. */
	public static ISipService binder() {
		return (ISipService) controller.get().onBind(new Intent(RuntimeEnvironment.getApplication(), SipService.class));
	}

	public static void stopService() {
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}

	/**
	 * Waits until the service has done the stack work queued so far (the broadcasts sent to it are
	 * delivered first).
	 */
	public static void awaitService() {
		ShadowLooper.idleMainLooper();
		new SipService.ReturnRunnable(controller.get()) {
			@Override
			protected Object compute() {
				return null;
			}
		}.getResult();
	}

	/**
	 * Logs username in on the login screen as a user does (the service must run) and waits until
	 * the screen asks for SipHome and the account is registered. Returns the SipHome intent, not yet
	 * started (AppDriver.start opens it).
	 */
	public static Intent login(String username, String password) {
		// The app is started from LauncherUI (through the splash pages on a first start), which
		// opens the login screen while no account is active.
		Activity login = AppDriver.launch();
		if (login instanceof com.zenvono.ui.SplashActivity) {
			login = AppDriver.tapLastSplashPage(login);
		}
		if (!(login instanceof LoginActivity)) {
			login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		}
		return submitLogin(login, username, password);
	}

	/** Types username and password into the login screen on display and taps "Log in". */
	public static Intent submitLogin(Activity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		final Intent[] next = new Intent[1];
		final Application app = RuntimeEnvironment.getApplication();
		if (!AppDriver.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(SipHome.class.getName()), 15000)) {
			throw new AssertionError("the login screen did not open SipHome for " + username);
		}
		// The login asks a running service to register afresh: that work is let finish first.
		awaitService();
		if (!AppDriver.waitFor(() -> SipNetwork.isRegistered(username), 15000)) {
			throw new AssertionError(username + " was not registered");
		}
		return next[0];
	}
}
