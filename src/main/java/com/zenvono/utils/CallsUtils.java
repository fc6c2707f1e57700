/*
 * Decides how an outgoing call is placed. After a three-second repeat guard and a null-context
 * check, it reads the quit flag, network state and account registration. It then broadcasts a
 * make-call intent, starts the SIP call activity, calls the service, sends an OAP HTTP call
 * request, or marks an account active and waits for it to register. Each public entry point builds
 * a short-lived instance whose context, main-looper handler and wait dialog are shared with
 * AccountStatusObserver, DialogDismissListener, DialogTimeoutTask and OapCallResultListener. The
 * two entry points keep separate static timestamps for their repeat guards.
 */
package com.zenvono.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipCallSession;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.widgets.WaitDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CallsUtils {
	/**
	 * Lazily filled labels keyed by call mode: 0 maps to the phone string and 1 to the OAP call
	 * string.
	 */
	public static final SparseArray<String> callModeLabels;
	/**
	 * Time in milliseconds of the last startCall attempt, whether accepted or ignored; because it
	 * starts at 0, the first call always gets through.
	 */
	private static long lastCallTime;
	/**
	 * Same role as lastCallTime but for placeFilteredCall, so the two entry points don't throttle
	 * each other.
	 */
	private static long lastFilteredCallTime;
	
	static {
		callModeLabels = new SparseArray<String>();
		lastCallTime = 0;
		lastFilteredCallTime = 0;
	}
	
	/**
	 * Only the static entry points create instances; the handler is bound to the main looper, so
	 * posted dialog timeouts run on the UI thread.
	 */
	private CallsUtils(Context context) {
		this.context = context;
		this.preferences = new PreferencesProviderWrapper(this.context);
		this.handler = new Handler(Looper.getMainLooper());
	}
	
	public static void initCallModeLabels(Context context) {
		// Fills the map only while it is empty, so the labels come from the first context's
		// resources and are not reloaded later.
		if (CallsUtils.callModeLabels.size() == 0) {
			CallsUtils.callModeLabels.put(0, context.getResources().getString(R.string.phone));
			CallsUtils.callModeLabels.put(1, context.getResources().getString(R.string.call_oap));
		}
	}
	
	public static String getCallModeLabel(Context context, int callMode) {
		String callModeLabel;
		// A null context gives an empty label; a mode with no entry gives null from the
		// SparseArray.
		if (context == null) {
			callModeLabel = "";
		} else {
			initCallModeLabels(context);
			callModeLabel = callModeLabels.get(callMode);
		}
		return callModeLabel;
	}
	
	private boolean isAppQuit() {
		if (this.preferences != null) {
			// Reads the "has_been_quit" preference; with no preferences wrapper, the app counts as
			// running.
			return this.preferences.getPreferenceBooleanValue("has_been_quit");
		}
		return false;
	}
	
	private int getCallMode() {
		// Always returns 0, so startCall takes the mode-0 branch and placeFilteredCall takes the
		// non-OAP branch.
		return 0;
	}
	
	final RegisteredHolder getRegisteredHolder() {
		// Builds a fresh snapshot on every call. Registered means the stored account id is
		// positive and its status display reports code 200; an id of 0, or any other status code,
		// gives false.
		RegisteredHolder holder = new RegisteredHolder(this);
		long accountId = SipProfile.getProfileAccountId(context);
		boolean isAcountRegistered = (accountId > 0)
				&& AccountListUtils.getAccountStatusDisplay(context, accountId).statusCode == 200;
		holder.accountId = accountId;
		holder.registered = isAcountRegistered;
		return holder;
	}
	
	/**
	 * Replaced on each showWaitDialog call and cleared by dismissWaitDialog; the observer, the
	 * dismiss listener and the timeout task all reach it through this instance.
	 */
	private WaitDialog waitDialog;
	private Handler handler;
	private PreferencesProviderWrapper preferences;
	Context context;

	private void showWaitDialog(int message, DialogInterface.OnDismissListener onDismissListener) {
		// A new dialog is built every time, so the isShowing check below applies to this new
		// dialog, not to one that is already open.
		waitDialog = new WaitDialog(context);
		waitDialog.setMessage(message);
		if (onDismissListener != null) {
			waitDialog.setOnDismissListener(onDismissListener);
		}
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}
	
	final void dismissWaitDialog() {
		// Does nothing when no dialog is open, so the observer and the timeout can both call it;
		// only the first one to run dismisses the dialog and clears the field.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	private void tryToRegister() {
		Log.debug("CallsUtils", "try to registering....");
		Cursor c = null;
		try {
			if (context != null) {
				// Reads only the id column of the first account row ordered by id; if there is no
				// row, nothing is updated.
				c = context.getContentResolver().query(SipProfile.ACCOUNT_URI,
						new String[] {"id"}, null, null, "id limit 1");
				if (c != null && c.moveToFirst()) {
					SipProfile account = new SipProfile(c);
					ContentValues cv = new ContentValues();
					// Sets that row's active column to true through the account-by-id URI; errors
					// are logged and dropped, and a cursor that was opened is always closed.
					cv.put("active", true);
					Uri accountUri = ContentUris.withAppendedId(
							SipProfile.ACCOUNT_ID_URI_BASE, account.id);
					context.getContentResolver().update(accountUri, cv, null, null);
				}
			}
		} catch (Exception e) {
			Log.warn("CallsUtils", "tryToRegistering failed", e);
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	
	private void waitForRegistration(final String callee, final AllDialogFinishedAction action,
			final Bundle options) {
		if (context != null) {
			// Shared with the dismiss listener, so this wait starts at most one call.
			final AtomicBoolean handledFlag = new AtomicBoolean(false);

			AccountStatusObserver observer = new AccountStatusObserver(CallsUtils.this, handler);
			// Watches the status URI and its descendants; the observer dismisses the dialog once
			// the account reads as registered.
			context.getContentResolver().registerContentObserver(
					SipProfile.ACCOUNT_STATUS_URI, true, observer);
			
			// Dismissing the dialog, whether by the observer or by the timeout, runs the listener
			// that unregisters the observer, finishes the action and retries the call.
			showWaitDialog(R.string.waiting_for_registration, new DialogDismissListener(
					CallsUtils.this, observer, action, handledFlag, callee, options));
			
			// After 10*1000 ms the dialog is dismissed even if registration never arrived; the
			// listener then finds the account unregistered and places no call.
			handler.postDelayed(new DialogTimeoutTask(CallsUtils.this), 10*1000);
		}
	}
	
	private void requestOapCall(String number, int accountId, Bundle options,
			AllDialogFinishedAction action) {
		// Adds mode 1's prefix to the number, then keeps only the user part as the callee.
		String callee = SipUri.getUserName(addCallPrefix(1, number));
		SipProfile account = SipProfile.getProfileFromDbId(context, accountId,
				DBProvider.ACCOUNT_FULL_PROJECTION);
		// With no matching account, the action is finished at once and no request is sent.
		if (account == null) {
			if (action != null) {
				action.onAllDialogsFinished();
			}
			return;
		}
		
		showWaitDialog(R.string.making_call, null);
		
		JSONObject json = new JSONObject();
		try {
			// The request body is a JSON object with a single callee field; if the put fails, the
			// error is logged and the empty object is sent.
			json.put("callee", callee);
		} catch (Exception e) {
			Log.warn("CallsUtils", "JSON error",
					e.fillInStackTrace());
		}
		String params = json.toString();
		// Request tag 12 must match the tag OapCallResultListener checks, because that listener
		// closes the wait dialog and finishes the action.
		OapHttpDataHelper.loadData(12,
				new OapCallResultListener(CallsUtils.this, action),
				account.username, account.data, params, context);
	}
	
	/**
	 * Puts the prefix for modeId in front of the user name. For example, prefix "9" and user "123"
	 * give "9123". Only the user part of src gets the prefix, not a host holding the same digits.
	 * If the lookup throws, the prefix is "".
	 */
	private String addCallPrefix(int modeId, String src) {
		String prefix;
		try {
			Log.debug("CallsUtils", "callMode " + modeId + " callee " + src);
			prefix = PreferencesWrapper.callPrefixes.get(modeId);
		} catch (Exception e) {
			Log.error("CallsUtils", "get prefix failed");
			prefix = "";
		}
		String num = SipUri.getUserName(src);
		// If getUserName yields "123" for src "sip:123@host" and the prefix is "9", index is 4 and
		// the result is "sip:9123@host"; the plain indexOf fallback covers a src with no "@" after
		// the user name.
		int index = src.indexOf(num + "@");
		if (index < 0) {
			index = src.indexOf(num);
		}
		if (index < 0) {
			// If the user name does not occur in src, src comes back without a prefix.
			return src;
		}
		return src.substring(0, index) + prefix + src.substring(index);
	}
	
	 public static final String getCallStateText(SipCallSession callInfo, Context context) {
	    	// Maps the session's numeric state to its notification text; any state outside 0 to 6
	    	// gives an empty string.
	    	switch (callInfo.getCallState()) {
	    	case 1:
	    		return context.getString(R.string.notify_call_state_incoming);
	    	case 4:
	    		return context.getString(R.string.notify_call_state_confirmed);
	    	case 5:
	    		return context.getString(R.string.notify_call_state_terminated);
	    	case 6:
	    		return context.getString(R.string.notify_call_state_incoming_hold);
	    	case 3:
	    		return context.getString(R.string.notify_call_state_connecting);
	    	case 2:
	    		return context.getString(R.string.notify_call_state_outgoing);
	    	case 0:
	    		return context.getString(R.string.notify_call_state_null);
	        default:
	        	return "";
	    	}
	    }
	
	public static void startCall(String callee, Long accountId, Context context,
	        Bundle options) {
	    Log.debug("CallsUtils",
	            "Make a call->>>>callee=" + callee + " acc_id=" + accountId);
	    long now = System.currentTimeMillis();
	    // Calls within 3 s of the previous attempt are dropped, and a dropped attempt still moves
	    // lastCallTime forward: attempts at 0 s, 2 s and 4 s place only the first, since 4 − 2 ≤
	    // 3.
	    if (now - lastCallTime <= 3 * 1000) {
	        Log.warn("CallsUtils", String.format(
	                "Make the call within %d ms, ignore it!", 3 * 1000));
	        lastCallTime = now;
	        return;
	    } else {
	        lastCallTime = now;
	    }
	    if (context == null) {
	        Log.warn("CallsUtils",
	                "Make the call with a NULL context, ignore it!");
	        return;
	    }

	    CallsUtils mThis = new CallsUtils(context);
	    StringBuilder sb = new StringBuilder();
	    sb.append("No need to start OutgoingChooser Activity for the reason that \n");
	    // When the app has quit, a toast is shown and no call is placed.
	    if (mThis.isAppQuit()) {
	        Log.debug("CallsUtils",
	                sb.append("Application has been quit!").toString());
	        MyApplication application = (MyApplication) context
	                .getApplicationContext();
	        if (application != null) {
	            application.showToast(application.getString(
	                    R.string.application_not_running,
	                    application.getString(R.string.app_name_short)));
	        }
	    } else {
	    	PreferencesWrapper wrapper = PreferencesWrapper.getInstance(context);
			boolean networkIsOk = wrapper.hasAvailableNetwork();
	        boolean isAcountRegistered;
	        boolean isConnected;
	        int callMode = mThis.getCallMode();
	        RegisteredHolder holder = mThis.getRegisteredHolder();
	        // null is tested first, so the comparison with -1, which unboxes the Long, never meets
	        // null; either value is replaced by the stored account id.
	        if (accountId == null || accountId == -1) {
	            accountId = holder.accountId;
	        }
	        isAcountRegistered = holder.registered;
	        isConnected = ConnectivityManagerWrap.isConnected(context);
	        // With network available and the account registered, mode 0 broadcasts the call only
	        // when isConnected is false; otherwise control falls through to the call activity
	        // below.
	        if (networkIsOk) {
	            if (isAcountRegistered) {
	                switch (callMode) {
	                case 0:
	                    if (!isConnected) {
	                        Map<String, String> map = new HashMap<String, String>();
	                        map.put("type", "direct call");
	                        MobclickAgent.onEvent(context, "makeCall",
	                                map);
	                        Log.debug(
	                                "CallsUtils",
	                                sb.append(
	                                        "Everything is Okey and make the direct call now~")
	                                        .toString());
	                        broadcastCall(context, callee, accountId, options);
	                        return;
	                    }
	                    break;
	                // Mode 2 always broadcasts; mode 1 only records the analytics event and then
	                // falls through to the call activity.
	                case 2:
	                    Map<String, String> map = new HashMap<String, String>();
	                    map.put("type", "board call");
	                    MobclickAgent.onEvent(context, "makeCall", map);
	                    Log.debug("CallsUtils", sb.append(
	                            "Everything is Okey and make the swtich board call now~")
	                            .toString());
	                    broadcastCall(context, callee, accountId, options);
	                    return;
	                case 1:
	                    Map<String, String> map1 = new HashMap<String, String>();
	                    map1.put("type", "return call");
	                    MobclickAgent.onEvent(context, "makeCall", map1);
	                    break;
	                default:
	                    break;
	                }
	            }
	            // An unregistered account, or a registered one that did not return above, starts
	            // the call activity with a csip URI; an empty callee starts nothing.
	            if (!TextUtils.isEmpty(callee)) {
	                Intent intent = new Intent("android.intent.action.sip.CALL");
	                intent.setData(SipUri.forgeSipUri("csip", callee));
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                if (accountId != null) {
	                    intent.putExtra("acc_id", accountId);
	                    intent.putExtra("options", options);
	                }
	                context.startActivity(intent);
	            }
		    }else{
		    	// Without network, the call is broadcast regardless of registration.
		    	sb.append("No available network!");
		        Log.debug("CallsUtils", sb.toString());
		        broadcastCall(context, callee, accountId, options);
		    }
	    }
	}
	
	private static void broadcastCall(Context context, String callee,
			Long accountId, Bundle options) {
		// account_id is added only for a non-null id; options are always put, even when null.
		Intent intent = new Intent("com.zenvono.service.ACTION_MAKE_CALL_WITH_OPTIONS");
		intent.putExtra("callee", callee);
		if (accountId != null) {
			intent.putExtra("account_id", accountId);
		}
		intent.putExtra("options", options);
		context.sendBroadcast(intent);
	}
	
	public static void placeFilteredCall(String callee, Long accountId,
			Context context, ISipService service, AllDialogFinishedAction action,
			Bundle options) {
		Log.debug("CallsUtils", "placeCallFiltering... number: " + callee
				+ " accId: " + accountId);
		long now = System.currentTimeMillis();
		// Separate 3 s repeat guard; a dropped attempt still runs the action when the context is
		// non-null, so the caller's flow is closed.
		if (now - lastFilteredCallTime <= 3*1000) {
			Log.warn("CallsUtils", String.format("placeCallFiltering within %d ms, ignore it!",
					3*1000));
			lastFilteredCallTime = now;
			if (context != null) {
				if (action != null) {
					action.onAllDialogsFinished();
				}
			}
			return;
		} else {
			lastFilteredCallTime = now;
		}
		// After the guard passes, a null context returns without running the action.
		if (context == null) {
			return;
		}
		
		boolean networkIsOk = PreferencesWrapper.getInstance(context).hasAvailableNetwork();
		CallsUtils mThis = new CallsUtils(context);
    	// Without network, the call goes straight to the service, or out as a broadcast when there
    	// is no service, skipping the quit and registration checks; a null account id is sent to
    	// the service as -1.
    	if (!networkIsOk) {
			if (service != null) {
				try {
					service.makeCall(callee,
							accountId == null ? -1 : accountId.intValue());
				} catch (android.os.RemoteException e) {
					Log.warn("CallsUtils", "Unable to make the call", e);
				}
			} else {
				broadcastCall(context, callee, accountId, null);
			}
			if (action != null) {
				action.onAllDialogsFinished();
			}
			return;
    	}
		
		if (mThis.isAppQuit()) {
			MyApplication application = (MyApplication)context.getApplicationContext();
			if (application != null) {
				application.showToast(application.getString(R.string.application_not_running,
						application.getString(R.string.app_name_short)));
			}
			
			if (action != null) {
				action.onAllDialogsFinished();
			}
		} else {
			RegisteredHolder holder = mThis.getRegisteredHolder();
			boolean isAcountRegistered = holder.registered;
			if (isAcountRegistered) {
				int callMode = mThis.getCallMode();
				// Mode 1 leaves the action to OapCallResultListener or to requestOapCall's
				// missing-account path; other modes finish it here once the call is handed off.
				if (callMode == 1) {
					mThis.requestOapCall(callee, accountId == null ? -1 : accountId.intValue(),
							null, action);
				} else {
					if (service != null) {
						try {
							service.makeCall(callee, accountId == null ? -1 : accountId.intValue());
						} catch (android.os.RemoteException e) {
							Log.warn("CallsUtils", "Unable to make the call", e);
						}
					} else {
						broadcastCall(context, callee, accountId, null);
					}
					
					if (action != null) {
						action.onAllDialogsFinished();
					}
				}
			} else {
				// For an unregistered account, the first account is marked active and the flow
				// waits up to 10 s; the action and any retry run when the wait dialog is
				// dismissed.
				mThis.tryToRegister();
				mThis.waitForRegistration(callee, action, options);
			}
		}
	}

	/**
	 * Tells the caller that the call flow's dialogs are done; placeFilteredCall runs it on the
	 * paths that have a context, some at once and some after the wait or OAP dialog closes.
	 */
	public interface AllDialogFinishedAction {
		void onAllDialogsFinished();
	}

	/**
	 * Result of getRegisteredHolder: the stored account id and whether that account read as
	 * registered at that moment.
	 */
	static class RegisteredHolder {
		long accountId;
		boolean registered;

		final CallsUtils owner;

		RegisteredHolder(CallsUtils owner) {
			this.owner = owner;
		}
	}
}
