/*
 * Static helpers for the messaging screens, built on the SipMessage content provider and
 * broadcasts to the SIP service. Deletion helpers remove provider rows and also remove the
 * matching image, recorder and video folders and the drafts, which are keyed by the same sender
 * URI or thread id. Send helpers either broadcast an intent carrying the message fields or call
 * ISipService directly. Image helpers decode in two passes: a bounds-only pass, then a sample-size
 * calculation, then the real decode with EXIF rotation, followed by JPEG re-encoding into a unique
 * ".jdat" path. The remaining helpers build thread-list previews by MIME type, pack and unpack a
 * "data:"/"body:" envelope, and open MessageActivity, optionally at the page holding a given
 * message.
 */
package com.zenvono.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.zenvono.R;
import com.zenvono.api.ISipService;
import com.zenvono.api.LongTextMessage;
import com.zenvono.api.NameCard;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.models.CallerInfo;
import com.zenvono.remote.join.JoinMessage;
import com.zenvono.ui.circle.ApproveMessage;
import com.zenvono.ui.circle.CircleMessages;
import com.zenvono.ui.messages.CardMessage;
import com.zenvono.ui.messages.ExpressionMessage;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.MessageDraftsManager;
import com.zenvono.ui.messages.MessageFragment;
import com.zenvono.ui.messages.RssLinksMessages;
import com.zenvono.ui.share.ShareWithContactsActivity.ShareMessageData;
import com.zenvono.utils.http.FileTransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class HttpMessageUtils {
    private static final String TAG = "HttpMessageUtils";
    public static final String externalStorageDir;
    public static final String domainDir;

    static {
        // Both paths are resolved once, when the class loads. Later changes to storage or to
        // DomainPreference.getAppId() are not picked up.
        externalStorageDir = Environment.getExternalStorageDirectory().getPath();
        domainDir = externalStorageDir + File.separator + DomainPreference.getAppId();
    }

    /**
     * Cap on the pixel count used as maxNumOfPixels. Any larger requested size is clamped to this
     * value before the sample size is computed.
     */
    private static final int MAX_IMAGE_SIZE = 819200;
    /**
     * These two markers frame the envelope that buildMessageBody writes and that extractBody and
     * extractData parse: "data:<int>\nbody:<text>".
     */
    private static final String MESSAGE_BODY = "body:";
    private static final String MESSAGE_DATA = "data:";

    /**
     * Projects the peer of each row as "username": the receiver for outgoing rows (sender 'SELF')
     * and the sender otherwise. getPagePosition filters on this alias.
     */
    static final String[] threadProjection = {
            "case when sender=='SELF' THEN receiver ELSE sender END AS username",
            "id"
    };

    // action telling the service which conversation is being viewed
    private static final String ACTION_SET_VIEWING_MESSAGE = "com.zenvono.service.ACTION_SET_VIEWING_MESSAGE";
    // mark a sender's messages as read
    public static void markSenderMessagesRead(final Context context, final String senderUri) {
        // A null context or URI returns at once, with no broadcast sent.
        if (senderUri == null || context == null) {return;}

        ContentValues values = new ContentValues();
        values.put("read", true);

        try {
            // Only rows from this sender that are still unread ("0") are updated. If the provider
            // throws, the error is logged at debug level and the read-status broadcast is skipped.
            context.getContentResolver().update(SipMessage.MESSAGE_URI, values,
                    "sender=? and read =?", new String[] {senderUri, "0"});
            Intent i = new Intent("com.zenvono.service.MESSAGE_READ_STATUS_CHANGED");
            context.sendBroadcast(i);
        } catch(Exception e){
            Log.debug(TAG, "", e);
        }
    }

    public static void markAllMessagesRead(final Context context) {
        // A null context returns at once, with no broadcast sent.
        if (context == null) {return;}

        ContentValues values = new ContentValues();
        values.put("read", true);

        try {
            // Same as markSenderMessagesRead, but it covers every unread row regardless of sender.
            context.getContentResolver().update(SipMessage.MESSAGE_URI, values,
                    "read =?", new String[] {"0"});
            Intent i = new Intent("com.zenvono.service.MESSAGE_READ_STATUS_CHANGED");
            context.sendBroadcast(i);
        } catch(Exception e){
            Log.debug(TAG, "", e);
        }
    }

    public static void markAudioRead(final Context c, final long messageId) {
        // Ids of zero or below are ignored. The update touches at most the single row with that id
        // and sends no broadcast.
        if (c == null || messageId <= 0) {return;}

        ContentValues values = new ContentValues();
        values.put("audio_read", true);

        try {
            c.getContentResolver().update(SipMessage.MESSAGE_URI, values,
                    "id=?", new String[] {String.valueOf(messageId) });
        } catch (Exception e) {
            Log.debug(TAG, "", e);
        }
    }

    // delete all messages with a certain sender
    public static void deleteConversation(final Context context, String senderUri) {
        // The provider delete is not wrapped in a try, so its exceptions reach the caller before
        // any file or draft cleanup runs.
        if (senderUri == null || context == null) {return;}

        Uri.Builder builder = SipMessage.MESSAGE_URI.buildUpon();
        // The selection catches both directions of the conversation: outgoing rows sent to the
        // peer and incoming rows from the peer.
        context.getContentResolver().delete(builder.build(),
                "(sender=? and receiver=?) or (sender=?)", new String[] {
                        "SELF",
                        senderUri,
                        senderUri});
        // remove photo files if any
        FileUtils.deleteFile(CustomDistribution.getImageDir() + File.separator + senderUri);
        // remove audio files if any
        FileUtils.deleteFile(CustomDistribution.getRecorderDir() + File.separator + senderUri);

        MessageDraftsManager.getInstance(context).deleteDraft(senderUri);
    }

    // delete a certain message thread
    public static void deleteThread(final Context context, final String threadId) {
        if (null == threadId || context == null) {
            return;
        }

        Uri.Builder builder = SipMessage.THREAD_ID_URI_BASE.buildUpon();
        // appendEncodedPath inserts the id as-is, so a threadId with reserved URI characters must
        // already be percent-encoded.
        builder.appendEncodedPath(threadId);

        // A null selection deletes every row that the thread URI matches.
        context.getContentResolver().delete(builder.build(), null, null);

        // remove photo files if any
        FileUtils.deleteFile(CustomDistribution.getImageDir() + File.separator + threadId);
        // remove audio files if any
        FileUtils.deleteFile(CustomDistribution.getRecorderDir() + File.separator + threadId);

        MessageDraftsManager.getInstance(context).deleteDraft(threadId);

        // remove video files if any
        FileUtils.deleteFile(CustomDistribution.getVideosDir() + File.separator + threadId);
    }

    // delete all messages
    public static void deleteAllMessages(final Context context) {
        if (context == null) {return;}

        // The empty selection removes all rows behind THREAD_URI. The entire media folders and
        // every draft are then cleared, not just per-peer folders.
        context.getContentResolver().delete(SipMessage.THREAD_URI,
                null,
                null);
        // remove all photos if any
        FileUtils.deleteFile(CustomDistribution.getImageDir());
        // remove all audios if any
        FileUtils.deleteFile(CustomDistribution.getRecorderDir());

        MessageDraftsManager.getInstance(context).clearDrafts();

        // remove all video files if any
        FileUtils.deleteFile(CustomDistribution.getVideosDir());
    }


    public static Uri insertMessage(final Context context, final SipMessage message) {
        // Returns the new row's URI, or null when an argument is null or the provider throws.
        if (context == null || message == null) {return null;}
        Uri result = null;
        try {
            result = context.getContentResolver().insert(SipMessage.MESSAGE_URI,
                    message.getContentValues());
        } catch (Exception e) {
            Log.debug(TAG, "", e);
        }
        return result;
    }

    public static void sendCancelNotification(Context context) {
        // The context is not checked, so it must be non-null.
        Intent i = new Intent("com.zenvono.service.CANCEL_MESSAGE_NOTIFICATION");
        context.sendBroadcast(i);
    }

    public static void sendViewingMessageBroadcast2(Context context, String remoteUri) {
        // Tells the receiver of ACTION_SET_VIEWING_MESSAGE which remote URI is on screen, passed
        // in the "remote_from" extra.
        Intent i = new Intent(ACTION_SET_VIEWING_MESSAGE);
        i.putExtra("remote_from", remoteUri);
        context.sendBroadcast(i);

        Log.info("Notifications", "sendViewingMessageBroadcast(" + remoteUri + ")" );
    }
    // constant for the broadcast that sends a text message
    private static final String ACITON_SEND_MESSAGE = "com.zenvono.service.ACITON_SEND_MESSAGE";

    // send a message
    public static void sendMessageBroadcast(Context context, String textContent, String remoteFullFrom, long accountId, String messageType, String filePath, int data) {
        // The action string and extra keys form the contract with this broadcast's receiver.
        // Renaming any of them changes what that receiver gets. The timestamp records when the
        // broadcast was built, not when the message is delivered.
        Intent intent = new Intent(ACITON_SEND_MESSAGE);
        intent.putExtra("text_content", textContent);
        intent.putExtra("remote_full_from", remoteFullFrom);
        intent.putExtra("account_id", accountId);
        intent.putExtra("msg_type", messageType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("data", data);
        intent.putExtra("timestamp", System.currentTimeMillis());
        context.sendBroadcast(intent);
    }

    public static void sendTextMessage(Context c, String destination, String messageType, String content) {
        // Any null argument returns without sending. content may be null.
        if (null == c || null == destination || null == messageType) {
            return;
        }
        // Resolves the active account, turns the destination user name into a SIP URI for that
        // account, and broadcasts with no file and data 0.
        SipProfile me = SipProfile.getActiveProfile(c);
        String sipUri = SipUri.getSipUriByUserName(me, destination);
        sendMessageBroadcast(c, content, sipUri, me.id, messageType, null ,0);
    }

    public static void sendExpressionMessage(Context c, String destination, ExpressionItem e) {
        if (e == null || c == null || destination == null) {return;}
        // The sticker is sent as JSON under MIME "image/gif", which getMessagePreview shows as the
        // sticker label.
        ExpressionMessage msg = new ExpressionMessage(e);
        sendTextMessage(c, destination, "image/gif", JsonHelper.toJson(msg));
    }

    public static int randomInt() {
        // Each call makes a new Random seeded with the current milliseconds, so two calls in the
        // same millisecond return the same value.
        Random r = new Random(System.currentTimeMillis());
        return r.nextInt();
    }

    public static String randomUuid() {
        // A random UUID string gives each generated file path below a unique name.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private static Bitmap loadBitmap(String pathName, BitmapFactory.Options opts) {
        // Converts an OutOfMemoryError during decoding into a null result.
        Bitmap bm = null;
        try {
            bm = decodeFileBitmap(pathName, opts);
        } catch (final OutOfMemoryError e) {
            Log.error(TAG, "loadBitmap OutOfMemoryError");
        }
        return bm;
    }

    private static Bitmap decodeFileBitmap(String filePath, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            // If the file cannot be opened, fis stays null and the method returns null without
            // trying to decode.
            fis = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            Log.error(TAG, "decodeFileDescriptor fialed case " + e.toString());
        } catch (Exception e) {
            Log.error(TAG, "decodeFileDescriptor fialed case " + e.toString());
        }

        if (null != fis) {
            try {
                // The decode reads through the file descriptor, and the stream is closed in
                // finally whether or not decoding worked.
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
            } catch (IOException e) {
                Log.error(TAG, "decodeFileDescriptor fialed case " + e.toString());
            } catch (final Exception e) {
                Log.error(TAG, "decodeFileDescriptor fialed case " + e.toString());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (final IOException e) {
                        Log.error(TAG, "decodeFileDescriptor close fialed case " + e.toString());
                    }
                }
            }
        }

        return bitmap;
    }

    private static Bitmap loadBitmapAdjusted(String pathName, boolean adjustOrientation, BitmapFactory.Options opts) {
        Bitmap bmp = null;
        // Without adjustment the bitmap is returned as decoded. With adjustment, a null decode
        // result stays null because rotateBitmap passes null through.
        if (!adjustOrientation) {
            bmp = loadBitmap(pathName, opts);
        } else {
            bmp = applyExifRotation(loadBitmap(pathName, opts), pathName);
        }
        return bmp;
    }


    private static Bitmap applyExifRotation(Bitmap bitmap, String filePath) {
        // rotate according to EXIF data (if any)
        ExifInterface exif = null;
        // An unreadable EXIF block leaves exif null, and the bitmap is then returned unchanged.
        try {
            exif = new ExifInterface(filePath);
        } catch (final IOException e) {
            Log.error(TAG, "adjust image orientation failed");
        }

        int digree = 0;

        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations are mapped to clockwise degrees. Mirrored, transposed
            // and undefined orientations leave the bitmap as it is.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    break;
            }
            Log.info(TAG, "digree: " + digree + " ori: " + ori);
        }
        if (digree != 0) {
            bitmap = rotateBitmap(bitmap, digree);
        }
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        // Returns a new rotated bitmap, or src itself when src is null or rotation fails. src is
        // never recycled here, so the caller owns both bitmaps.
        if (src == null)
            return src;
        try {
            // create new matrix object
            Matrix matrix = new Matrix();
            // For example, 90 degrees turns a 400x300 bitmap into 300x400. The true flag filters
            // pixels on non-right-angle turns.
            matrix.postRotate(degree);

            // create new bitmap object
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);

        } catch (OutOfMemoryError e) {
            Log.error(TAG, "rotateBitmap OutOfMemoryError");
        } catch (Exception e) {
            Log.error(TAG, "rotateBitmap bitmap failed ");
        }
        return src;
    }

    public static String createJdatFilePath() {
        // Makes sure the image directory exists but does not create the file. The caller gets a
        // unique path such as "<imageDir>/<uuid>.jdat".
        FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
        return CustomDistribution.getImageDir() + File.separator + randomUuid() + ".jdat";
    }

    public static String createPathWithSuffix(String suffix) {
        // The suffix is appended as-is, so it must carry its own dot: ".mp4" gives
        // "<cacheTmpDir>/<uuid>.mp4".
        FileUtils.createDirIfNotExist(CustomDistribution.getCacheTmpDir());
        return CustomDistribution.getCacheTmpDir() + File.separator + randomUuid() + suffix;
    }

    /**
     * Uses a budget equal to MAX_IMAGE_SIZE, so this is the largest size that
     * getScaledImageOptions allows.
     */
    @Deprecated
    public static Bitmap loadScaledBitmap(String pathName, boolean adjustedOption) {
        return loadScaledBitmapWithSize(pathName, adjustedOption, 819200);
    }


    /**
     * Computes the sample options with a bounds-only pass first, then decodes with them, applying
     * EXIF rotation when adjustedOption is true.
     */
    @Deprecated
    public static Bitmap loadScaledBitmapWithSize(String pathName, boolean adjustedOption, int size) {
        return loadBitmapAdjusted(pathName, adjustedOption, getScaledImageOptions(pathName, size));
    }

    public static BitmapFactory.Options readImageBounds(final String pathName) {
        // Only outWidth, outHeight and outMimeType are filled in. inJustDecodeBounds stays true,
        // so these options decode no pixels unless it is cleared.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPurgeable = true;
        BitmapFactory.decodeFile(pathName, opts);
        return opts;
    }

    public static BitmapFactory.Options getScaledImageOptions(String pathName, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: read the dimensions only, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(pathName, options);

        if (size > MAX_IMAGE_SIZE) {
            size = MAX_IMAGE_SIZE;
        }

        // Example: a 4000x3000 image with size 819200 gives ceil(sqrt(12,000,000 / 819,200)) =
        // ceil(3.83) = 4. 4 is already a power of two, so the image decodes to 1000x750 = 750,000
        // pixels, within budget.
        Log.info(TAG, "getScaledImagePath Scale= " + calculateSampleSize(options, -1, size));

        options.inSampleSize = calculateSampleSize(options, -1, size);

        // Cleared so the same options now perform the real, subsampled decode.
        options.inJustDecodeBounds = false;
        return options;
    }

    public static BitmapFactory.Options getScaledStreamOptions(final InputStream is, final Rect rect, int size) {
        BitmapFactory.Options deopts = new BitmapFactory.Options();
        deopts.inJustDecodeBounds = true;
        deopts.inPurgeable = true;
        // The bounds pass reads from the stream, so the caller must pass a fresh or reset stream
        // to loadBitmapFromStream.
        BitmapFactory.decodeStream(is, rect, deopts);

        if (size > MAX_IMAGE_SIZE) {
            size = MAX_IMAGE_SIZE;
        }

        Log.info(TAG, "getScaledImagePath use stream Scale= " + calculateSampleSize(deopts, -1, size));

        deopts.inSampleSize = calculateSampleSize(deopts, -1, size);
        deopts.inJustDecodeBounds = false;
        return deopts;
    }

    public static Bitmap loadBitmapFromStream(final InputStream is, final Rect rect, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            // Only Exceptions are caught here, so an OutOfMemoryError reaches the caller.
            bitmap = BitmapFactory.decodeStream(is, rect, opts);
        } catch (Exception e) {
            Log.error(TAG, "loadBitmapUseStream case " + e.toString());
        }
        return bitmap;
    }

    public static BitmapFactory.Options readImageInfo(String pathName) {
        // Unlike readImageBounds, inJustDecodeBounds is cleared again and inPurgeable is not set,
        // so these options can be used directly for a full-size decode.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
        return opts;
    }

    /**
     * Writes a JPEG version of pathName to filePath, sized by the aspect ratio. Returns true when
     * the re-encode path finishes and false when a decode or save fails or when the file is copied
     * as-is.
     */
    private static boolean zoomInImage(String pathName, String filePath) {
        boolean result = false;
        BitmapFactory.Options info = readImageInfo(pathName);
        double imageSize = FileUtils.sizeInKb(FileUtils.getFileSize(new File(pathName)));
        int size;
        double condition;
        double scale = 1f;
        try {
            float widthHeightRate;
            // The ratio is the long side over the short side, so it is always at least 1 for a
            // valid image.
            if (info.outHeight >= info.outWidth) {
                widthHeightRate = (float) info.outHeight / info.outWidth;
            } else {
                widthHeightRate = (float) info.outWidth / info.outHeight;
            }
            if (widthHeightRate > 16.0f) {
                widthHeightRate = 16.0f;
            }

            // Example: a 3000x1000 image gives ratio 3, scale sqrt(3) ≈ 1.73 and condition ≈
            // 173.2. A square image gives scale 1 and condition 100. Ratios above 16 stop at scale
            // 4.
            double scale1 = Math.sqrt(widthHeightRate);
            scale = scale1;
            condition = scale1 * 100;
        } catch (Exception e) {
            Log.error(TAG, "zoomInImage get scale failed cause" + e.toString());
            condition = imageSize;
        }

        // scale is never below 1, so this value is at least MAX_IMAGE_SIZE, and
        // getScaledImageOptions clamps it back to MAX_IMAGE_SIZE.
        size = (int) (MAX_IMAGE_SIZE * scale);

        BitmapFactory.Options opts = getScaledImageOptions(pathName, size);

        Log.info(TAG, "mimetype " + opts.outMimeType);

        // The file is copied untouched only when no subsampling is needed, it is already under the
        // condition, and it is a JPEG. Anything else is re-encoded.
        if (opts.inSampleSize > 1 || !(imageSize < condition && "image/jpeg".equals(opts.outMimeType))) {
            Bitmap bitmap = null;
            try {
                int quality = 80;
                do {
                    // Each pass decodes again from the source and overwrites filePath.
                    bitmap = loadScaledBitmapWithSize(pathName, true, size);
                    if (bitmap != null) {
                        if (saveJpeg(bitmap, filePath, quality)) {
                            imageSize = FileUtils.sizeInKb(FileUtils.getFileSize(new File(filePath)));
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    quality -= 5;

                } while (imageSize > condition && quality >= 60);

                result = true;
            } catch (Exception e) {
                Log.error(TAG, "getScaledImagePath failed cause " + e.toString());
                // a failure while scaling is still reported as success
                result = true;
            } finally {
                if (null != bitmap) {
                    recycleBitmap(bitmap);
                }
            }
        } else {
            FileUtils.copyFile(pathName, filePath);
        }

        return result;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already-recycled bitmaps are ignored, so calling this twice is harmless. A
        // recycle is followed by a request for garbage collection.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    public static String compressIntoJdatFile(String pathName) {
        // Returns the new path whatever the outcome of zoomInImage. After a failure the file there
        // may be missing or incomplete.
        String filePath = createJdatFilePath();
        zoomInImage(pathName, filePath);
        return filePath;
    }

    public static boolean saveJpegMaxQuality(Bitmap bitmap, String filePath) {
        // Quality 100 keeps the most detail, and any existing file at filePath is overwritten.
        // Returns true only when compress reports success. A null bitmap returns false without
        // touching the file.
        boolean result = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filePath));
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    result = true;
                }
            } catch (Exception e) {
                Log.error(TAG, "CompressJPGFile failed");
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    private static boolean saveJpeg(Bitmap bitmap, String filePath, int quality) {
        // Same as saveJpegMaxQuality but with a caller-chosen quality from 0 to 100. zoomInImage
        // lowers this quality step by step.
        boolean result = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filePath));
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                    result = true;
                }
            } catch (Exception e) {
                Log.error(TAG, "CompressJPGFile failed");
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return the sample size to scale down an image to the preferred size. The
     * final image size will be >= minSideLength (unless original image is
     * smaller) and <= maxNumOfPixels. Up to 8 the sample size is a power of two,
     * above it is rounded up to a multiple of 8.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleBase(options, minSideLength, maxNumOfPixels);
        int roundedSize = 1;
        // Example: an initial size of 3 doubles 1, 2, 4 and returns 4. An initial size of 5
        // returns 8.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Example: an initial size of 11 gives (11 + 7) / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * A value of -1 switches a constraint off. The pixel limit sets the smallest sample that fits
     * the pixel count, and minSideLength sets the largest sample that keeps both sides long
     * enough.
     */
    private static int computeSampleBase(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Example: 4000x3000 with a limit of 819200 gives ceil(sqrt(14.65)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // Example: 1000x500 with minSideLength 100 gives min(10, 5) = 5. With no side limit the
        // bound is 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static CharSequence asCharSequence(String snippet) {
        return asCharSequence(snippet, -1);
    }

    /**
     * Returns the snippet itself, with null passed through as null.
     */
    public static CharSequence asCharSequence(final String snippet, final int searchState) {
        CharSequence text;
        text = snippet;
        return text;
    }

    // Get a preview to be shown in the threads list
    public static CharSequence buildThreadSnippet(String address, String mime, CharSequence body, Context context, final int flags, String destination) {
        // A saved draft for the address takes priority over the last message. body must be
        // non-null when there is no draft, because it is converted with toString.
        CharSequence thread;
        thread = MessageDraftsManager.getInstance(context).getDraftSpannable(address);
        if(TextUtils.isEmpty(thread)) {
            body = getMessagePreview(mime, body.toString(), context.getResources(), flags);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(!TextUtils.isEmpty(destination)) {
                // Shows the caller's name if one is found, or else the raw destination, followed
                // by ": " and the preview, for example "<name>: <picture label>".
                final CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context, destination, 0L, true, true);
                if(info != null && info.name != null){
                    builder.append(info.name);
                }
                else {
                    builder.append(destination);
                }
                builder.append(": ");
                builder.append(body);
            } else {
                builder.append(body);
            }
            return builder;
        }
        return thread;
    }

    public static String getMessagePreview(String mime, String body, Resources resources, final int flags) {
        // Maps the MIME type to a localized label or a short text. Unknown types get the
        // unsupported label. The listed system types, and a null or empty MIME, keep the body
        // as-is.
        if("text/plain".equals(mime) || "text/html".equals(mime)) {
            // plain text is shown as it is
        } else if("image/jpeg".equals(mime)){
            body =  resources.getString(R.string.preview_picture);
        } else if("audio/basic".equals(mime)){
            body = resources.getString(R.string.preview_voice);
        } else if("video/mpeg".equals(mime)){
            body = resources.getString(R.string.preview_video);
        } else if("text/loc".equals(mime)){
            body = resources.getString(R.string.preview_location);
        } else if("text/traffic".equals(mime)){
            body = "[" + resources.getString(R.string.preview_traffic) + "]";
        } else if("text/approve".equals(mime)) {
            // If parsing fails, the reply label is used. An unknown type value keeps the raw JSON
            // body.
            ApproveMessage message = JsonHelper.parseObject(body, ApproveMessage.class);
            if(message != null){
                final int type = message.type;
                switch(type) {
                    case 1:
                        body = resources.getString(R.string.preview_approve_term);
                        break;
                    case 2:
                        body = resources.getString(R.string.preview_approve_sign);
                        break;
                    case 3:
                        body = resources.getString(R.string.preview_approve_reply);
                        break;
                    default:
                        break;
                }
            } else {
                Log.debug(TAG,  "parse ApproveMessage error:" + body);
                body = resources.getString(R.string.preview_approve_reply);
            }
        } else if("text/share".equals(mime)){
            // If parsing fails for share, net-disk, join-class or name-card bodies, the raw JSON
            // body is kept.
            ShareMessageData shareMessageData =
                    ShareMessageData.parseJsonString(body);
            if(shareMessageData!=null) {
                body = resources.getString(R.string.preview_share) + " " + shareMessageData.subject;
            }
        }else if("text/long_plain".equals(mime)){
            LongTextMessage longTextMessage = LongTextMessage.parseJsonString(body);
            if(longTextMessage != null && !TextUtils.isEmpty(longTextMessage.text)) {
                // Long text is cut to its first 30 characters; a 45-character text shows
                // characters 0 to 29. A missing or empty text yields an empty string.
                body = longTextMessage.text.length() > 30 ? longTextMessage.text.substring(0, 30) : longTextMessage.text;
            } else {
                body = "";
            }
        }else if("text/netdisk".equals(mime)) {
            NetDiskMessage netDiskMessage = NetDiskMessage.parseJsonString(body);
            if(netDiskMessage != null) {
                if(netDiskMessage.from == 1) {
                    body = resources.getString(R.string.preview_cloud_file_shared) + " " + netDiskMessage.fileName;
                } else {
                    body = resources.getString(R.string.preview_cloud_file) + " " + netDiskMessage.fileName;
                }
            }
        } else if("text/joinclass".equals(mime)) {
            JoinMessage joinMessage = JoinMessage.parseJsonString(body);
            if(joinMessage != null) {
                if(joinMessage.status == 0) {
                    body = resources.getString(R.string.preview_join_request) + " " + joinMessage.greeting;
                } else {
                    if(joinMessage.status == 1) {
                        // Status 1 means accepted and any other non-zero status means declined.
                        // The class name fills the format placeholder of the label.
                        body = String.format(resources.getString(R.string.preview_join_accepted), joinMessage.className);
                    } else {
                        body = String.format(resources.getString(R.string.preview_join_declined), joinMessage.className);
                    }
                }
            }
        } else if("image/gif".equals(mime)) {
            body = resources.getString(R.string.preview_sticker);
        } else if("text/namecard".equals(mime)) {
            NameCard namecard = NameCard.parseJsonString(body);
            if(namecard != null) {
                body = resources.getString(R.string.preview_name_card) + " " + namecard.name;
            }
        } else if("text/links".equals(mime) || "text/actions".equals(mime)) {
            // A flags value of 1 replaces link, action and card previews with the article label.
            // Otherwise the first caption is shown when one exists.
            if(flags == 1) {
                body = resources.getString(R.string.preview_article);
            } else {
                final RssLinksMessages rssLinksMessages = JsonHelper.parseObject(body, RssLinksMessages.class);
                if (rssLinksMessages != null && rssLinksMessages.getCaption() != null && rssLinksMessages.getCaption().size() > 0) {
                    body = (String) rssLinksMessages.getCaption().get(0);
                }
            }
        } else if("text/circle".equals(mime)) {
            // Circle messages are rendered by CircleMessages from the raw body.
            body = CircleMessages.getCircleMessage(body);
        } else if("text/card".equals(mime)){
            if(flags == 1) {
                body = resources.getString(R.string.preview_article);
            } else {
                CardMessage message = JsonHelper.parseObject(body, CardMessage.class);
                if(message != null) {
                    body = message.getCaption();
                }
            }
        } else if("text/info".equals(mime) || "text/notify".equals(mime) || "text/offline".equals(mime)
                || "text/version".equals(mime) || TextUtils.isEmpty(mime)){
            // do nothing
        } else {
            body = resources.getString(R.string.preview_unsupported);
        }

        return body;
    }

    public static String buildMessageBody(String body, int data) {
        // Example: buildMessageBody("hi", 3) returns "data:3\nbody:hi".
        StringBuffer buffer = new StringBuffer();
        buffer.append(MESSAGE_DATA).append(data).append("\n");
        buffer.append(MESSAGE_BODY).append(body);
        return buffer.toString();
    }

    public static String extractBody(String msgBody) {
        // Returns the text after the first "body:". Example: in "data:3\nbody:hi" the marker is at
        // 7, so the text starts at 12 and the result is "hi". When the marker is missing or
        // nothing follows it, the input is returned unchanged.
        String retBody = msgBody;
        int beginIndex = MESSAGE_BODY.length();
        if (!TextUtils.isEmpty(retBody) && retBody.indexOf(MESSAGE_BODY) >= 0) {
            beginIndex += retBody.indexOf(MESSAGE_BODY);
            if (beginIndex > 0 && beginIndex < retBody.length())
                try {
                    retBody = retBody.substring(beginIndex);
                } catch (IndexOutOfBoundsException e) {
                    Log.error(TAG, "getBodyFromMessageBody failed");
                }
        }
        return retBody;
    }

    public static int extractData(String msgBody) {
        String retBody = msgBody;
        int beginIndex = MESSAGE_DATA.length();
        int endIndex = 0;
        if (!TextUtils.isEmpty(retBody)) {
            // Newlines are removed before the search. Example: "data:3\nbody:hi" becomes
            // "data:3body:hi", the value spans index 5 to 6, and the result is 3.
            retBody = retBody.replace("\n", "");
            beginIndex += retBody.indexOf(MESSAGE_DATA);
            endIndex = retBody.indexOf(MESSAGE_BODY);
            if (beginIndex > 0 && beginIndex < retBody.length())
                try {
                    retBody = retBody.substring(beginIndex, endIndex);
                } catch (IndexOutOfBoundsException e) {
                    // A missing "body:" marker makes endIndex -1, so substring throws and the
                    // value falls back to "0".
                    retBody = "0";
                    Log.error(TAG, "getDataFromMessageBody failed");
                }
        }
        try {
            // A null, empty or non-numeric value ends in a NumberFormatException, so 0 is
            // returned.
            return Integer.parseInt(retBody);
        } catch (NumberFormatException e) {
            Log.error(TAG, "getDataFromMessageBody failed NumberFormatException");
            return 0;
        }
    }

    /**
     * Returns the body of the response from FileTransfer.uploadSyncWithUrl for roomNum and
     * userName.
     */
    @Deprecated
    public static String buildTransferUrl(String type, String pathName, String roomNum, String userName, boolean un) {
        return FileTransfer.getInstance().uploadSyncWithUrl(roomNum, userName).getBody();
    }

    /**
     * Delegates to FileTransfer.downloadSync(type, url, filePath) and returns its result.
     */
    @Deprecated
    public static boolean uploadFile(String type, String url, String filePath) {
        return FileTransfer.getInstance().downloadSync(type, url, filePath);
    }

    /**
     * Delegates to FileTransfer.downloadSyncByPath(filePath, url) and returns its result.
     */
    @Deprecated
    public static boolean uploadFile(String filePath, String url) {
        return FileTransfer.getInstance().downloadSyncByPath(filePath, url);
    }

    /**
     * Delegates to the three-argument FileTransfer.downloadSync and returns its result.
     */
    @Deprecated
    public static boolean uploadFileCopy(String filePath, String url, String deleteFile) {
        return FileTransfer.getInstance().downloadSync(filePath, url, deleteFile);
    }

    public static boolean downloadFile(final String url, final String path, final String fileName, HttpMessageUtils$DownloadCallback callback) {
        // The transfer runs on the calling thread, and the callback methods are called on that
        // same thread.
        return HttpMessageUtils$HttpDownLoader.downLoadFile(url, path, fileName, callback);
    }

    public static void sendApiMessage(final SipProfile me, final String recipient, String body, final ISipService service) {
        // Nothing is sent when the profile is null, its id is negative, or there is no service.
        // The recipient user name is turned into a SIP URI before sending as "text/api".
        if (me != null && me.id >= 0 && service != null) {
            String sipUri = SipUri.getSipUriByUserName(me, recipient);
            if (service != null) {
                try {
                    service.sendMessage(body, sipUri, (int) me.id,
                            "text/api", null, 0);
                } catch (RemoteException e) {
                    Log.error(TAG, "Not able to send message");
                }
            }
        }
    }

    public static void sendApiMessageWithFallback(final SipProfile me, final String recipient, String body, final ISipService service, final Context context) {
        // Here the recipient is used as given, with no SIP URI conversion. The broadcast fallback
        // is used only when there is no service, and only that path needs context.
        if (me != null && me.id >= 0) {
            if (service != null) {
                try {
                    service.sendMessage(body, recipient, (int) me.id,
                            "text/api", null, 0);
                } catch (RemoteException e) {
                    Log.error(TAG, "Not able to send message");
                }
            } else {
                sendMessageBroadcast(context, body, recipient, me.id, "text/api", null, 0);
            }
        }
    }

    /**
     * Starts the message activity for the given callee, merging the optional
     * extras into the activity arguments.
     *
     * @param context The context to use to start the activity
     */

    public static void openMessageActivity(final String callee, final String participant, final Bundle extras,
            final Context context) {
        // The callee is reduced to its user name for the fragment arguments, and participant is
        // passed through unchanged.
        final String username = SipUri.getUserName(callee);
        final Bundle activityExtras = MessageFragment.buildArguments(username, participant);
        final Intent intent = new Intent(context, MessageActivity.class);
        // CLEAR_TOP reuses an existing MessageActivity and clears the activities above it.
        // NEW_TASK lets a non-activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        // Caller extras are merged after the defaults, so matching keys override what
        // buildArguments set.
        if (extras != null) {
            activityExtras.putAll(extras);
        }
        intent.putExtras(activityExtras);
        context.startActivity(intent);
    }

    public static void openMessageActivityDefault(final String callee, final String participant, final Context context) {
        // Opens the chat with no extra arguments.
        openMessageActivity(callee, participant, null, context);
    }

    public static void gotoMessageActivity(Context c, String destination) {
        if (c == null || destination == null) {
            Log.error(TAG, "gotoMessageActivity invalid parameters.");
            return;
        }
        // Without an active profile nothing is opened. The SIP URI of the destination is built for
        // that profile and becomes the participant.
        SipProfile me = SipProfile.getActiveProfile(c);
        if (me != null) {
            openMessageActivity(destination, SipUri.getSipUriByUserName(me, destination), null, c);
        }
    }

    /**
     * Finds which page of 20 rows, counted from the newest, holds the message with this id, and
     * its index within that page. Returns (1, 0) when the input is invalid, the query fails or the
     * id is not in the thread.
     */
    static Pair<Integer,Integer> getPagePosition(Context c,final String recipient, final int id) {
        Pair<Integer, Integer> result = new Pair(Integer.valueOf(1), Integer.valueOf(0));
        if (c != null && !TextUtils.isEmpty(recipient) && id >= 0) {
            // Rows are the current account's rows for this peer, where "username" is the projected
            // peer. They are sorted oldest first, so list positions grow with date.
            Cursor cursor = SipMessage.getProxy().query(c,
                    threadProjection,
                    "current_username=? AND username=?",
                    new String[] { SipProfile.getCurrentAccountUsername(c),recipient},
                    "date ASC ");

            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("id");
                if(idIndex != -1) {
                    int count = cursor.getCount();
                    ArrayList<Integer> ids = new ArrayList<Integer>(count);
                    while (cursor.moveToNext()){
                        ids.add(Integer.valueOf(cursor.getInt(idIndex)));
                    }
                    // The int id is boxed to an Integer, so indexOf compares values, not
                    // positions.
                    int idIndexWithThis = ids.indexOf(id);
                    if(idIndexWithThis != -1) {
                        int size = ids.size();
                        // Example: with 45 messages and the id at position 10, the page is (45 -
                        // 10 - 1) / 20 + 1 = 2. That page starts at 45 - 40 = 5, so the inner index is
                        // 10 - 5 = 5.
                        int page = ((size - idIndexWithThis - 1) / 20) + 1;
                        // A short last page starts at the oldest row.
                        int indexWithThisPage = Math.max(0, size - page * 20);
                        result = new Pair(Integer.valueOf(page), Integer.valueOf(idIndexWithThis - indexWithThisPage));
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    public static void openMessageAtPosition(Context context, String callee, int position) {
        // position is a message id, not an index. It is resolved to a page and an offset within
        // that page.
        if(context != null && !TextUtils.isEmpty(callee) && position >= 0) {
            Pair<Integer, Integer> pair = getPagePosition(context, callee, position);
            final Bundle extras = new Bundle();
            // Clamps the page to at least 1 and the offset to at least 0 before they go into the
            // activity extras.
            extras.putInt("message_page_index", pair.first > 1 ? pair.first : 1);
            extras.putInt("message_page_inner_index", pair.second > 0 ? pair.second : 0);
            // participant is null here, so the fragment gets only the user name plus the page
            // extras.
            openMessageActivity(callee, null, extras, context);
        }
    }

    public static void openChatWithCallerId(Context context, String callee, String callerId) {
        if(context != null && !TextUtils.isEmpty(callee)) {
            // The profile result is used without a null check, so only its isValid result decides
            // whether to open the chat.
            SipProfile me = SipProfile.getActiveProfile(context, null);
            if(me.isValid()) {
                String sipUri = SipUri.getSipUriByUserName(me, callee);
                // When a caller id is given, the participant becomes a SIP contact combining that
                // caller id with the peer URI. Otherwise it is the bare peer URI.
                Bundle bundle = MessageFragment.buildArguments(callee, TextUtils.isEmpty(callerId) ? sipUri : SipUri.getSipContactWithCallerId(callerId, sipUri));
                final Intent intent = new Intent(context, MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
