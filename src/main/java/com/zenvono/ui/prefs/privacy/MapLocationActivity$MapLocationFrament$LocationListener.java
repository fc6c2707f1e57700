/*
 * Callback for each position fix from the location client. Every callback enables the relocate
 * button again. Only a fix that carries an address is accepted: the fragment stores it, stops
 * further updates, draws the position and bubble, hides progress, and asks the geocoder for nearby
 * places. The geocoder listener receives that answer.
 */
package com.zenvono.ui.prefs.privacy;

import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.zenvono.R;

class MapLocationActivity$MapLocationFrament$LocationListener
    implements BDLocationListener
{

    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$LocationListener(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        fragment.confirmButton.setEnabled(true);
        fragment.confirmButton.setBackgroundResource(R.drawable.map_relocate_btn_enabled);
        //需要地址信息，地址为空则不算成功定位
        if (location != null && !TextUtils.isEmpty(location.getAddrStr()))
        {
            fragment.hasLocation = true;
            // The radius is cast to an int for the accuracy circle and the bubble text; for
            // example, 35.8 becomes 35.
            fragment.accuracy = (int) location.getRadius();
            fragment.location = location;
            // Stopping here ends the periodic updates set in startLocating, so one accepted fix
            // ends locating until relocate starts the client again.
            fragment.locationClient.stop();
            fragment.mapView.setVisibility(View.VISIBLE);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            fragment.showLocation(latLng, location.getAddrStr());
            fragment.address = location.getAddrStr();//赋值给地址，留待发送
            fragment.actionBar.setProgressBarVisibility(View.GONE);
            // The listener is set before the request so that the answer is delivered to it.
            fragment.geoCoder.setOnGetGeoCodeResultListener(fragment.geoCoderListener);
            fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }
}
