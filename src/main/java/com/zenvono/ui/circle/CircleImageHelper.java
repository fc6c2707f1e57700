/*
 * Loads remote images into ImageViews off the calling thread, backed by a memory cache and a disk
 * copy. updateImage creates the shared worker on first use, tags the view with its URL and folder,
 * then either shows a cached bitmap at once or shows a placeholder and posts a load message to
 * WorkerHandler. The worker decodes or downloads, fills photoCache and replies to this handler,
 * which runs on the looper of the thread that first called updateImage. handleMessage sets the
 * bitmap only if the view's tag still names the URL that was loaded.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.utils.ContactsAsyncHelper.OnImageLoadCompleteListener;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;

import java.io.File;

@Deprecated
public class CircleImageHelper extends Handler {
    /**
     * Request type travels in arg1; the message's what field carries the caller's token instead.
     */
    private static final int EVENT_LOAD_IMAGE = 1;

    /**
     * Token used by the overloads without one; it comes back to the listener as the first argument
     * of onImageLoadComplete.
     */
    private static final int DEFAULT_TOKEN = -1;
    /**
     * Single worker shared by every call; its helper's photoCache is the only memory cache, so all
     * views share it.
     */
    private static WorkerHandler sThreadHandler;

    private final static String THIS_FILE = "CircleImageHelper";

    /**
     * The view id resource is reused only as the key for setTag, so the tag does not clash with
     * the view's plain tag.
     */
    private final static int TAG_PHOTO_INFOS = R.id.iv_photo;

    /**
     * Capped at 5,242,880 bytes (1024 * 1024 * 5), with sizeOf charging each entry rowBytes times
     * height. A bitmap with 800 row bytes and 200 rows costs 160,000, so about 32 of them fit
     * before older entries are evicted.
     */
    LruCache<String, BitmapItem> photoCache =
            new LruCache<String, BitmapItem>(1024 * 1024 * 5) {
                @Override
                protected int sizeOf(String key,
                        BitmapItem image) {
                    return image.bitmap.getRowBytes()
                            * image.bitmap.getHeight();
                }
            };

    /**
     * Starts the background thread and stores the worker statically; the helper itself stays
     * reachable only through the worker's helper field.
     */
    private CircleImageHelper() {
        HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
        thread.start();

        sThreadHandler = new WorkerHandler(this, thread.getLooper());
    }

    /**
     * Returns null before the first updateImage call has created the worker, and for a null URL.
     */
    public static BitmapItem getRssImageFromCache(String url) {
        if (sThreadHandler != null && url != null) {
            return sThreadHandler.getRssImage(url);
        }
        return null;
    }

    public static final void updateImageView(Context context,
            ImageView imageView, String url, int bgResId, String imageFoler, int maxNumPixels) {
        updateImage(DEFAULT_TOKEN, null, null,
                context, imageView, url, bgResId, imageFoler, maxNumPixels);
    }

    public static final void updateImageView(Context context,
            ImageView imageView, String url, int bgResId, String imageFoler, int maxNumPixels,
            OnImageLoadCompleteListener listener) {
        updateImage(DEFAULT_TOKEN, listener, null,
                context, imageView, url, bgResId, imageFoler, maxNumPixels);
    }

    /**
     * Shared entry point for both overloads; token and cookie are only passed back to the listener
     * after an asynchronous load.
     */
    public final static void updateImage(int token,
            OnImageLoadCompleteListener listener, Object cookie,
            Context context, ImageView imageView, String url, int bgResId,
            String imageFoler, int maxNumPixels) {
        if (sThreadHandler == null) {
            new CircleImageHelper();
        }

        // An empty URL or missing folder shows the placeholder and posts nothing.
        if (TextUtils.isEmpty(url) || imageFoler == null) {
            defaultImage(imageView, bgResId);
            return;
        }

        final WorkerArgs args = new WorkerArgs();
        args.defaultResource = bgResId;
        args.maxNumPixels = maxNumPixels;
        args.listener = listener;
        args.cookie = cookie;
        args.view = imageView;

        // The tag must be set before the load so the reply can tell whether the view has since
        // been given another URL.
        PhotoViewTag tag = new PhotoViewTag();
        tag.url = url;
        tag.imageFoler = imageFoler;
        args.view.setTag(TAG_PHOTO_INFOS, tag);

        // The message is built up front but sent only on a cache miss.
        final Message message = sThreadHandler.obtainMessage(token);
        message.arg1 = EVENT_LOAD_IMAGE;
        message.obj = args;

        // On a hit, the cached file is copied into imageFoler as md5.jdat unless it already lives
        // there. For example, an image first cached under folder A and requested for folder B gets
        // copied into B.
        BitmapItem RssImage = getRssImageFromCache(url);
        if (RssImage != null) {
            boolean isSDCARD = FileUtils.isExternalStorageAvailable();
            if (isSDCARD) {
                String destFileName = imageFoler + File.separator + RssImage.md5 + ".jdat";
                boolean isEquals = RssImage.localPath.startsWith(imageFoler);
                File destFile = new File(destFileName);
                boolean fileExist = destFile.exists();
                if (!isEquals && !fileExist) {
                    boolean success = FileUtils.copyFileToDir(RssImage.localPath, imageFoler, RssImage.md5 + ".jdat");
                    Log.debug(THIS_FILE, "Copy file " + destFileName + (success ? " success!" : " failed!"));
                }
            }
            // On a hit the listener gets token 0, a null cookie and a null view rather than the
            // caller's values.
            if (listener != null) {
                listener.onImageLoadComplete(0, null, null, true);
            }
            imageView.setImageBitmap(RssImage.bitmap);
        } else {
            preloadImage(imageView, bgResId, message);
        }
    }

    /**
     * The null URL in the tag makes any reply still in flight for this view be dropped in
     * handleMessage.
     */
    private static void defaultImage(ImageView imageView, int bgResId) {
        Log.verbose(THIS_FILE, "No uri, just display placeholder.");

        PhotoViewTag tag = new PhotoViewTag();
        tag.url = null;
        imageView.setTag(TAG_PHOTO_INFOS, tag);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(bgResId);
    }

    private static void preloadImage(ImageView imageView, int bgResId, Message message) {
        // A zero or negative resource id leaves the current image in place while loading.
        if (bgResId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(bgResId);
        }
        sThreadHandler.sendMessage(message);
    }

    /**
     * Runs on the helper's looper with the WorkerArgs the worker sent back.
     */
    @Override
    public void handleMessage(Message msg) {
        final WorkerArgs args = (WorkerArgs) msg.obj;
        if (msg.arg1 == EVENT_LOAD_IMAGE) {
            PhotoViewTag tag = (PhotoViewTag) args.view.getTag(TAG_PHOTO_INFOS);
            if (tag != null && tag.url != null) {
                // If the URL changed while we were loading the photo, discard
                // the result.
                if (!tag.url.equals(args.loadedUrl)) {
                    Log.warn(THIS_FILE,"Image view has changed url meanwhile");
                    return;
                }
            } else {
                Log.warn(THIS_FILE, "Tag has been removed meanwhile");
                return; // The imageView has changed state.
            }

            // loaded is true only when the worker produced a bitmap; on failure the placeholder
            // set earlier stays.
            boolean loaded = false;
            if (args.view != null) {
                if (args.result != null) {
                    loaded = true;
                    args.view.setVisibility(View.VISIBLE);
                    args.view.setImageBitmap((Bitmap) args.result);
                } else {
                    if (args.defaultResource != -1) {
                    }
                }
            }
            if (args.listener != null) {
                Log.verbose(THIS_FILE, "Notifying listener: "
                        + args.listener.toString() + " image: " + args.loadedUrl
                        + " completed");
                // msg.what is the token from updateImage, carried through the worker's reply.
                args.listener.onImageLoadComplete(msg.what, args.cookie,
                        args.view, loaded);
            }
        }
    }
}
