/*
 * Per-request state passed in the Message between both handlers; the worker fills loadedUrl and
 * result, and the helper reads them.
 */
package com.zenvono.ui.circle;

import android.widget.ImageView;

import com.zenvono.utils.ContactsAsyncHelper;

final class WorkerArgs {
    public ImageView view;
    public String loadedUrl;
    public Object result;
    public ContactsAsyncHelper.OnImageLoadCompleteListener listener;
    public Object cookie;
    public int defaultResource;
    public int maxNumPixels;
}
