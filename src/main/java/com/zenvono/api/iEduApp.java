/*
 * Declares a handler for an API message's type and text, given a ContentResolver.
 */
package com.zenvono.api;

import android.content.ContentResolver;

import org.json.JSONException;

public interface iEduApp {
    public void analyzeApiMessage(ContentResolver cr, String msgType, String msgMsg) throws JSONException;
}
