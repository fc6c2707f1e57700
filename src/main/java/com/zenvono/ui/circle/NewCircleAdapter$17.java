/*
 * Opens the map location screen for a shared location when clicked.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;

class NewCircleAdapter$17 implements View.OnClickListener {
	final LocationMessage location;
	final NewCircleAdapter adapter;


	NewCircleAdapter$17(NewCircleAdapter adapter,
                        LocationMessage location) {
		this.adapter = adapter;
		this.location = location;
	}


	public void onClick(View view) {
		Intent intent = new Intent(adapter.mContext,
				MapLocationActivity.class);
		// Address, latitude and longitude are copied from the location message into extras named
		// "address", "lat" and "lon".
		intent.putExtra("address", location.getAddress());
		intent.putExtra("lat", location.getLat());
		intent.putExtra("lon", location.getLon());
		adapter.mContext.startActivity(intent);
	}
}
