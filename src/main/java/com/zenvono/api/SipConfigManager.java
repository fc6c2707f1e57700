package com.zenvono.api;

import android.content.Context;

import com.zenvono.utils.PreferencesWrapper;

/**
 * Writes the settings the SIP stack reads (e.g. "enable_stun", "network_route_polling") to the
 * app preferences.
 */
public final class SipConfigManager {

	private SipConfigManager() {
	}

	public static void setPreferenceBooleanValue(Context ctx, String key, boolean value) {
		PreferencesWrapper.getInstance(ctx).putBoolean(key, value);
	}

	public static void setPreferenceIntegerValue(Context ctx, String key, int value) {
		PreferencesWrapper.getInstance(ctx).putInt(key, value);
	}
}
