package com.zenvono.ui.calllog;

import android.view.View;

import com.zenvono.R;

/**
 * The views of one call log row, kept as the row's tag. The call button's tag is the row's
 * CallLogAdapter.CallRowInfos.
 */
public final class CallLogListItemViews {
	/** The part of the row that opens the details. */
	public final View primaryActionView;
	/** The redial button. */
	public final View callView;
	public final PhoneCallDetailsViews phoneCallDetailsViews;

	private CallLogListItemViews(View primaryActionView, View callView,
			PhoneCallDetailsViews phoneCallDetailsViews) {
		this.primaryActionView = primaryActionView;
		this.callView = callView;
		this.phoneCallDetailsViews = phoneCallDetailsViews;
	}

	public static CallLogListItemViews fromView(View view) {
		return new CallLogListItemViews(view.findViewById(R.id.primary_action_view),
				view.findViewById(R.id.call_icon), PhoneCallDetailsViews.from(view));
	}
}
