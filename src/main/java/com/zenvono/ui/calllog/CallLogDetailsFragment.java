/*
 * Reads the given call log rows in one query, newest first, and adds one inflated row per call to
 * a vertical layout. The first row read sets the number, name and account used by the header and
 * by both buttons. A missing stored name falls back to cached caller info, and then to the
 * displayed form of the number. With no arguments or ids, no query runs, number stays null and
 * both buttons do nothing.
 */
package com.zenvono.ui.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.HttpMessageUtils;

/**
 * The calls of one call log row (argument "EXTRA_CALL_LOG_IDS"): who, and each call's kind, time
 * and length; buttons call back or write a message.
 */
public class CallLogDetailsFragment extends SherlockFragment {

	private static final String[] PROJECTION = { "_id", "name", "number", "numberlabel", "date",
			"duration", "type", "account_id" };

	/**
	 * Set from the first call row and read later by the click listeners; null when no row was
	 * read.
	 */
	String number;
	Long accountId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.call_log_details_fragment, container, false);
		LinearLayout callsView = (LinearLayout) view.findViewById(R.id.call_log_details_calls);
		long[] ids = getArguments() == null ? null : getArguments().getLongArray("EXTRA_CALL_LOG_IDS");
		String name = null;
		if (ids != null && ids.length > 0) {
			// For the ids {4, 9, 12} this builds "_id IN (?,?,?)" with the arguments "4", "9" and
			// "12", so the ids are bound as arguments rather than written into the text.
			StringBuilder where = new StringBuilder("_id IN (");
			String[] args = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				where.append(i == 0 ? "?" : ",?");
				args[i] = String.valueOf(ids[i]);
			}
			where.append(")");
			Cursor c = getActivity().getContentResolver().query(SipManager.CALLLOG_URI, PROJECTION,
					where.toString(), args, "date DESC");
			if (c != null) {
				try {
					while (c.moveToNext()) {
						// Because the query sorts by date descending, these fields come from the
						// newest call.
						if (number == null) {
							number = c.getString(c.getColumnIndex("number"));
							name = c.getString(c.getColumnIndex("name"));
							int accountCol = c.getColumnIndex("account_id");
							accountId = c.isNull(accountCol) ? null : c.getLong(accountCol);
						}
						callsView.addView(buildCallRow(inflater, callsView, c));
					}
				} finally {
					c.close();
				}
			}
		}
		if (TextUtils.isEmpty(name) && number != null) {
			CallerInfo info = CallerInfo.getCachedCallerInfo(getActivity(), SipUri.getUserName(number));
			if (info != null) {
				name = info.name;
			}
		}
		TextView nameView = (TextView) view.findViewById(R.id.call_log_details_name);
		// With neither a stored nor a cached name, the header repeats the displayed number.
		nameView.setText(TextUtils.isEmpty(name) ? SipUri.getDisplayedSimpleContact(number) : name);
		((TextView) view.findViewById(R.id.call_log_details_number))
				.setText(SipUri.getDisplayedSimpleContact(number));

		view.findViewById(R.id.call_log_details_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (number != null) {
					// Calls back on the account the logged call used; a null account is passed as
					// it is.
					CallsUtils.startCall(number, accountId, getActivity(), null);
				}
			}
		});
		view.findViewById(R.id.call_log_details_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (number != null) {
					// The message screen gets both the user part and the canonical SIP form of the
					// number.
					HttpMessageUtils.openMessageActivityDefault(SipUri.getUserName(number),
							SipUri.getCanonicalSipContact(number), getActivity());
				}
			}
		});
		return view;
	}

	private View buildCallRow(LayoutInflater inflater, ViewGroup parent, Cursor c) {
		View row = inflater.inflate(R.layout.call_log_details_item, parent, false);
		int type = c.getInt(c.getColumnIndex("type"));
		long date = c.getLong(c.getColumnIndex("date"));
		// formatElapsedTime reads the duration as seconds, so 75 shows as 01:15.
		long duration = c.getLong(c.getColumnIndex("duration"));
		((ImageView) row.findViewById(R.id.call_log_details_type)).setImageResource(CallTypeIconsView
				.getIconResId(type));
		((TextView) row.findViewById(R.id.call_log_details_date)).setText(DateUtils.formatDateTime(
				getActivity(), date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		((TextView) row.findViewById(R.id.call_log_details_duration)).setText(DateUtils
				.formatElapsedTime(duration));
		return row;
	}
}
