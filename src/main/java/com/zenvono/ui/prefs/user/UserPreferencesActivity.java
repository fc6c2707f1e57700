/*
 * Preference screen whose layout resource, title, setup and loading are all chosen by the int
 * extra "preference_type" and passed to PrefsLogic. Any shared-preference change sets
 * settingsChanged. On destroy, if anything changed, it broadcasts the restart action and tells
 * BackupWrapper that data changed. Both the action bar home action and the home menu item close
 * the screen.
 */
package com.zenvono.ui.prefs.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.prefs.GenericPrefs;
import com.zenvono.ui.prefs.PrefsLogic;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.backup.BackupWrapper;

public class UserPreferencesActivity extends GenericPrefs {

	private PreferencesWrapper preferencesWrapper;
	private ActionBar actionBar;

	private Boolean settingsChanged = false;

	private int getPreferenceType() {
		// Read again from the intent on each call, so every PrefsLogic call gets the same type;
		// when the extra is missing, 65 is used.
		return getIntent().getIntExtra("preference_type", 65);
	}

	@Override
	protected int getPreferenceResId() {
		return PrefsLogic.getPreferenceResIdForType(getPreferenceType());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferencesWrapper = PreferencesWrapper.getInstance(this);

		actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.setHomeAction(new ActionBar.AbstractAction(R.drawable.back_icon) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		actionBar.setTitle(PrefsLogic.getTitleResIdForType(getPreferenceType()));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = false;
		// Any other item id returns false, so the item is left for other handling.
		if (item.getItemId() == Compatibility.getHomeMenuId()) {
			done = true;
			finish();
		}
		return done;
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.prefs_activity);
	}

	@Override
	protected void initPreferences() {
		super.initPreferences();
		PrefsLogic.initPreferencesForType(this, this, getPreferenceType());
	}

	@Override
	protected void loadPreferences () {
		PrefsLogic.loadPreferencesForType(this, this, getPreferenceType());
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		settingsChanged = true;
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The flag is never reset, so one or more changes during the activity's life lead to a
		// single broadcast and backup notice.
		if(settingsChanged) {
			sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
			BackupWrapper.getInstance(this).dataChanged();
		}
	}
}
