/*
 * Lists the stored accounts through its parent list fragment and turns both of its actions into
 * AccountEdit launches. A tap on an account passes that account's id and wizard. The add item
 * first goes through WizardChooser for a result and then passes only the chosen wizard.
 * Registering itself as the click listener in onCreate is what routes taps to onAccountClick.
 */
package com.zenvono.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvono.R;
import com.zenvono.ui.account.AccountsChooserListFragment.OnAccountClickListener;
import com.zenvono.wizards.WizardChooser;

/**
 * The list of AccountsEditList (its layout names it): every stored account, a tap opening it in
 * AccountEdit. The menu's add item picks a wizard with WizardChooser and opens AccountEdit for a
 * new account of that wizard.
 */
public class AccountsEditListFragment extends AccountsChooserListFragment implements OnAccountClickListener {

	/**
	 * Request code that onActivityResult matches; results for any other code are ignored here.
	 */
	private static final int CHOOSE_WIZARD = 0;
	/**
	 * Id of the add item; onOptionsItemSelected handles only this id and passes every other item
	 * to the parent.
	 */
	private static final int ADD_ACCOUNT_MENU = Menu.FIRST + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setOnAccountClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, ADD_ACCOUNT_MENU, Menu.NONE, R.string.accounts_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ADD_ACCOUNT_MENU) {
			startActivityForResult(new Intent(getActivity(), WizardChooser.class), CHOOSE_WIZARD);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick that came back with data opens the editor, so a cancelled chooser
		// leaves the list as it is. The chooser's "ID" extra is forwarded as the "wizard" extra.
		if (requestCode == CHOOSE_WIZARD && resultCode == Activity.RESULT_OK && data != null) {
			Intent edit = new Intent(getActivity(), AccountEdit.class);
			edit.putExtra("wizard", data.getStringExtra("ID"));
			startActivity(edit);
		}
	}

	@Override
	public void onAccountClick(long accountId, String accountDisplay, String accountWizard) {
		// An existing account carries its id as well as its wizard; the display name is not passed
		// on.
		Intent edit = new Intent(getActivity(), AccountEdit.class);
		edit.putExtra("id", accountId);
		edit.putExtra("wizard", accountWizard);
		startActivity(edit);
	}
}
