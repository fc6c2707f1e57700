package com.zenvono.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvono.api.SipProfile;
import com.zenvono.remote.sys.InternalApps;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's settings, kept in the default SharedPreferences of the application.
 * <p>
 * Reads never fail: a key that was never written gives its built-in default when it has one
 * (see {@link #initDefaults()}), otherwise false, 0 or null. Numbers may be stored either as
 * numbers or as their text ("0", "1"), because preference screens write text. Writes are saved
 * at once, except between {@link #startEditing()} and {@link #endEditing()}, where they are
 * gathered and saved together at the end.
 */
public class PreferencesWrapper {

	/**
	 * Number prefixed to the callee's user name for each call mode (CallsUtils.addCallPrefix):
	 * mode 0 is a normal call, mode 1 a call placed through the server. Neither adds a prefix.
	 */
	public static final SparseArray<String> callPrefixes = new SparseArray<String>();

	static {
		callPrefixes.put(0, "");
		callPrefixes.put(1, "");
	}

	private static final String KEY_LOG_LEVEL = "log_level";
	private static final String KEY_ENTERPRISE = "is_enterprise";
	private static final String KEY_LATITUDE = "location_latitude";
	private static final String KEY_LONGITUDE = "location_longitude";
	private static final String KEY_INTERNAL_APPS = "internal_apps_list";

	/**
	 * Values that apply while a key is unset, and that initDefaults writes on first setup.
	 */
	private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();

	static {
		// Read back with Integer.parseInt by the settings and contacts screens.
		DEFAULTS.put("call_mode", "0");
		// Log.setLevel value: 1 prints errors only.
		DEFAULTS.put(KEY_LOG_LEVEL, "1");
		// The fallbacks the basic-params screen shows for an unknown value.
		DEFAULTS.put("auto_download_video_type", "only_wifi");
		DEFAULTS.put("video_record_quality", "quality_normal");
	}

	private static PreferencesWrapper instance;

	private final Context context;
	private final SharedPreferences prefs;
	private Editor sharedEditor;

	private PreferencesWrapper(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * One wrapper for the whole application, bound to the application context.
	 */
	public static synchronized PreferencesWrapper getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != appContext) {
			instance = new PreferencesWrapper(appContext);
		}
		return instance;
	}

	// ---- reads ----

	private Object read(String key) {
		Object value = prefs.getAll().get(key);
		if (value == null) {
			value = DEFAULTS.get(key);
		}
		return value;
	}

	/**
	 * @return the stored flag; false when unset. Never null.
	 */
	public Boolean getBoolean(String key) {
		Object value = read(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.valueOf(((String) value).trim());
		}
		return Boolean.FALSE;
	}

	/**
	 * @return the stored number; 0 when unset or not a number.
	 */
	public long getLong(String key) {
		Object value = read(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				Log.warn("PreferencesWrapper", "Not a number for " + key + ": " + value);
			}
		}
		return 0L;
	}

	/**
	 * @return the stored number, also when it was saved as text; 0 when unset or not a number.
	 */
	public Integer getIntegerValue(String key) {
		Object value = read(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				Log.warn("PreferencesWrapper", "Not a number for " + key + ": " + value);
			}
		}
		return 0;
	}

	/**
	 * @return the stored text (a stored number or flag as text); null when unset.
	 */
	public String getString(String key) {
		Object value = read(key);
		return value == null ? null : String.valueOf(value);
	}

	// ---- writes ----

	/**
	 * Gathers the following writes until endEditing saves them together.
	 */
	public void startEditing() {
		sharedEditor = prefs.edit();
	}

	/**
	 * Saves the writes made since startEditing. Outside an editing session every write is already
	 * saved, and this does nothing.
	 */
	public void endEditing() {
		if (sharedEditor != null) {
			sharedEditor.commit();
			sharedEditor = null;
		}
	}

	private Editor editor() {
		return sharedEditor != null ? sharedEditor : prefs.edit();
	}

	private void save(Editor editor) {
		if (editor != sharedEditor) {
			editor.commit();
		}
	}

	public void putBoolean(String key, boolean value) {
		Editor editor = editor();
		editor.putBoolean(key, value);
		save(editor);
	}

	public void setLong(String key, long value) {
		Editor editor = editor();
		editor.putLong(key, value);
		save(editor);
	}

	/**
	 * Stored as text, the form preference screens use, so getIntegerValue and getString both read
	 * it.
	 */
	public void putInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	/**
	 * A null value removes the key.
	 */
	public void setString(String key, String value) {
		Editor editor = editor();
		editor.putString(key, value);
		save(editor);
	}

	/**
	 * Stores the list as JSON text under key.
	 */
	public void putList(String key, List<?> list) {
		setString(key, list == null ? null : JsonHelper.toJson(list));
	}

	/**
	 * @return the internal apps list last saved by the "Mine" screen, or null when there is none.
	 */
	public List<InternalApps.Response> getInternalApps() {
		String json = getString(KEY_INTERNAL_APPS);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return InternalApps.parseAppList(json);
	}

	/**
	 * Writes every built-in default (see the class comment) over the stored value.
	 */
	public void initDefaults() {
		Editor editor = editor();
		for (Map.Entry<String, Object> entry : DEFAULTS.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else {
				editor.putString(entry.getKey(), String.valueOf(value));
			}
		}
		save(editor);
	}

	// ---- settings with a meaning ----

	/**
	 * @return the level for Log.setLevel (1 error ... 5 verbose, 0 nothing)
	 */
	public int getLogLevel() {
		return getIntegerValue(KEY_LOG_LEVEL);
	}

	public boolean isEnterprise() {
		return getBoolean(KEY_ENTERPRISE);
	}

	/**
	 * @return all stored SIP accounts, active or not
	 */
	public List<SipProfile> getAccounts() {
		return SipProfile.getAllProfiles(context, false);
	}

	/**
	 * @return whether any network connection is up
	 */
	public boolean hasAvailableNetwork() {
		return ConnectivityManagerWrap.isConnected(context);
	}

	/**
	 * Keeps the last known position, longitude first.
	 */
	public void saveLocation(float longitude, float latitude) {
		Editor editor = editor();
		editor.putFloat(KEY_LONGITUDE, longitude);
		editor.putFloat(KEY_LATITUDE, latitude);
		save(editor);
	}

	public float getLatitude() {
		return prefs.getFloat(KEY_LATITUDE, 0f);
	}

	public float getLongitude() {
		return prefs.getFloat(KEY_LONGITUDE, 0f);
	}

	/**
	 * A new file in the logs directory, named by the current time.
	 *
	 * @param forNativeStack true for the SIP stack's own log, false for the logcat dump
	 * @return the file, or null when the logs directory cannot be created
	 */
	public static File getLogsFile(Context context, boolean forNativeStack) {
		File dir = new File(CustomDistribution.logsDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.warn("PreferencesWrapper", "Cannot create logs directory " + dir);
			return null;
		}
		String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
		return new File(dir, (forNativeStack ? "sip_" : "logcat_") + stamp + ".txt");
	}
}
