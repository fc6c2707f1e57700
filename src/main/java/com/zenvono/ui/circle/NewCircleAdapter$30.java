/*
 * Opens the user info screen for a replier when clicked. The replier name goes into the
 * "contactPhoto" extra of the intent, which is started from the adapter's context.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.UserPersonalInfoActivity;

class NewCircleAdapter$30 implements View.OnClickListener {
	final String replierName;
	final NewCircleAdapter adapter;


	NewCircleAdapter$30(NewCircleAdapter adapter,
                        String replierName) {
		this.adapter = adapter;
		this.replierName = replierName;
	}


	public void onClick(View view) {
		Intent intent = new Intent(adapter.mContext,
                UserPersonalInfoActivity.class);
		intent.putExtra("contactPhoto", replierName);
		adapter.mContext.startActivity(intent);
	}
}
