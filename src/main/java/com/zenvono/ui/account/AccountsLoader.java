package com.zenvono.ui.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;

import com.zenvono.api.SipProfile;
import com.zenvono.utils.CallHandlerPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the rows of the account lists: "_id" (the account id again, for the list adapters), "id",
 * "display_name" and "wizard" of each stored account, only the active ones with onlyActive. With
 * loadCallHandlers, one row follows per application that places calls for the app (see
 * CallHandlerPlugin): its negative account id, its label and no wizard. Loads again whenever the
 * accounts change.
 */
public class AccountsLoader extends AsyncTaskLoader<Cursor> {

	private static final String[] COLUMNS = new String[] { "_id", "id", "display_name", "wizard" };

	private final boolean onlyActive;
	private final boolean loadCallHandlers;
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private boolean observing;
	private Cursor current;
	/** The call handler of each handler row, kept over loads so each is asked for its icon once. */
	private final Map<Long, CallHandlerPlugin> plugins = new HashMap<Long, CallHandlerPlugin>();

	public AccountsLoader(Context context, boolean onlyActive, boolean loadCallHandlers) {
		super(context);
		this.onlyActive = onlyActive;
		this.loadCallHandlers = loadCallHandlers;
	}

	@Override
	public Cursor loadInBackground() {
		MatrixCursor rows = new MatrixCursor(COLUMNS);
		Cursor c = getContext().getContentResolver().query(SipProfile.ACCOUNT_URI,
				new String[] { "id", "display_name", "wizard" }, onlyActive ? "active=?" : null,
				onlyActive ? new String[] { "1" } : null, "id ASC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					rows.addRow(new Object[] { c.getLong(0), c.getLong(0), c.getString(1), c.getString(2) });
				}
			} finally {
				c.close();
			}
		}
		if (loadCallHandlers) {
			PackageManager pm = getContext().getPackageManager();
			for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(CallHandlerPlugin.ACTION_HANDLE_CALL), 0)) {
				long id = CallHandlerPlugin.accountIdOf(
						new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				rows.addRow(new Object[] { id, id, info.loadLabel(pm).toString(), null });
				askForIcon(id);
			}
		}
		return rows;
	}

	/**
	 * Asks a new handler for its icon; once it answered, the rows are loaded again so they show it.
	 */
	private void askForIcon(long accountId) {
		CallHandlerPlugin plugin;
		synchronized (plugins) {
			if (plugins.containsKey(accountId)) {
				return;
			}
			plugin = new CallHandlerPlugin(getContext());
			plugins.put(accountId, plugin);
		}
		plugin.loadFor(accountId, "", new CallHandlerPlugin.OnLoadListener() {
			@Override
			public void onLoad(CallHandlerPlugin ch) {
				onContentChanged();
			}
		});
	}

	/**
	 * The call handler behind a handler row, once it has given its icon; null for a SIP account.
	 */
	public CallHandlerPlugin getPluginForAccount(long accountId) {
		CallHandlerPlugin plugin;
		synchronized (plugins) {
			plugin = plugins.get(accountId);
		}
		return plugin != null && plugin.getIcon() != null ? plugin : null;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor old = current;
		current = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (!observing) {
			getContext().getContentResolver().registerContentObserver(SipProfile.ACCOUNT_URI, true, observer);
			observing = true;
		}
		if (current != null) {
			deliverResult(current);
		}
		if (takeContentChanged() || current == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (observing) {
			getContext().getContentResolver().unregisterContentObserver(observer);
			observing = false;
		}
		if (current != null && !current.isClosed()) {
			current.close();
		}
		current = null;
	}
}
