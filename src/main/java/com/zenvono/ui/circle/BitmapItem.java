/*
 * Cache entry holding a decoded bitmap, its local file path, and the URL's MD5.
 */
package com.zenvono.ui.circle;

import android.graphics.Bitmap;

class BitmapItem {
    Bitmap bitmap;
    String localPath;
    String md5;

    final CircleImageHelper helper;

    BitmapItem(CircleImageHelper cih) {
        helper = cih;
    }
}
