// Stand-in for the Bugly SDK's com.tencent.bugly.crashreport.CrashReport (the library is not
// served): instead of uploading crash reports to the service, it logs each uncaught exception with
// the app id and the crashing thread, then hands it on to the handler that was installed before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, final String appId, boolean isDebug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "crash of app " + appId + " in thread " + thread.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
        if (isDebug) {
            Log.d(TAG, "crash reporting on for app " + appId);
        }
    }
}
