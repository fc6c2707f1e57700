// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the SDK is not
// served): receives each position fix of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
