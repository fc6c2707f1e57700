/*
 * Opens the user info screen for a post's publisher when clicked, starting it from the adapter's
 * context.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.UserPersonalInfoActivity;

class NewCircleAdapter$10 implements View.OnClickListener {
	final String publisherName;
	final NewCircleAdapter adapter;


	NewCircleAdapter$10(NewCircleAdapter adapter,
                        String publisherName) {
		this.adapter = adapter;
		this.publisherName = publisherName;
	}


	public void onClick(View view) {
		Intent intent = new Intent(adapter.mContext,
				UserPersonalInfoActivity.class);
		// The publisher name travels under the "contactPhoto" extra key.
		intent.putExtra("contactPhoto", publisherName);
		adapter.mContext.startActivity(intent);
	}
}
