package com.zenvono.ui.calllog;

import android.content.Context;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of small icons, one per call of a call log entry: incoming, outgoing or missed.
 */
public class CallTypeIconsView extends LinearLayout {

	public CallTypeIconsView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public CallTypeIconsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void clear() {
		removeAllViews();
	}

	/** Adds the icon of one call; callType is a CallLog.Calls type. */
	public void add(int callType) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(getIconResId(callType));
		addView(icon);
	}

	static int getIconResId(int callType) {
		switch (callType) {
		case CallLog.Calls.INCOMING_TYPE:
			return android.R.drawable.sym_call_incoming;
		case CallLog.Calls.OUTGOING_TYPE:
			return android.R.drawable.sym_call_outgoing;
		default:
			return android.R.drawable.sym_call_missed;
		}
	}
}
