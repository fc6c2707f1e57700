/*
 * Handles taps in the more-results list by reading the tapped row from the cursor and acting
 * according to the activity's search area.
 */
package com.zenvono.ui.messages.search;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvono.utils.HttpMessageUtils;

class MixedSearchMoreResultActivity$1 implements android.widget.AdapterView.OnItemClickListener {
 final MixedSearchMoreResultActivity activity;
 
 MixedSearchMoreResultActivity$1(MixedSearchMoreResultActivity mixedsearchmoreresultactivity)
    {
         activity = mixedsearchmoreresultactivity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null) {
			switch (activity.area) {
			case CONTACTS:
			case PUBLIC_ACCOUNT:
			case GROUP:
				// Contact, public-account and group rows open the message screen for their data1
				// value when it is non-empty.
				String username = MixedSearchResult.getColumnValue(cursor, "data1");
				if (!TextUtils.isEmpty(username))
					HttpMessageUtils.gotoMessageActivity(activity.context,
							username);
				break;
			case MESSAGE_RECORD:
				String wrapId = MixedSearchResult.getColumnValue(cursor,
						"_id");
				String  user = MixedSearchResult.getColumnValue(cursor,
						"username");
				// A set username means the list holds one partner's individual matches, so the tap
				// opens that message by its _id.
				if(!TextUtils.isEmpty(activity.username)) {
					if (!TextUtils.isEmpty(wrapId) &&  !TextUtils.isEmpty(user))
						HttpMessageUtils.openMessageAtPosition(activity.context,
								user, Integer.parseInt(wrapId));
				} else {
					//username empty, so it means we are here because of the before result click action. we should check count of the message
					String count = MixedSearchResult.getColumnValue(cursor,
							"message_count");
					if(!TextUtils.isEmpty(user )) {
						boolean shouldOpenMessage = false;
						// In the grouped list, a count below 2 opens the only match directly. A
						// count of "3", or an empty count, instead relaunches this screen filtered
						// to that user, where taps take the branch above.
						if(!TextUtils.isEmpty(count))  {
							if(Integer.parseInt(count) < 2) {
								shouldOpenMessage = true;
							}
						}
						if (shouldOpenMessage) {
							HttpMessageUtils.openMessageAtPosition(activity.context,
									user, Integer.parseInt(wrapId));
						} else { //enter a more result one to show the message of the user
							MixedSearchMoreResultActivity.launchWithUsername(activity.context, activity.area, activity.searchConstraint, user);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
