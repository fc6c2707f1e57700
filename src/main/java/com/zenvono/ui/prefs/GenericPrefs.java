package com.zenvono.ui.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Base of the preference screens. A screen names its preference XML; the values are the app's
 * default shared preferences (the ones PreferencesWrapper reads), so whatever is changed here is
 * saved there at once.
 * <p>
 * Order on creation: {@link #initContentView()}, the XML is added, {@link #initPreferences()},
 * {@link #loadPreferences()}. While the screen is in front every change of a value is reported to
 * {@link #onSharedPreferenceChanged(SharedPreferences, String)}, which loads the screen again.
 */
public abstract class GenericPrefs extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		int resId = getPreferenceResId();
		if (resId != 0) {
			addPreferencesFromResource(resId);
		}
		initPreferences();
		loadPreferences();
	}

	/** The preference XML of the screen; 0 shows none. */
	protected abstract int getPreferenceResId();

	/** Sets a layout of its own (holding a ListView with the id android.R.id.list); none by default. */
	protected void initContentView() {
	}

	/** Adjusts the preferences after they are added (entries, what is shown); nothing by default. */
	protected void initPreferences() {
	}

	/**
	 * Loads the screen's values: keys never set get the defaults of the XML, so what the screen
	 * shows is also what the app reads.
	 */
	protected void loadPreferences() {
		int resId = getPreferenceResId();
		if (resId != 0) {
			PreferenceManager.setDefaultValues(this, resId, false);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		loadPreferences();
	}
}
