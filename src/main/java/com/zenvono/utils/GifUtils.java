/*
 * Shows an expression image in an ImageView, trying to decode the file as an animated gif first
 * and falling back to a bitmap loaded synchronously through the image loader when gif decoding
 * fails. bindImageOrGif resolves the file path from the message's tag and name and keeps the
 * animation. showGifFirstFrame takes a path directly and shows only the first frame as a still
 * image.
 */
package com.zenvono.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.ui.messages.ExpressionMessage;

import pl.droidsonroids.gif.GifDrawable;

public class GifUtils {

    public static void bindImageOrGif(ImageView imageView, ExpressionMessage expression) {
        String path = ExpressionEM.getInstance().getItemPath(expression.tag, expression.name);

        GifDrawable gifDrawable = null;

        try {
            gifDrawable = new GifDrawable(path);
            imageView.setImageDrawable(gifDrawable);
        } catch (Exception ex) {
            Log.error("ExpressionMessage", " file is not gif. path:  " + path);
        } finally {
            // Fall back to a plain bitmap when the file could not be decoded as a gif
            if (gifDrawable == null) {
                try {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path);
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.error("ExpressionMessage", "bindImageOrGif ex:" + e);
                }
            }
        }
    }

    /** 加载gif的第一帧图片 */
    public static void showGifFirstFrame(String filePath, ImageView imageView) {
        if (!TextUtils.isEmpty(filePath) && imageView != null) {
            try {
                GifDrawable gifDrawable = new GifDrawable(filePath);
                // Frame 0 is taken before recycle releases the drawable, so the view keeps a still
                // bitmap rather than the animated drawable.
                Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);
                gifDrawable.recycle();
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Any decoding failure, such as a non-gif file, shows the whole file as a bitmap
                // instead.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath);
                imageView.setImageBitmap(bitmap);
                Log.error("ExpressionMessage", " get the first frame of gif failed  " + filePath);
            }
        } else {
            Log.error("ExpressionMessage", " filePath or imageView is null");
        }
    }
}
