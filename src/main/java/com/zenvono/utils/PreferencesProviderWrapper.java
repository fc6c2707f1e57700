package com.zenvono.utils;

import android.content.Context;

/**
 * Settings access for code that is handed a Context rather than sharing the app's wrapper
 * (the session manager, call helper and privacy checks). It reads and writes the same store as
 * {@link PreferencesWrapper}.
 */
public class PreferencesProviderWrapper {

	private final PreferencesWrapper prefs;

	public PreferencesProviderWrapper(Context context) {
		prefs = PreferencesWrapper.getInstance(context);
	}

	/**
	 * @return the stored text, or defaultValue when the key is unset
	 */
	public String getPreferenceStringValue(String key, String defaultValue) {
		String value = prefs.getString(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * A null value removes the key.
	 */
	public void setPreferenceStringValue(String key, String value) {
		prefs.setString(key, value);
	}

	/**
	 * @return the stored flag; false when unset
	 */
	public Boolean getPreferenceBooleanValue(String key) {
		return prefs.getBoolean(key);
	}
}
