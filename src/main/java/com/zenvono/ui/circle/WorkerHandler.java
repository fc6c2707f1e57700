/*
 * Background half of the circle image loader, running on the HandlerThread's looper. For each load
 * request it reads the URL from the view's tag and decodes the file named after the URL's MD5 in
 * the tagged folder, downloading that file first if decoding fails. Decoded bitmaps go into the
 * helper's photoCache, and the same args are always posted back to the helper for display.
 */
package com.zenvono.ui.circle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;

import java.io.File;

class WorkerHandler extends Handler {
    private final static String THIS_FILE = "CircleImageHelper";

    private final static int TAG_PHOTO_INFOS = R.id.iv_photo;

    final CircleImageHelper helper;

    public WorkerHandler(CircleImageHelper cih, Looper looper) {
        super(looper);
        helper = cih;
    }

    /**
     * Cache access is synchronized on photoCache because the caller's thread reads it here while
     * the worker writes it.
     */
    public BitmapItem getRssImage(String uri) {
        BitmapItem image = null;
        if (uri != null) {
            synchronized (helper.photoCache) {
                image = helper.photoCache.get(uri);
            }
        }
        return image;
    }

    @Override
    public void handleMessage(Message msg) {
        final WorkerArgs args = (WorkerArgs) msg.obj;
        String url = null;
        switch (msg.arg1) {
            // Value 1 matches EVENT_LOAD_IMAGE set by CircleImageHelper.
            case 1: {
                // The URL is read when the worker runs, not when the request was posted, so a view
                // retagged in between loads its newest URL.
                PhotoViewTag tag = (PhotoViewTag) args.view.getTag(TAG_PHOTO_INFOS);
                if (tag != null && tag.url != null) {
                    url = tag.url;
                } else {
                    // Leaving url null still sends the reply; the helper then finds no usable tag
                    // or URL and drops it.
                    break;
                }
                Bitmap bitmap = null;
                Log.verbose(THIS_FILE, "get : " + url);
                String imageFoler = tag.imageFoler;
                String md5 = MD5.stringMd5(url);
                String imageName = md5 + ".jdat";
                // File name is the URL's MD5 plus .jdat, so the same URL maps to the same file in
                // a given folder.
                String localPath = imageFoler + File.separator + imageName;
                try {
                    bitmap = HttpMessageUtils.loadScaledBitmapWithSize(localPath,
                            true, args.maxNumPixels);
                } catch (OutOfMemoryError oome) {
                    Log.error(THIS_FILE, "loadBitmap OutOfMemoryError");
                }
                if (bitmap == null) {
                    // Download only happens when the local decode fails; its result is not
                    // checked, and the second decode decides success.
                    FileTransfer.getInstance().downloadSync(url, imageFoler, imageName);
                    try {
                        bitmap = HttpMessageUtils.loadScaledBitmapWithSize(localPath,
                                true, args.maxNumPixels);
                    } catch (OutOfMemoryError oome) {
                        Log.error(THIS_FILE, "loadBitmap OutOfMemoryError");
                    }
                }

                // A null bitmap adds nothing to the cache, so a failed load is retried on the next
                // request.
                synchronized (helper.photoCache) {
                    if (bitmap != null && !TextUtils.isEmpty(url)) {
                        BitmapItem image = new BitmapItem(helper);
                        image.bitmap = bitmap;
                        image.localPath = localPath;
                        image.md5 = md5;
                        helper.photoCache.put(url, image);
                    }
                }
                if (bitmap != null) {
                    args.result = bitmap;
                } else {
                    args.result = null;
                }
            } break;
        }
        // loadedUrl is set on every path so the helper can compare it with the view's current tag.
        args.loadedUrl = url;

        // The reply keeps the token in what and the request type in arg1, and reuses the same
        // WorkerArgs object.
        Message reply = helper.obtainMessage(msg.what);
        reply.arg1 = msg.arg1;
        reply.obj = msg.obj;
        reply.sendToTarget();
    }
}
