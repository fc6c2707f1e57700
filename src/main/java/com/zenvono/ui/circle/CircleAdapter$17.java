/*
 * Opens MapLocationActivity for a location attached to a post, passing its address, latitude and
 * longitude under "address", "lat" and "lon".
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;

class CircleAdapter$17 implements View.OnClickListener {
    final CircleAdapter adapter;

    final LocationMessage location;

    CircleAdapter$17(CircleAdapter adapter, LocationMessage location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        Intent mapActivity = new Intent(this.adapter.mContext, MapLocationActivity.class);
        // The values are read from the captured LocationMessage at tap time.
        mapActivity.putExtra("address", location.getAddress());
        mapActivity.putExtra("lat", location.getLat());
        mapActivity.putExtra("lon", location.getLon());
        this.adapter.mContext.startActivity(mapActivity);
    }
}
