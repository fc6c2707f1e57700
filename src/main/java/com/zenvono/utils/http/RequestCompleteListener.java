/*
 * Callback receiving a request's id and its result as a string.
 */
package com.zenvono.utils.http;

public interface RequestCompleteListener {
    void onRequestComplete(int requestId, String result);
}
