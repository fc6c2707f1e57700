// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served): the map
// state of a MapView (centre, zoom, the device position it marks and the one info window it
// shows). Changes are drawn by the MapView, a plain view without map tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    LatLng center;
    float zoom = 12f;
    InfoWindow infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            center = update.target;
            zoom = update.zoom;
            view.placeInfoWindow(infoWindow);
        }
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.placeInfoWindow(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeInfoWindow(infoWindow);
            infoWindow = null;
        }
    }
}
