/*
 * Callback receiving a tagged transfer's percent complete and transfer rate.
 */
package com.zenvono.utils.http;

public interface TransferListener {
    void onProgress(String tag, int progress, long rate);
}
