/*
 * Shows one preference screen, picked by the int extra "preference_type" on the launching intent,
 * or 0 when the extra is absent. The type is read again on each call and passed to PrefsLogic to
 * choose the title, the preference resource and the load and init steps, so all of them describe
 * the same screen.
 */
package com.zenvono.ui.prefs.cupcake;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.zenvono.ui.prefs.GenericPrefs;
import com.zenvono.ui.prefs.PrefsLogic;
import com.zenvono.utils.Compatibility;

public class PrefsLoaderActivity extends GenericPrefs {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(PrefsLogic.getTitleResIdForType(getPreferenceType()));
		ActionBar ab = getSupportActionBar();
		if(ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	private int getPreferenceType() {
		return getIntent().getIntExtra(
	            "preference_type", 0);
	}
	
	@Override
	protected int getPreferenceResId() {
		return PrefsLogic.getPreferenceResIdForType(getPreferenceType());
	}

	@Override
	protected void loadPreferences() {
		super.loadPreferences();
		PrefsLogic.loadPreferencesForType(this, this, getPreferenceType());
	}
	
	@Override
	protected void initPreferences() {
		PrefsLogic.initPreferencesForType(this, this, getPreferenceType());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		// The home item, shown as up in onCreate, closes the screen; any other item is reported as
		// not handled.
		if(item.getItemId() == Compatibility.getHomeMenuId()) {
			finish();
			consumed = true;
		}
		return consumed;
	}

}
