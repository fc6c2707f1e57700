// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served): keeps
// the application context that the map classes work in. Like the SDK, it needs a context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
