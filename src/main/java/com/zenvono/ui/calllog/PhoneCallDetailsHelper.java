package com.zenvono.ui.calllog;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipUri;

/**
 * Helper class to fill in the views of a call details row.
 */
public class PhoneCallDetailsHelper {
	/** The maximum number of icons will be shown to represent the call types in a group. */
    private static final int MAX_CALL_TYPE_ICONS = 3;

	private final Resources resources;
    /** Time used instead of the current time, if set. */
    private Long overrideTime;

    public PhoneCallDetailsHelper(Resources resources) {
        this.resources = resources;
    }

    /**
     * Fill the view with contact details.
     *
     * @param views the views to fill
     * @param details the details of a phone call needed to fill in the data
     */
    public void bindDetails(PhoneCallDetailsViews views, PhoneCallDetails details) {
        // Show an icon for each call type, up to MAX_CALL_TYPE_ICONS.
        views.callTypeIcons.clear();
        // callTypes must not be null. Its full length, not just the icons shown, decides whether a
        // group size goes with the date.
        int count = details.callTypes.length;
        for (int index = 0; index < count && index < MAX_CALL_TYPE_ICONS; ++index) {
            views.callTypeIcons.add(details.callTypes[index]);
        }
        views.callTypeIcons.setVisibility(View.VISIBLE);

        // Set the date.
        CharSequence dateText = DateUtils.getRelativeTimeSpanString(details.date,currentTime(),
        		DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_RELATIVE);
        Integer groupSize = null;
        // The size is added only when there are more call types than icons. For example, 5 types
        // show 3 icons and the count 5 next to the date; 3 types show 3 icons and no count.
        if (count > MAX_CALL_TYPE_ICONS) {
            groupSize = count;
        }
        setDateText(views, groupSize, dateText);
        
        CharSequence nameText;
        // A known contact name is shown as-is. The bold label prefix is added only to the number
        // or "unknown" fallback.
        if (!TextUtils.isEmpty(details.name)) {
        	nameText = details.name;
        }else{
        	if (!TextUtils.isEmpty(details.number)) {
        		nameText = SipUri.getDisplayedSimpleContact(details.number.toString());
        	}else {
				nameText = resources.getString(R.string.unknown_ph);
			}     	
        	if (!TextUtils.isEmpty(details.numberLabel)) {
        		SpannableString name = new SpannableString(details.numberLabel + " " + nameText);
        		// Bold covers only the label, not the space or number. 33 is
        		// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        		name.setSpan(new StyleSpan(Typeface.BOLD), 0,details.numberLabel.length(),33);
        		nameText = name;
        	}
        }
        views.nameView.setText(nameText);
        
        // The second line tries location first, then the raw number. When both are empty it
        // repeats the name line, so it is never left blank.
        if (!TextUtils.isEmpty(details.location)) {
            views.numberView.setText(details.location);
        }else if(!TextUtils.isEmpty(details.number)){
        	views.numberView.setText(details.number);
        }else	views.numberView.setText(nameText);
        
    }
    
    public void bindNameView(TextView nameView, PhoneCallDetails details) {
        // Unlike bindDetails, this adds no label and no "unknown" text when the number is empty.
        final CharSequence name = SipUri.getDisplayedSimpleContact(details.number);
        nameView.setText(TextUtils.isEmpty(details.name) ? name: details.name);
    }


    /**
     * Returns the current time in milliseconds since the epoch, or the override time if set.
     */
    private long currentTime() {
        // A set override gives a fixed "now", so relative dates stay stable.
        return overrideTime == null ? System.currentTimeMillis() : overrideTime.longValue();
    }

    /**
     * Sets the date text.
     *
     * If {@param groupSize} is not null, it is shown together with the date.
     */
    private void setDateText(PhoneCallDetailsViews views, Integer groupSize,
            CharSequence dateText) {
        final CharSequence dateOrDurationOrTranscription;
        if (groupSize != null) {
        	dateOrDurationOrTranscription = resources.getString(R.string.call_log_item_count_and_date,
                    groupSize, dateText);
        } else {
            dateOrDurationOrTranscription = dateText;
        }

        // The count and date share the view named for duration.
        views.durationView.setText(dateOrDurationOrTranscription);
    }
}
