package com.zenvono.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvono.ui.circle.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prepares pictures picked from the camera or the gallery for sending: each is scaled down to at
 * most the given number of pixels, turned upright and stored as a JPEG.
 */
public class PickUpImageUtils {

	private static final String TAG = "PickUpImageUtils";
	private static final int JPEG_QUALITY = 80;

	/**
	 * Handles a camera result written to path: the picture there is scaled down in place. A camera
	 * app that ignored the output file and only returned a small bitmap in the result has that
	 * bitmap stored at path instead. Returns false when no picture could be stored.
	 */
	public static boolean pickUpImageFromCamera(Activity activity, String path, Intent data, int maxPixels) {
		File file = new File(path);
		if (!file.exists() || file.length() == 0) {
			Object thumb = (data != null && data.getExtras() != null) ? data.getExtras().get("data") : null;
			return thumb instanceof Bitmap && saveJpeg((Bitmap) thumb, path);
		}
		Bitmap bitmap = HttpMessageUtils.loadScaledBitmapWithSize(path, true, maxPixels);
		if (bitmap == null) {
			return false;
		}
		boolean saved = saveJpeg(bitmap, path);
		HttpMessageUtils.recycleBitmap(bitmap);
		return saved;
	}

	/**
	 * Copies the picture the gallery returned in data (its data uri) into a new local file.
	 */
	public static ImageUtil pickUpImageFromGallery(Context context, Intent data, int maxPixels) {
		return pickUpImageFromGalleryUri(context, data.getData(), maxPixels);
	}

	/**
	 * Copies the picture behind uri into a new local file. The returned ImageUtil always names
	 * that file; it exists only when the picture could be read and written.
	 */
	public static ImageUtil pickUpImageFromGalleryUri(Context context, Uri uri, int maxPixels) {
		String target = HttpMessageUtils.createJdatFilePath();
		Bitmap bitmap = null;
		if (uri != null) {
			if ("file".equals(uri.getScheme())) {
				bitmap = HttpMessageUtils.loadScaledBitmapWithSize(uri.getPath(), true, maxPixels);
			} else {
				bitmap = HttpMessageUtils.rotateBitmap(decodeStream(context.getContentResolver(), uri, maxPixels),
						queryOrientation(context.getContentResolver(), uri));
			}
		}
		if (bitmap != null) {
			saveJpeg(bitmap, target);
			HttpMessageUtils.recycleBitmap(bitmap);
		}
		return new ImageUtil(target, null);
	}

	private static Bitmap decodeStream(ContentResolver resolver, Uri uri, int maxPixels) {
		InputStream is = null;
		try {
			// The stream is read twice: once for the bounds, once for the scaled picture.
			is = resolver.openInputStream(uri);
			BitmapFactory.Options opts = HttpMessageUtils.getScaledStreamOptions(is, null, maxPixels);
			is.close();
			is = resolver.openInputStream(uri);
			return HttpMessageUtils.loadBitmapFromStream(is, null, opts);
		} catch (IOException e) {
			Log.error(TAG, "decodeStream failed " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/** The rotation the media store records for the picture, 0 when it records none. */
	private static int queryOrientation(ContentResolver resolver, Uri uri) {
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (c != null && c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			// Providers other than the media store do not have the column.
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	private static boolean saveJpeg(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
		} catch (IOException e) {
			Log.error(TAG, "saveJpeg failed " + e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
