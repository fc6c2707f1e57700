package com.zenvono.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.zenvono.api.SipManager;
import com.zenvono.api.SipProfile;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/**
 * The SIP service. It runs the SIP stack (through PjSipService) on a worker thread of its own,
 * keeps the active accounts registered, and serves ISipService (SipService$1) to the screens that
 * bind it with the action com.zenvono.service.SipService. It also takes the broadcasts the app
 * sends instead when no screen holds the binding (send a message, make a call, restart the
 * stack, log out, which conversation is on screen, clear notifications).
 * <p>
 * Every stack operation is a SipRunnable run by getExecutor(), one at a time on that thread;
 * a ReturnRunnable hands a result back to the caller.
 */
public class SipService extends Service {

	private static final String THIS_FILE = "SIPSRV";

	private static final String ACTION_SIP_REQUEST_RESTART = "com.zenvono.service.ACTION_SIP_REQUEST_RESTART";
	private static final String ACTION_SEND_MESSAGE = "com.zenvono.service.ACITON_SEND_MESSAGE";
	private static final String ACTION_SET_VIEWING_MESSAGE = "com.zenvono.service.ACTION_SET_VIEWING_MESSAGE";
	private static final String ACTION_CANCEL_MESSAGE_NOTIFICATION = "com.zenvono.service.CANCEL_MESSAGE_NOTIFICATION";
	private static final String ACTION_CANCEL_ALL_NOTIFICATIONS = "com.zenvono.service.CANCEL_ALL_NOTIFICATIONS";
	private static final String ACTION_MAKE_CALL_WITH_OPTIONS = "com.zenvono.service.ACTION_MAKE_CALL_WITH_OPTIONS";
	private static final String ACTION_OUTGOING_UNREGISTER = "com.zenvono.service.ACTION_OUTGOING_UNREGISTER";

	/** The stack of the running service; null while no service runs. */
	public static PjSipService pjService;

	public PreferencesWrapper prefs;
	/** Keeps the device awake while stack work or an upload is going on. */
	public SipWakeLock wakeLock;
	/** The presence published for the accounts; ISipService.setPresence changes it. */
	public SipManager.PresenceStatus presenceStatus = SipManager.PresenceStatus.ONLINE;

	private final SipService$1 binder = new SipService$1(this);
	private HandlerThread executorThread;
	private SipServiceExecutor executor;
	private ServiceReceiver receiver;
	private AccountsObserver accountsObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.debug(THIS_FILE, "Create SIP service");
		prefs = PreferencesWrapper.getInstance(this);
		wakeLock = new SipWakeLock((PowerManager) getSystemService(Context.POWER_SERVICE));
		executorThread = new HandlerThread("SipService.Executor");
		executorThread.start();
		executor = new SipServiceExecutor(executorThread.getLooper(), this);
		pjService = new PjSipService(this);

		receiver = new ServiceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SIP_REQUEST_RESTART);
		filter.addAction(ACTION_SEND_MESSAGE);
		filter.addAction(ACTION_SET_VIEWING_MESSAGE);
		filter.addAction(ACTION_CANCEL_MESSAGE_NOTIFICATION);
		filter.addAction(ACTION_CANCEL_ALL_NOTIFICATIONS);
		filter.addAction(ACTION_MAKE_CALL_WITH_OPTIONS);
		filter.addAction(ACTION_OUTGOING_UNREGISTER);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// Account rows written by the login and account screens are picked up on the stack thread.
		accountsObserver = new AccountsObserver(this, new Handler(executorThread.getLooper()));
		getContentResolver().registerContentObserver(SipProfile.ACCOUNT_URI, true, accountsObserver);

		getExecutor().execute(new StartRunnable(this));
	}

	/** A start (as by the login screen) brings the stack up again after a log-out. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getExecutor().execute(new StartRunnable(this));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Log.debug(THIS_FILE, "Destroy SIP service");
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.warn(THIS_FILE, "Receiver was not registered", e);
		}
		getContentResolver().unregisterContentObserver(accountsObserver);
		getExecutor().execute(new StopRunnable(this));
		executorThread.quitSafely();
		super.onDestroy();
	}

	/** Runs the stack operations, one at a time, on the service's worker thread. */
	public SipServiceExecutor getExecutor() {
		return executor;
	}

	/**
	 * Starts the stack if it is stopped and brings it in line with the stored accounts. Runs on
	 * the executor.
	 */
	void startSipStack() {
		if (pjService == null) {
			return;
		}
		if (pjService.sipStart()) {
			syncAccounts();
		}
	}

	/**
	 * Stops the stack. With unregisterAccounts the accounts are first unregistered from the
	 * server (a log-out); without, their bindings just lapse. Runs on the executor.
	 */
	public void stopSipStack(boolean unregisterAccounts) {
		if (pjService != null) {
			pjService.sipStop(unregisterAccounts);
		}
	}

	/** Stops the stack and starts it again with the accounts as they are stored now. */
	public void restartSipStack() {
		stopSipStack(false);
		startSipStack();
	}

	/**
	 * Registers account (renew non-zero) or unregisters it (renew 0). forceReAdd adds it to the
	 * stack afresh, as after a change of its settings. Runs on the executor.
	 */
	public void registerAccount(SipProfile account, int renew, boolean forceReAdd) {
		if (account == null || pjService == null) {
			return;
		}
		pjService.setAccountRegistration(account, renew, forceReAdd);
	}

	/**
	 * Brings the stack in line with the stored accounts: active ones are registered (again when
	 * their user name, password or server changed), inactive and deleted ones are removed.
	 */
	void syncAccounts() {
		if (pjService == null || !pjService.isCreated()) {
			return;
		}
		ArrayList<SipProfile> profiles = SipProfile.getAllProfiles(this, false);
		Set<Long> stored = new HashSet<Long>();
		for (SipProfile profile : profiles) {
			stored.add(profile.id);
			if (profile.active) {
				boolean changed = pjService.isAccountChanged(profile);
				if (!pjService.isAccountAdded(profile.id) || changed) {
					registerAccount(profile, 1, changed);
				}
			} else if (pjService.isAccountAdded(profile.id)) {
				pjService.removeAccount(profile.id);
			}
		}
		for (long accountId : pjService.getAddedAccountIds()) {
			if (!stored.contains(accountId)) {
				pjService.removeAccount(accountId);
			}
		}
	}

	/**
	 * A stack operation. doRun runs on the executor.
	 */
	public static abstract class SipRunnable implements Runnable {

		protected abstract void doRun() throws SameThreadException;

		@Override
		public void run() {
			try {
				doRun();
			} catch (SameThreadException e) {
				Log.error(THIS_FILE, "Not done from the stack thread", e);
			}
		}
	}

	/**
	 * A stack operation with a result: getResult runs it on the executor of service and waits
	 * for what compute returns (null when compute failed).
	 */
	public static abstract class ReturnRunnable extends SipRunnable {

		private final SipService service;
		private final Semaphore done = new Semaphore(0);
		private Object result;

		public ReturnRunnable(SipService service) {
			this.service = service;
		}

		protected abstract Object compute() throws SameThreadException;

		@Override
		protected void doRun() throws SameThreadException {
			try {
				result = compute();
			} finally {
				done.release();
			}
		}

		public Object getResult() {
			service.getExecutor().execute(this);
			done.acquireUninterruptibly();
			done.release();
			return result;
		}
	}

	/**
	 * Thrown by the stack operations that must run on the stack's worker thread.
	 */
	public static class SameThreadException extends Exception {
		private static final long serialVersionUID = 1L;

		public SameThreadException() {
			super("Should be launched from the stack worker thread");
		}
	}

	/**
	 * Where an outgoing message or call goes: the callee's full address, the sender's own address
	 * with its caller id (fullFrom), the stack's id of the sending account, and whether that
	 * account is registered, so the message can go out now (online).
	 */
	public static class ToCall {
		private final int pjsipAccountId;
		private final String callee;
		private final String fullFrom;
		private final boolean online;

		public ToCall(int pjsipAccountId, String callee, String fullFrom, boolean online) {
			this.pjsipAccountId = pjsipAccountId;
			this.callee = callee;
			this.fullFrom = fullFrom;
			this.online = online;
		}

		/** The stack's id of the sending account; negative when it is not in the stack. */
		public int getPjsipAccountId() {
			return pjsipAccountId;
		}

		public String getCallee() {
			return callee;
		}

		public String getFullFrom() {
			return fullFrom;
		}

		public boolean isOnline() {
			return online;
		}
	}

	/**
	 * Runs tasks one at a time on the service's worker thread, holding the wake lock for each. A
	 * task given on that thread itself runs at once.
	 */
	public static class SipServiceExecutor extends Handler implements Executor {
		private final SipService service;

		SipServiceExecutor(Looper looper, SipService service) {
			super(looper);
			this.service = service;
		}

		@Override
		public void execute(Runnable task) {
			if (Looper.myLooper() == getLooper()) {
				task.run();
				return;
			}
			service.wakeLock.acquire(task);
			if (!sendMessage(Message.obtain(this, 0, task))) {
				// The worker thread is gone (service destroyed): the task runs here.
				service.wakeLock.release(task);
				task.run();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			Runnable task = (Runnable) msg.obj;
			try {
				task.run();
			} catch (Throwable t) {
				Log.error(THIS_FILE, "Stack task failed", t);
			} finally {
				service.wakeLock.release(task);
			}
		}
	}

	/**
	 * A partial wake lock held while any holder holds it.
	 */
	public static class SipWakeLock {
		private final PowerManager.WakeLock lock;
		private final Set<Object> holders = new HashSet<Object>();

		SipWakeLock(PowerManager powerManager) {
			lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zenvono:SipService");
			lock.setReferenceCounted(false);
		}

		public synchronized void acquire(Object holder) {
			holders.add(holder);
			if (!lock.isHeld()) {
				lock.acquire();
			}
		}

		public synchronized void release(Object holder) {
			holders.remove(holder);
			if (holders.isEmpty() && lock.isHeld()) {
				lock.release();
			}
		}
	}

	private static class StartRunnable extends SipRunnable {
		private final SipService service;

		StartRunnable(SipService service) {
			this.service = service;
		}

		@Override
		protected void doRun() {
			service.startSipStack();
		}
	}

	/** The last task of a destroyed service: unregisters and stops its stack. */
	private static class StopRunnable extends SipRunnable {
		private final SipService service;

		StopRunnable(SipService service) {
			this.service = service;
		}

		@Override
		protected void doRun() {
			PjSipService stopped = pjService;
			service.stopSipStack(true);
			if (pjService == stopped) {
				pjService = null;
			}
		}
	}

	/**
	 * Reads the accounts again whenever a row of the accounts table changes (an account written
	 * by the login screen, activated, edited or deleted), starting the stack if it was stopped.
	 */
	private static class AccountsObserver extends ContentObserver {
		private final SipService service;

		AccountsObserver(SipService service, Handler handler) {
			super(handler);
			this.service = service;
		}

		@Override
		public void onChange(boolean selfChange) {
			service.getExecutor().execute(new StartRunnable(service));
		}
	}

	/** The broadcasts the app sends the service (see the ACTION_ constants). */
	private static class ServiceReceiver extends BroadcastReceiver {
		private final SipService service;

		ServiceReceiver(SipService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SipService$1 binder = service.binder;
			if (ACTION_SIP_REQUEST_RESTART.equals(action)) {
				binder.restartSipStack();
			} else if (ACTION_SEND_MESSAGE.equals(action)) {
				binder.sendMessage(intent.getStringExtra("text_content"), intent.getStringExtra("remote_full_from"),
						intent.getLongExtra("account_id", -1), intent.getStringExtra("msg_type"),
						intent.getStringExtra("file_path"), intent.getIntExtra("data", 0));
			} else if (ACTION_SET_VIEWING_MESSAGE.equals(action)) {
				binder.setViewingMessageFrom(intent.getStringExtra("remote_from"));
			} else if (ACTION_CANCEL_MESSAGE_NOTIFICATION.equals(action)) {
				if (pjService != null) {
					pjService.callStateHandler.cancelMessageNotifications();
				}
			} else if (ACTION_CANCEL_ALL_NOTIFICATIONS.equals(action)) {
				if (pjService != null) {
					pjService.callStateHandler.cancelAllNotifications();
				}
			} else if (ACTION_MAKE_CALL_WITH_OPTIONS.equals(action)) {
				binder.makeCallWithOptions(intent.getStringExtra("callee"),
						(int) intent.getLongExtra("account_id", -1), intent.getBundleExtra("options"));
			} else if (ACTION_OUTGOING_UNREGISTER.equals(action)) {
				// Log-out: the accounts are unregistered and the stack stops.
				binder.stopSipStack();
			}
		}
	}
}
