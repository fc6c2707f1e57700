/*
 * Builds a multiple-choice list of the user's contacts and keeps two parallel lists, user names
 * and the display names the adapter shows, so that a list position is the same index in both.
 * Entries whose display name appears in the incoming extra start checked, and Done returns the
 * checked user names. loadContacts must fill both lists before the adapter is set, because the
 * ArrayAdapter is given the names list itself.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the approvers of a work item (leave, repair, log) among the user's contacts. EXTRA_APPROVE
 * holds the names chosen so far ("A、B"), which start checked. Done answers RESULT_OK with the
 * chosen user names under "selected_contact_ids", the key PickContactsOrGroups reads.
 */
public class ApproveGroupsActivity extends SherlockFragmentActivity {

	public static final String EXTRA_APPROVE = "extra_approve";
	/**
	 * The value is a String array, not a list, and it is never empty, because an empty selection
	 * returns before the result is set.
	 */
	static final String EXTRA_SELECTED = "selected_contact_ids";

	/**
	 * This list runs parallel to names: index i in both is the same contact. finishWithSelection
	 * relies on that to turn checked positions into user names.
	 */
	final List<String> usernames = new ArrayList<String>();
	final List<String> names = new ArrayList<String>();
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve_groups_activity);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.approve_groups_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.common_back_icon));
		actionBar.addButtonAction(new ActionBar.CustomAddButton(new ActionBar.CustomAddButtonActionListener() {
			@Override
			public void customAddButtonCallBack() {
				finishWithSelection();
			}
		}, R.drawable.custom_done_nor, R.string.str_ok));

		loadContacts();
		listView = (ListView) findViewById(R.id.approve_groups_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// Matching is by display name, so two contacts with the same display name are both
		// checked. A contact shown under its user name is checked only if the extra holds that
		// user name.
		String chosen = getIntent().getStringExtra(EXTRA_APPROVE);
		if (!TextUtils.isEmpty(chosen)) {
			// For example, "A、B" splits into ["A", "B"], and each list row whose name is A or B is
			// checked.
			List<String> chosenNames = Arrays.asList(chosen.split("、"));
			for (int i = 0; i < names.size(); i++) {
				listView.setItemChecked(i, chosenNames.contains(names.get(i)));
			}
		}
	}

	/**
	 * The people among the contacts, the user left out (no one approves their own item).
	 */
	private void loadContacts() {
		SipProfile account = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_PROJECTION);
		String me = account != null ? account.username : null;
		Cursor c = getContentResolver().query(EduContacts.EDU_CONTACTS_URI, null, "type = ?",
				new String[] { String.valueOf(EduContacts.EDU_CONTACTS_TYPE_CONTACT) }, "display_name");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String username = c.getString(c.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
				// This skips rows with no user name, rows isPerson rejects, the active account's
				// own user name, and any user name already listed, so a contact stored twice
				// appears once. With no active account, me is null and equals(null) is false, so
				// nobody is dropped for being the user.
				if (TextUtils.isEmpty(username) || !EduContacts.isPerson(username) || username.equals(me)
						|| usernames.contains(username)) {
					continue;
				}
				String name = c.getString(c.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
				usernames.add(username);
				// A contact without a display name is shown by its user name.
				names.add(TextUtils.isEmpty(name) ? username : name);
			}
		} finally {
			c.close();
		}
	}

	final void finishWithSelection() {
		ArrayList<String> selected = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < usernames.size(); i++) {
			// checked.get(i) is false for any position that was never checked.
			if (checked.get(i)) {
				selected.add(usernames.get(i));
			}
		}
		// With nothing checked, the screen stays open and shows a toast, and no result is set.
		if (selected.isEmpty()) {
			ToastHelper.show(this, R.string.approve_groups_none, Toast.LENGTH_SHORT);
			return;
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_SELECTED, selected.toArray(new String[selected.size()]));
		setResult(RESULT_OK, data);
		finish();
	}
}
