// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the SDK is not
// served): reverse geocoding looks the point up among the known places of the zenvono.places
// setting (see com.baidu.mapapi.StandInPlaces) instead of asking the map service. As with the SDK,
// the result reaches the listener later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** @return false when the search can't be made (no point, or the coder is destroyed) */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                for (StandInPlaces.Place p : StandInPlaces.near(point.latitude, point.longitude)) {
                    PoiInfo info = new PoiInfo();
                    info.address = p.address;
                    info.location = new LatLng(p.latitude, p.longitude);
                    pois.add(info);
                }
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois.isEmpty() ? null : pois));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
