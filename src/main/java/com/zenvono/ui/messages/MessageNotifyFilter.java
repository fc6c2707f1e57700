/*
 * Reads and writes per-user notification filter rows through a content provider URI, matching on
 * the username column. Each static method returns false for a null context or name. Each one
 * catches exceptions, so a provider failure also comes back as false. The queries run on the
 * caller's thread.
 */
package com.zenvono.ui.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenvono.utils.Log;

/**
 * User names whose messages should not raise notifications, saved in the database.
 */
public class MessageNotifyFilter {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zenvono.db/message_notify_filter");
    public static final Uri CONTENT_URI_TRAILING_SLASH = Uri.parse("content://com.zenvono.db/message_notify_filter/");

    private static final HandlerThread workerThread = new HandlerThread("Worker-MessageNotifyFilter");
    private static final Handler workerHandler;
    private static final Handler mainHandler;

    static {
        // The thread must be started before getLooper is called, since an unstarted HandlerThread
        // has no looper to give.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isNotNotify(final Context context, final String userName) {
        boolean result = false;
        if (context != null && userName != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(CONTENT_URI, null, "username = ?", new String[] {userName}, null);
                // Any matching row means the user is muted; a null cursor counts as not muted.
                result = (cursor != null && cursor.getCount() > 0);
            } catch (Exception ex) {
                Log.error("MessageNotifyFilter", "Something went wrong while do isNotNotify method", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static boolean setNotNotify(final Context context, final String userName) {
       boolean result = false;
       if (context != null && userName != null) {
           try {
               final ContentValues values = new ContentValues();
               values.put("username", userName);
               // insert returns the new row's URI, so a null result is reported as failure.
               result = context.getContentResolver().insert(CONTENT_URI, values) != null;
           } catch (Exception ex) {
               Log.error("MessageNotifyFilter", "Something went wrong while setNotNotify", ex);
           }
       }
       return result;
    }

    public static boolean removeNotNotify(final Context context, final String userName) {
        boolean result = false;
        if (context != null && userName != null) {
            try {
                // Returns true only when exactly one row was removed, so removing two duplicate
                // rows or none both return false.
                result = (context.getContentResolver().delete(CONTENT_URI, "username =? ", new String[] {userName}) == 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
