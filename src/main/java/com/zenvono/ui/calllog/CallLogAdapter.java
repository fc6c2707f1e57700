/*
 * Folds a newest-first call log cursor into groups, one per run of consecutive rows with the same
 * number. The first row of a run fills the group's name, label, date, duration and account, and
 * each row of the run appends its id and type. Each bound view carries a CallRowInfos tag, so two
 * shared click listeners can tell which row was tapped and forward it to the OnCallLogAction. A
 * change to the cursor's rows does not reread them; it asks the CallFetcher for a new load, which
 * comes back through updateCursor.
 */
package com.zenvono.ui.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvono.R;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log list. Consecutive calls with the same number are one row, showing an icon per
 * call; tapping the row opens the details of all its calls, the call button redials.
 */
public class CallLogAdapter extends BaseAdapter {

	/** Asked to load the call log again when the rows shown went stale. */
	public interface CallFetcher {
		void fetchCalls();
	}

	/**
	 * Receives the row actions; until one is set, clicks do nothing.
	 */
	public interface OnCallLogAction {
		void viewDetails(int position, long[] callIds);

		void redial(String sipUri, Long accountId);
	}

	/** What a row's call button redials. */
	public static class CallRowInfos {
		public int position;
		public String number;
		public Long accountId;
	}

	/**
	 * The id and type lists grow together, so index i of each describes the same call.
	 */
	static class CallGroup {
		String number;
		String name;
		String numberLabel;
		long date;
		long duration;
		Long accountId;
		final List<Long> ids = new ArrayList<Long>();
		final List<Integer> types = new ArrayList<Integer>();
	}

	private final Context context;
	private final CallFetcher callFetcher;
	private final LayoutInflater inflater;
	private final PhoneCallDetailsHelper detailsHelper;
	private OnCallLogAction callLogAction;
	private final List<CallGroup> groups = new ArrayList<CallGroup>();
	private Cursor cursor;

	/**
	 * The Handler belongs to the thread that builds the adapter, so fetchCalls runs on that
	 * thread.
	 */
	private final ContentObserver changeObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			callFetcher.fetchCalls();
		}
	};

	public CallLogAdapter(Context context, CallFetcher callFetcher) {
		this.context = context;
		this.callFetcher = callFetcher;
		this.inflater = LayoutInflater.from(context);
		this.detailsHelper = new PhoneCallDetailsHelper(context.getResources());
	}

	public void setOnCallLogAction(OnCallLogAction action) {
		callLogAction = action;
	}

	/**
	 * Takes the rows of a new call log cursor (newest first; null empties the list). A later change
	 * of those rows asks the CallFetcher for a fresh load.
	 */
	public void updateCursor(Cursor c) {
		// The old cursor's observer is removed first, so changes to stale rows no longer trigger a
		// fetch.
		if (cursor != null) {
			cursor.unregisterContentObserver(changeObserver);
		}
		cursor = c;
		groups.clear();
		if (c != null) {
			c.registerContentObserver(changeObserver);
			CallGroup current = null;
			if (c.moveToFirst()) {
				do {
					String number = c.getString(c.getColumnIndex("number"));
					// TextUtils.equals also treats two nulls as equal. For the numbers A, A, B, A
					// this gives three groups: A with two calls, B, then A again.
					if (current == null || !TextUtils.equals(current.number, number)) {
						current = new CallGroup();
						current.number = number;
						current.name = c.getString(c.getColumnIndex("name"));
						current.numberLabel = c.getString(c.getColumnIndex("numberlabel"));
						current.date = c.getLong(c.getColumnIndex("date"));
						current.duration = c.getLong(c.getColumnIndex("duration"));
						int accountCol = c.getColumnIndex("account_id");
						// account_id may be null, which reaches redial as a null account.
						current.accountId = c.isNull(accountCol) ? null : c.getLong(accountCol);
						groups.add(current);
					}
					current.ids.add(c.getLong(c.getColumnIndex("_id")));
					current.types.add(c.getInt(c.getColumnIndex("type")));
				} while (c.moveToNext());
			}
		}
		notifyDataSetChanged();
	}

	public String getNumberAt(int position) {
		CallGroup group = getItem(position);
		return group == null ? "" : group.number;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public CallGroup getItem(int position) {
		// Out-of-range positions give null, which getNumberAt turns into an empty string.
		return position >= 0 && position < groups.size() ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row takes the id of its group's first call, which is the newest one.
		return groups.get(position).ids.get(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CallLogListItemViews views;
		if (view == null) {
			view = inflater.inflate(R.layout.call_log_list_item, parent, false);
			views = CallLogListItemViews.fromView(view);
			// Listeners are attached only when a view is inflated; a recycled view only gets new
			// tags below.
			views.primaryActionView.setOnClickListener(detailsClick);
			// A long press goes up to the list's context menu (message, redial).
			views.primaryActionView.setLongClickable(true);
			views.callView.setOnClickListener(redialClick);
			view.setTag(views);
		} else {
			views = (CallLogListItemViews) view.getTag();
		}
		CallGroup group = groups.get(position);

		// A fresh CallRowInfos is set on both clickable views at each bind, so a recycled view
		// reports the row it shows now.
		CallRowInfos infos = new CallRowInfos();
		infos.position = position;
		infos.number = group.number;
		infos.accountId = group.accountId;
		views.callView.setTag(infos);
		views.primaryActionView.setTag(infos);

		// One type per call, in cursor order, so the call icons appear newest first.
		int[] types = new int[group.types.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = group.types.get(i);
		}
		String name = group.name;
		// A group with no stored name falls back to the cached caller info for the number's user
		// part; the result is not stored back in the group.
		if (TextUtils.isEmpty(name)) {
			CallerInfo info = CallerInfo.getCachedCallerInfo(context, SipUri.getUserName(group.number));
			if (info != null) {
				name = info.name;
			}
		}
		PhoneCallDetails details = new PhoneCallDetails(group.number, null, types, group.date,
				group.duration, name, 0, group.numberLabel, null, null);
		detailsHelper.bindDetails(views.phoneCallDetailsViews, details);
		return view;
	}

	private long[] getCallIds(int position) {
		List<Long> ids = groups.get(position).ids;
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	private final View.OnClickListener detailsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CallRowInfos infos = (CallRowInfos) v.getTag();
			// Clicks made before an action is set, or on a view without a tag, are ignored.
			if (callLogAction != null && infos != null) {
				callLogAction.viewDetails(infos.position, getCallIds(infos.position));
			}
		}
	};

	private final View.OnClickListener redialClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CallRowInfos infos = (CallRowInfos) v.getTag();
			if (callLogAction != null && infos != null) {
				callLogAction.redial(infos.number, infos.accountId);
			}
		}
	};
}
