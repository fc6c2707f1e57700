/*
 * Hosts the accounts_edit_list layout with an up arrow in the action bar; choosing it just
 * finishes the activity, returning to the screen below.
 */
package com.zenvono.ui.account;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvono.R;
import com.zenvono.utils.Compatibility;

public class AccountsEditList extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_edit_list);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Compatibility.getHomeMenuId()) {
			this.finish();
			return true;
		}
		// Every other item is left unhandled by returning false.
		return false;
	}
}
