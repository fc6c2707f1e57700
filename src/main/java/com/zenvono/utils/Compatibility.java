package com.zenvono.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Compatibility {

	/**
	 * @return whether the device runs API level apiLevel or later
	 */
	public static boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * @return the id the action bar's home (up) item reports to onOptionsItemSelected
	 */
	public static int getHomeMenuId() {
		return android.R.id.home;
	}
}
