package com.zenvono.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.models.CallerInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts contact avatars into image views. The picture comes from the photo given by the caller (a
 * web address, a local file or a content uri, such as a phone contact's photo); without one it is
 * looked up in the caller-info cache by number and, when asked for, fetched from the server. The
 * default picture shows until the avatar is loaded. Pictures are loaded and cached by the image
 * loader; an avatar whose update time grew is loaded afresh.
 */
public class ContactsAsyncHelper {

	/**
	 * Told when an image load ends: token and cookie are those given with the request, imagePresent
	 * is false when no image could be loaded.
	 */
	public interface OnImageLoadCompleteListener {
		void onImageLoadComplete(int token, Object cookie, ImageView iView, boolean imagePresent);
	}

	private static final String THIS_FILE = "ContactsAsyncHelper";

	private static final int DEFAULT_AVATAR = R.drawable.contacts_async_avatar_default;

	private static final ExecutorService lookupExecutor = Executors.newSingleThreadExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The request last made for each view, so that a late lookup does not overwrite a newer one. */
	private static final Map<ImageView, String> pendingViews = new WeakHashMap<ImageView, String>();
	/** The picture last shown for each number, and the update time it was shown for. */
	private static final Map<String, String> sourceByNumber = new HashMap<String, String>();
	private static final Map<String, Long> updateTimeByNumber = new HashMap<String, Long>();

	public static void setAvatarImage(Context context, ImageView imageView, String number, String name,
			String photo, SipProfile account, boolean round, boolean fetchRemote) {
		setAvatarImage(context, imageView, number, name, photo, account, round, fetchRemote, 0L, 0);
	}

	public static void setAvatarImage(Context context, ImageView imageView, String number, String name,
			String photo, SipProfile account, boolean round, boolean fetchRemote, long updateTime) {
		setAvatarImage(context, imageView, number, name, photo, account, round, fetchRemote, updateTime, 0);
	}

	/**
	 * @param photo the picture to show, or null (or anything that is not a picture address) to
	 *            look the number up
	 * @param account the account the contact belongs to; the lookup uses the active account
	 * @param round whether the picture is cut to a circle
	 * @param fetchRemote whether a number unknown to the cache is asked for at the server
	 * @param updateTime when the contact last changed; a later time than before reloads the picture
	 * @param defaultResId the picture shown meanwhile and when none is found, 0 for the default
	 */
	public static void setAvatarImage(final Context context, final ImageView imageView, final String number,
			String name, String photo, SipProfile account, final boolean round, final boolean fetchRemote,
			long updateTime, int defaultResId) {
		if (imageView == null) {
			return;
		}
		final int defRes = defaultResId > 0 ? defaultResId : DEFAULT_AVATAR;
		imageView.setContentDescription(name);
		if (!TextUtils.isEmpty(number)) {
			refreshIfUpdated(number, updateTime);
		}

		final String source = toImageUri(photo);
		final String request = number + "|" + source;
		pendingViews.put(imageView, request);
		if (source != null || TextUtils.isEmpty(number)) {
			display(imageView, number, source, round, defRes);
			return;
		}

		// No picture given: the number is looked up away from the main thread.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageResource(defRes);
		final Context appContext = context.getApplicationContext();
		lookupExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String found = lookupSource(appContext, number, fetchRemote);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request.equals(pendingViews.get(imageView))) {
							display(imageView, number, found, round, defRes);
						}
					}
				});
			}
		});
	}

	public static void setCallerImage(Context context, ImageView imageView, CallerInfo callerInfo) {
		setCallerImage(context, imageView, callerInfo, false);
	}

	/**
	 * Shows the picture of a caller: its avatar or its phone-contact photo.
	 */
	public static void setCallerImage(Context context, ImageView imageView, CallerInfo callerInfo, boolean round) {
		if (callerInfo == null) {
			setAvatarImage(context, imageView, null, null, null, null, round, false);
			return;
		}
		String photo = toImageUri(callerInfo.avatar);
		if (photo == null && callerInfo.photoUri != null) {
			photo = callerInfo.photoUri.toString();
		}
		long updateTime = callerInfo.updateTime != null ? callerInfo.updateTime : 0L;
		setAvatarImage(context, imageView, callerInfo.phoneNumber, callerInfo.name, photo, null, round, false,
				updateTime, 0);
	}

	/**
	 * Shows the avatar the cache holds for username, or defaultResId.
	 */
	public static void setContactImage(Context context, ImageView imageView, String username, int defaultResId) {
		setAvatarImage(context, imageView, username, null, null, null, false, false, 0L, defaultResId);
	}

	public static void setContactImageByName(Context context, String username, ImageView imageView, String avatarUrl) {
		setAvatarImage(context, imageView, username, null, avatarUrl, null, false, false);
	}

	public static void setContactImageByUri(Context context, String username, String displayName,
			ImageView imageView, Uri photoUri) {
		setAvatarImage(context, imageView, username, displayName, photoUri != null ? photoUri.toString() : null,
				null, false, false);
	}

	/**
	 * Forgets the picture of this number, so the next request loads it again.
	 */
	public static void evictFromCaches(String number) {
		String source;
		synchronized (sourceByNumber) {
			source = sourceByNumber.remove(number);
			updateTimeByNumber.remove(number);
		}
		if (source != null && ImageLoader.getInstance().isInited()) {
			MemoryCacheUtils.removeFromCache(source, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(source, ImageLoader.getInstance().getDiskCache());
		}
	}

	private static void refreshIfUpdated(String number, long updateTime) {
		Long known;
		synchronized (sourceByNumber) {
			known = updateTimeByNumber.get(number);
			if (known == null || updateTime > known) {
				updateTimeByNumber.put(number, updateTime);
			}
		}
		if (known != null && updateTime > known) {
			String source;
			synchronized (sourceByNumber) {
				source = sourceByNumber.get(number);
			}
			if (source != null && ImageLoader.getInstance().isInited()) {
				MemoryCacheUtils.removeFromCache(source, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(source, ImageLoader.getInstance().getDiskCache());
			}
		}
	}

	private static void display(ImageView imageView, String number, String source, boolean round, int defRes) {
		if (source == null) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(defRes);
			return;
		}
		if (!TextUtils.isEmpty(number)) {
			synchronized (sourceByNumber) {
				sourceByNumber.put(number, source);
			}
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defRes)
				.showImageForEmptyUri(defRes)
				.showImageOnFail(defRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (round) {
			options.displayer(new CircleBitmapDisplayer());
		}
		ImageLoader.getInstance().displayImage(source, imageView, options.build());
	}

	/**
	 * The picture the caller-info cache knows for the number; when it knows none and fetchRemote
	 * is set, the profile is asked for at the server and its avatar is kept in the cache.
	 */
	private static String lookupSource(Context context, String number, boolean fetchRemote) {
		try {
			CallerInfo cached = CallerInfo.getCachedCallerInfo(context, number);
			if (cached != null) {
				String source = toImageUri(cached.avatar);
				if (source == null && cached.photoUri != null) {
					source = cached.photoUri.toString();
				}
				if (source != null || !fetchRemote) {
					return source;
				}
			}
			if (fetchRemote) {
				CallerInfo remote = CallerInfo.fetchRemoteInfo(context, number, true);
				if (remote != null) {
					CallerInfo.saveCallerInfo(context, number, remote.name, remote.avatar, null, null, null,
							System.currentTimeMillis(), remote.numberType, false);
					return toImageUri(remote.avatar);
				}
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "Avatar lookup failed for " + number + ": " + e);
		}
		return null;
	}

	/**
	 * The loader address of a picture: web and content addresses as they are, a local path as a
	 * file address when the file exists. Anything else (a name, a code) is no picture: null.
	 */
	private static String toImageUri(String photo) {
		if (TextUtils.isEmpty(photo)) {
			return null;
		}
		if (photo.startsWith("http://") || photo.startsWith("https://") || photo.startsWith("content://")
				|| photo.startsWith("file://") || photo.startsWith("drawable://")) {
			return photo;
		}
		if (photo.startsWith("/") && new File(photo).exists()) {
			return "file://" + photo;
		}
		return null;
	}
}
