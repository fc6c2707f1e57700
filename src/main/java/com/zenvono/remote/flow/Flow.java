/*
 * Builds flow request URLs from DomainPreference and passes each to the shared JsonHttpClient
 * through getAsync, with no body and no local processing, so all handling of the reply is left to
 * the caller's ProcessNotifyInterface.
 */
package com.zenvono.remote.flow;

import android.content.Context;

import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class Flow {

    public static void requestPath(Context context, String pathId, ProcessNotifyInterface pni) {
        // pathId is appended as given, with no encoding, so it must already be safe to use in a
        // URL.
        final String url = DomainPreference.flowGetApproversUrl + pathId;
        JsonHttpClient.getInstance().getAsync(context, url, null, null, pni);
    }
    
    public static void requestDefault(Context context, ProcessNotifyInterface pni) {
        final String url = DomainPreference.flowGetUntreatedCountUrl;
        JsonHttpClient.getInstance().getAsync(context, url, null, null, pni);
    }

}
