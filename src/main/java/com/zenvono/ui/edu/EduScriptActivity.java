/*
 * Shows the scripts screen with a custom action bar whose home action starts an application-center
 * intent and whose title comes from the launching intent; choosing the home menu item closes the
 * activity.
 */
package com.zenvono.ui.edu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;
import com.zenvono.R;
import com.zenvono.utils.Compatibility;

public class EduScriptActivity extends SherlockFragmentActivity {

	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edu_scripts_layout);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);

		// The home action sends an intent with this action string and shows the personal icon.
		mActionBar.setHomeAction(new IntentAction(this, new Intent("com.voipclent.edu.action.APPCATION_CENTER"), R.drawable.personal_icon, true));

		String title = getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the default scripts title.
		if (TextUtils.isEmpty(title)) {
			mActionBar.setTitle(R.string.setup_scripts);
		}else {
			mActionBar.setTitle(title);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home item finishes the activity; every other item goes to the default handling, and
		// its result is returned.
		if (item.getItemId() == Compatibility.getHomeMenuId()) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
