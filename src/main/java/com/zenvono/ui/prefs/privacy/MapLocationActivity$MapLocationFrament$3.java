/*
 * Receives reverse geocode answers requested by the location listener and stores the nearby places
 * on the fragment for the address list. A missing result or list becomes an empty list, so poiList
 * is non-null once the first answer arrives. Forward geocode results are ignored.
 */
package com.zenvono.ui.prefs.privacy;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;

class MapLocationActivity$MapLocationFrament$3
    implements OnGetGeoCoderResultListener
{

    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$3(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        if (result != null && result.getPoiList() != null)
        {
            fragment.poiList = result.getPoiList();
        }
        else
        {
            fragment.poiList = new ArrayList<>();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
    }
}
