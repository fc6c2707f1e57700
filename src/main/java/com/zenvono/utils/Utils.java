package com.zenvono.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Screen, window and small formatting helpers.
 */
public class Utils {

	/**
	 * @param meters a distance in metres
	 * @return "850m" below one kilometre, otherwise kilometres with one decimal, e.g. "1.2km"
	 */
	public static String formatDistance(int meters) {
		if (meters < 1000) {
			return meters + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000f);
	}

	/**
	 * @return the display size in pixels, width first
	 */
	public static Pair<Integer, Integer> getScreenSize() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Sets visibility on each view; null entries are skipped.
	 */
	public static void setViewsVisibility(View[] views, int visibility) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Stops the screen from rotating. An orientation already asked for (portrait or landscape)
	 * is kept, since the rotation to it may not have happened yet; otherwise the current one is
	 * held.
	 */
	public static void lockOrientation(Activity activity) {
		int requested = activity.getRequestedOrientation();
		if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			return;
		}
		boolean landscape = activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Lets the screen follow the orientation sensor.
	 */
	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Gives the orientation back to the system default.
	 */
	public static void restoreOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static void setPortraitOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setLandscapeOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Hides (true) or shows (false) the status bar over the window.
	 */
	public static void setFullscreen(Activity activity, boolean fullscreen) {
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Undoes a capture screen's window flags: shows the status bar again and lets the screen
	 * turn off.
	 */
	public static void restoreScreen(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
