/*
 * Reads the mode, the optional limit and the preselected usernames from the intent into
 * selectedNumbers, a set kept in tick order that the adapter is also given. Each row tap goes
 * through onPick, which in single select replaces the set and finishes at once, and otherwise
 * toggles one username and refreshes the list and the preview line; in multiple modes the done
 * button finishes. Typing in the search box refilters the list through queryProvider, whose WHERE
 * clause is built from the mode each time it runs. The static start methods build the intent
 * through buildIntent, so callers never set the extras by hand.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.ui.classes.SimpleActivity$ActionBarButtonListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Picks contacts and/or groups from the remote address book; the chosen usernames come back as a
 * string array under "selected_contact_ids". The Mode (extra "selection_mode") decides what is
 * listed and whether one tap ends the pick.
 */
public class PickContactGroupActivity extends SimpleActivity {

	/**
	 * Each value pairs one or many with what is listed: contacts, groups or both; WITH_PREVIEW is
	 * many contacts plus a line of the chosen names.
	 */
	public enum Mode {
		SELECT_ONE_CONTACT_OR_GROUP, SELECT_MULTIPLY_CONTACT_OR_GROUP, SELECT_ONE_CONTACT_ONLY,
		SELECT_MULTIPLY_CONTACT_ONLY, SELECT_ONE_GROUP_ONLY, SELECT_MULTIPLY_GROUP_ONLY,
		SELECT_MULTIPLY_CONTACT_WITH_PREVIEW;

		public boolean isSingleSelect() {
			return this == SELECT_ONE_CONTACT_OR_GROUP || this == SELECT_ONE_CONTACT_ONLY
					|| this == SELECT_ONE_GROUP_ONLY;
		}

		public boolean isContactOnly() {
			return this == SELECT_ONE_CONTACT_ONLY || this == SELECT_MULTIPLY_CONTACT_ONLY
					|| this == SELECT_MULTIPLY_CONTACT_WITH_PREVIEW;
		}

		public boolean isGroupOnly() {
			return this == SELECT_ONE_GROUP_ONLY || this == SELECT_MULTIPLY_GROUP_ONLY;
		}

		/** Groups have no tag to show. */
		public boolean hidesGroupTag() {
			return isGroupOnly();
		}

		/** A contact row shows its number; a group's "number" is only its id. */
		public boolean showsNumber() {
			return !isGroupOnly();
		}

		/**
		 * Single-select rows need no box because one tap ends the pick.
		 */
		public boolean hidesCheckBox() {
			return isSingleSelect();
		}

		public boolean showsPreview() {
			return this == SELECT_MULTIPLY_CONTACT_WITH_PREVIEW;
		}
	}

	static final String EXTRA_SELECTION_MODE = "selection_mode";
	static final String EXTRA_SELECTED_CONTACT_ARRAY = "selected_contact_ids";
	static final String EXTRA_PRESELECTED = "preselected_contact_ids";
	static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";

	private static final String[] PROJECTION = { "_id", EduContacts.EDU_CONTACTS_DISPLAY_NAME,
			EduContacts.EDU_CONTACTS_NUMBER, EduContacts.EDU_CONTACTS_DATA2,
			EduContacts.EDU_CONTACTS_GROUP_TAG, EduContacts.EDU_CONTACTS_TYPE,
			EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME };

	Mode mode;
	int maxSelectCount;
	/** Chosen usernames in the order they were ticked. */
	final HashSet<String> selectedNumbers = new LinkedHashSet<String>();
	PickContactAdapter adapter;
	TextView previewView;

	@Override
	protected int getTitleResId() {
		return R.string.select_contacts;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.pick_contact_group;
	}

	@Override
	protected void onContentViewCreated(View content) {
		Intent intent = getIntent();
		// A missing or unreadable extra falls back to picking many contacts.
		mode = (Mode) intent.getSerializableExtra(EXTRA_SELECTION_MODE);
		if (mode == null) {
			mode = Mode.SELECT_MULTIPLY_CONTACT_ONLY;
		}
		// Zero, the default when the extra is absent, means no limit, since onPick checks the
		// limit only when it is above zero.
		maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);
		ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_PRESELECTED);
		if (preselected != null) {
			// Preselected usernames count toward the limit and come back in the result unless they
			// are tapped off.
			selectedNumbers.addAll(preselected);
		}
		if (!mode.isSingleSelect()) {
			addActionBarButton(R.string.done, new SimpleActivity$ActionBarButtonListener() {
				@Override
				public void onButtonClick() {
					// The done button refuses an empty pick with a toast instead of returning an
					// empty array.
					if (selectedNumbers.isEmpty()) {
						Toast.makeText(PickContactGroupActivity.this, R.string.pls_select_contact,
								Toast.LENGTH_SHORT).show();
					} else {
						finishWithResult();
					}
				}
			});
		}
		previewView = (TextView) content.findViewById(R.id.pick_preview);
		ListView listView = (ListView) content.findViewById(R.id.pick_list);
		adapter = new PickContactAdapter(this, selectedNumbers, queryProvider, mode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					// The picked value is the row's Phone.NUMBER column ("data1"), the same column
					// the keyword filter matches; for a group it holds the group id.
					onPick(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
				}
			}
		});
		EditText searchInput = (EditText) content.findViewById(R.id.pick_search);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// A keyword that is empty after trimming clears the filter instead of matching
				// "%%".
				adapter.filterByKeyword(TextUtils.isEmpty(keyword) ? null : keyword);
			}
		});
		// The first load runs with no keyword, before the preview is set from the preselected
		// names.
		adapter.filterByKeyword(null);
		updatePreview();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		super.onDestroy();
	}

	final void onPick(String username) {
		if (TextUtils.isEmpty(username)) {
			return;
		}
		// One tap replaces the whole set, preselected names included, and returns at once.
		if (mode.isSingleSelect()) {
			selectedNumbers.clear();
			selectedNumbers.add(username);
			finishWithResult();
			return;
		}
		if (selectedNumbers.contains(username)) {
			selectedNumbers.remove(username);
		} else if (maxSelectCount > 0 && selectedNumbers.size() >= maxSelectCount) {
			Toast.makeText(this, getString(R.string.pick_max_count, maxSelectCount),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedNumbers.add(username);
		}
		adapter.notifyDataSetChanged();
		updatePreview();
	}

	private void updatePreview() {
		if (!mode.showsPreview() || selectedNumbers.isEmpty()) {
			previewView.setVisibility(View.GONE);
			return;
		}
		// Names come in tick order and are joined with "、", e.g. ticking B then A gives "B、A".
		previewView.setText(ContactTools.getDisplayNames(this, new ArrayList<String>(selectedNumbers)));
		previewView.setVisibility(View.VISIBLE);
	}

	final void finishWithResult() {
		Intent intent = new Intent();
		// The array keeps the order of the LinkedHashSet, so the caller gets usernames in the
		// order they were ticked.
		intent.putExtra(EXTRA_SELECTED_CONTACT_ARRAY, selectedNumbers.toArray(new String[selectedNumbers.size()]));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Persons are the rows of type 0 (person accounts and friends, one row per username), groups
	 * the group items (type 2); a keyword matches the name or the username.
	 */
	private final FilterQueryProvider queryProvider = new FilterQueryProvider() {
		@Override
		public Cursor runQuery(CharSequence constraint) {
			List<String> args = new ArrayList<String>();
			// The outer brackets keep the keyword clause applied to both branches: for
			// SELECT_ONE_CONTACT_OR_GROUP with "li" the clause is ((type=? AND (group_type=? OR
			// group_type=?)) OR type=?) AND (display_name LIKE ? OR data1 LIKE ?) with six
			// arguments, in the same order as the placeholders.
			StringBuilder where = new StringBuilder("(");
			if (!mode.isGroupOnly()) {
				where.append("(type=? AND (group_type=? OR group_type=?))");
				args.add(String.valueOf(EduContacts.EDU_CONTACTS_TYPE_CONTACT));
				args.add(String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT));
				args.add(String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
			}
			if (!mode.isContactOnly()) {
				if (!args.isEmpty()) {
					where.append(" OR ");
				}
				where.append("type=?");
				args.add(String.valueOf(EduContacts.EDU_CONTACTS_TYPE_GROUP_ITEM));
			}
			where.append(")");
			if (!TextUtils.isEmpty(constraint)) {
				where.append(" AND (display_name LIKE ? OR data1 LIKE ?)");
				String like = "%" + constraint + "%";
				args.add(like);
				args.add(like);
			}
			return getContentResolver().query(EduContacts.EDU_CONTACTS_URI_QUERY_GROUP_BY_NUMBER,
					PROJECTION, where.toString(), args.toArray(new String[args.size()]),
					EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY);
		}
	};

	private static Intent buildIntent(Activity from, Mode mode, ArrayList<String> selection, int maxSelectCount) {
		Intent intent = new Intent(from, PickContactGroupActivity.class);
		intent.putExtra(EXTRA_SELECTION_MODE, mode);
		if (selection != null) {
			intent.putStringArrayListExtra(EXTRA_PRESELECTED, selection);
		}
		// Zero or less leaves the extra out, which reads back as 0, no limit.
		if (maxSelectCount > 0) {
			intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
		}
		return intent;
	}

	public static void startForResult(Activity from, Mode mode, int requestCode) {
		from.startActivityForResult(buildIntent(from, mode, null, 0), requestCode);
	}

	public static void startForResultWithLimit(Activity from, Mode mode, int maxSelectCount, int requestCode) {
		from.startActivityForResult(buildIntent(from, mode, null, maxSelectCount), requestCode);
	}

	public static void startForResultWithSelection(Activity from, Mode mode, ArrayList<String> selection, int requestCode) {
		from.startActivityForResult(buildIntent(from, mode, selection, 0), requestCode);
	}

	public static void startFromFragment(Activity from, Fragment fragment, Mode mode, ArrayList<String> selection, int requestCode) {
		// Started through the fragment, so the result arrives in the fragment's onActivityResult.
		fragment.startActivityForResult(buildIntent(from, mode, selection, 0), requestCode);
	}

	public static void startFromFragmentWithLimit(Activity from, Fragment fragment, Mode mode, ArrayList<String> selection, int requestCode, int maxSelectCount) {
		fragment.startActivityForResult(buildIntent(from, mode, selection, maxSelectCount), requestCode);
	}
}
