// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow (the SDK is not served): a view
// shown over a point of the map, moved up by yOffset pixels when that is negative.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
