// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.UiSettings (the SDK is not served): the
// map's gesture and compass switches; the stand-in's plain map draws no compass.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
