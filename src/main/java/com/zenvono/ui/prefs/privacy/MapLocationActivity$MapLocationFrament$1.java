/*
 * Handler for the title bar OK button when users send their own position. Once a location with an
 * address has been accepted, it packs the address, latitude, longitude and a static map image
 * request into a LocationMessage. It returns the message as an OK result under the
 * key_location_message extra and closes the activity. Until then, it only shows a wait toast.
 */
package com.zenvono.ui.prefs.privacy;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.messages.LocationMessage;

class MapLocationActivity$MapLocationFrament$1
    implements ActionBar.CustomAddButtonActionListener
{

    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$1(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void customAddButtonCallBack()
    {
        String toastMsg = fragment.getResources().getString(R.string.map_locating_wait);
        // Only the location listener sets hasLocation, and it sets location in the same step, so
        // location is non-null in this branch.
        if (fragment.hasLocation)
        {
            String address = fragment.address + ";" + fragment.location.getLatitude() + ";" + fragment.location.getLongitude();
            Intent data = new Intent();

            // A null or empty address is replaced with an empty string before it is put into the
            // message.
            if (TextUtils.isEmpty(fragment.address))
            {
                fragment.address = "";
            }

            StringBuilder urlBuilder = new StringBuilder();
            // The image request gives longitude before latitude, both for the center and for the
            // marker, and asks for 300 by 200 pixels at zoom 17.
            urlBuilder.append("http://api.map.baidu.com/staticimage?center=")
                      .append(fragment.location.getLongitude())
                      .append(",")
                      .append(fragment.location.getLatitude())
                      .append("&width=300&height=200&zoom=17&markers=")
                      .append(fragment.location.getLongitude())
                      .append(",")
                      .append(fragment.location.getLatitude())
                      .append("&copyright=1");

            LocationMessage msg = new LocationMessage();
            // showLocation also writes a chosen place's coordinates into location, so the message
            // carries the place last shown, not only the raw fix.
            msg.setAddress(fragment.address);
            msg.setLat(fragment.location.getLatitude());
            msg.setLon(fragment.location.getLongitude());
            msg.setUrl(urlBuilder.toString());
            data.putExtra("key_location_message", msg);
            // -1 is Activity.RESULT_OK, which tells the caller that the extra holds a location.
            fragment.activity.setResult(-1, data);
            fragment.activity.finish();
        } else
        {
            Toast.makeText(fragment.getActivity(), toastMsg, Toast.LENGTH_LONG).show();
        }
    }
}
