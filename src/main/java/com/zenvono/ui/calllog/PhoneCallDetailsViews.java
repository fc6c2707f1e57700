package com.zenvono.ui.calllog;

import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

/**
 * Utility object for the phone call details.
 */
public final class PhoneCallDetailsViews {
    public final TextView nameView;
    public final View rowView;
    public final CallTypeIconsView callTypeIcons;
    public final TextView durationView;
    public final TextView numberView;

    /**
     * Instances come only from from(View).
     */
    private PhoneCallDetailsViews(TextView nameView, View rowView,
    		CallTypeIconsView callTypeIcons, TextView durationView,
            TextView numberView) {
        this.nameView = nameView;
        this.rowView = rowView;
        this.callTypeIcons = callTypeIcons;
        this.durationView = durationView;
        this.numberView = numberView;
    }

    /**
     * Create a new PhoneCallDetailsViews based on a view. The view should contain all the
     * child views of PhoneCallDetailsViews with the following id's: name,
     * call_log_row, call_type_icons, date_and_duration, number
     */
    public static PhoneCallDetailsViews from(View view) {
        // A missing id leaves that field null. An id bound to a different view type throws
        // ClassCastException here.
        return new PhoneCallDetailsViews(
                (TextView) view.findViewById(R.id.name),
                view.findViewById(R.id.call_log_row),
                (CallTypeIconsView) view.findViewById(R.id.call_type_icons),
                (TextView) view.findViewById(R.id.date_and_duration),
                (TextView) view.findViewById(R.id.number));
    }
}
