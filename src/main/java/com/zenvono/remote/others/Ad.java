/*
 * Starts an asynchronous request to the welcome access point with no body and no notifier. The
 * reply goes to Ad$1, which refreshes the cached homepage ad image.
 */
package com.zenvono.remote.others;

import android.content.Context;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.http.JsonHttpClient;

public class Ad {
    final static AccessPoint welcomeAccessPoint = new AccessPoint("welcome", true);

    public static void requestAd(final Context context) {
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, welcomeAccessPoint, null, new Ad$1(context), null);
    }
}
