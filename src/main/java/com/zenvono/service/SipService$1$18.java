/*
 * Reports upload progress by writing the reported proportion into the upload_proportion column of
 * one message row, identified by the URI given at construction.
 */
package com.zenvono.service;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenvono.utils.http.TransferListener;

class SipService$1$18 implements TransferListener {

    final Context context;

    final Uri uri;

    final SipService$1 outer;

    SipService$1$18(SipService$1 outer,
                              Context context, Uri uri) {
        super();
        this.outer = outer;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void onProgress(String s, int i, long l) {
        ContentValues values = new ContentValues();
        // Only the integer argument is stored. An update failure is caught and logged at debug
        // level, so a progress callback never throws.
        values.put("upload_proportion", Integer.valueOf(i));
        try {
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            Log.d("SIPSRV", "", e);
        }
    }
}
