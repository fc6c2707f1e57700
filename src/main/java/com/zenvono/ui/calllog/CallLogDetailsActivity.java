/*
 * Hosts CallLogDetailsFragment under a custom action bar whose home action closes the screen. It
 * copies the call id array from the launching intent into the fragment's arguments under the same
 * key.
 */
package com.zenvono.ui.calllog;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

/**
 * Shows CallLogDetailsFragment for the calls given in the extra "EXTRA_CALL_LOG_IDS".
 */
public class CallLogDetailsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_details_activity);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.ic_back));
		actionBar.setTitle(R.string.call_log_details_title);
		// Only on first creation: after a restore, the fragment manager brings back the existing
		// fragment, and adding again would stack a second one.
		if (savedInstanceState == null) {
			CallLogDetailsFragment fragment = new CallLogDetailsFragment();
			Bundle args = new Bundle();
			args.putLongArray("EXTRA_CALL_LOG_IDS", getIntent().getLongArrayExtra("EXTRA_CALL_LOG_IDS"));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.call_log_details_container, fragment).commit();
		}
	}
}
