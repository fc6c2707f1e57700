package com.zenvono.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

/**
 * A call made through another application. Such applications register a broadcast receiver for
 * ACTION_HANDLE_CALL and show up as accounts with negative ids: the id of a handler is derived
 * from its receiver's component name (see accountIdOf). Asked for a number, the handler answers
 * with the pending intent that places the call, its icon and optionally a number the next
 * outgoing call must not be caught for.
 */
public class CallHandlerPlugin {

	public interface OnLoadListener {
		void onLoad(CallHandlerPlugin ch);
	}

	private static final String THIS_FILE = "CallHandlerPlugin";

	public static final String ACTION_HANDLE_CALL = "com.zenvono.phone.action.HANDLE_CALL";
	private static final String EXTRA_REMOTE_INTENT_TOKEN = "android.intent.extra.remote_intent_token";
	private static final String EXTRA_NEXT_EXCLUDE = "com.zenvono.phone.extra.NEXT_EXCLUDE";

	private final Context context;
	private Bitmap icon;
	private PendingIntent pendingIntent;
	private String nextExclude;

	public CallHandlerPlugin(Context context) {
		this.context = context;
	}

	/**
	 * Asks the handler behind accountId about number. The listener runs on the main thread once
	 * the handler answered with a pending intent; an unknown account or an empty answer calls
	 * nothing.
	 */
	public void loadFor(long accountId, String number, final OnLoadListener listener) {
		ComponentName handler = findHandler(accountId);
		if (handler == null) {
			Log.warn(THIS_FILE, "No call handler for account " + accountId);
			return;
		}
		Intent intent = new Intent(ACTION_HANDLE_CALL);
		intent.setComponent(handler);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent result) {
				Bundle extras = getResultExtras(true);
				icon = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
				pendingIntent = extras.getParcelable(EXTRA_REMOTE_INTENT_TOKEN);
				nextExclude = extras.getString(EXTRA_NEXT_EXCLUDE);
				if (pendingIntent != null && listener != null) {
					listener.onLoad(CallHandlerPlugin.this);
				}
			}
		}, null, Activity.RESULT_OK, null, null);
	}

	public Bitmap getIcon() {
		return icon;
	}

	/** The number the next outgoing call must be let through for, or null. */
	public String getNextExclude() {
		return nextExclude;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	private ComponentName findHandler(long accountId) {
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
				new Intent(ACTION_HANDLE_CALL), 0);
		for (ResolveInfo info : receivers) {
			ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			if (accountIdOf(cn) == accountId) {
				return cn;
			}
		}
		return null;
	}

	/**
	 * Handler ids are negative and never -1, which stands for no account.
	 */
	public static long accountIdOf(ComponentName cn) {
		return -2L - (cn.flattenToString().hashCode() & 0x7fffffffL);
	}
}
