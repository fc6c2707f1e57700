/*
 * Lets the user pick message recipients from recent conversations, or by opening
 * PickContactGroupActivity for contacts or for groups. The Mode passed under "selection_mode"
 * decides which recents are listed, whether a Done button appears, and whether one pick ends the
 * screen. Every path writes into the shared set selectedIds: list clicks, sub-picker answers in
 * onActivityResult, the count labels and finishWithResult, which returns the set as a string
 * array. The static helpers start either this screen or other pickers, and getSelectedContactIds
 * reads the array back out of a result.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.models.BasicListAdapter;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.ui.classes.SimpleActivity$ActionBarButtonListener;
import com.zenvono.ui.contacts.PickContactGroupActivity.Mode;
import com.zenvono.ui.messages.Conversation;
import com.zenvono.utils.CollectionUtils;
import com.zenvono.utils.CollectionUtils.IFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PickContactsOrGroups extends SimpleActivity implements OnClickListener {
	
	/**
	 * Tells onActivityResult which sub-picker answered, so applyFilter knows which kind of id that
	 * answer replaces.
	 */
	private static int contactRequestCode = 1;
	private static int groupRequestCode = 2;
	/**
	 * Only a default; onContentViewCreated overwrites it from the launching intent.
	 */
	PickContactGroupActivity.Mode selectionMode = PickContactGroupActivity.Mode.SELECT_ONE_CONTACT_OR_GROUP;
	/**
	 * Holds person ids and group ids together, each once; EduContacts.isPerson and isGroup tell
	 * them apart.
	 */
	HashSet<String> selectedIds = new HashSet<String>();
	
	
	@Override
	protected int getTitleResId() {
		return R.string.select_contacts;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.pick_contact_or_group;
	}

	private ContactAdapter adapter;
	private View contactsButton; 
	private View groupsButton;
	private ListView listView;
	private TextView groupCountView;
	private TextView contactCountView;
	
	@Override
	protected void onContentViewCreated(View view) {
		super.onContentViewCreated(view);

		Intent intent = getIntent();
		// Callers must put a Mode under "selection_mode", as both start helpers here do, because
		// the next line and setupAdapter dereference it.
		selectionMode = (Mode) intent.getSerializableExtra("selection_mode");
		
		// Only multi-select needs a Done button, because single-select finishes on the first pick.
		if (selectionMode.isSingleSelect() == false) {
			addActionBarButton(R.string.done, actionBarListener);
		}
		contactsButton = findViewById(R.id.contacts);
		groupsButton = findViewById(R.id.groups);
		listView = (ListView) findViewById(R.id.listView);

		groupCountView = (TextView) findViewById(R.id.group_count);
		contactCountView = (TextView) findViewById(R.id.contact_count);
		
		// Runs after selectionMode and listView are set, since setupAdapter reads both.
		setupAdapter();

		contactsButton.setOnClickListener(this);
		groupsButton.setOnClickListener(this);

		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void setupAdapter() {
		ArrayList<String> recipients = null;
		// The mode picks the source of recent recipients, each capped at 20 entries.
		if (selectionMode.isContactOnly()) {
			recipients = Conversation.getRecentOtherUsernames(context, 20);
		} else if (selectionMode.isGroupOnly()) {
			recipients = Conversation.getRecentGroupUsernames(context, 20);
		} else {
			recipients = Conversation.getRecentThreadUsernames(context, 20);
		}
		List<CallerInfo> callerInfos = CallerInfo.getCallerInfos(context, recipients);
		// The adapter shows row checkboxes only when the mode is not single-select.
		adapter = new ContactAdapter(context, callerInfos, selectionMode.isSingleSelect());
		listView.setAdapter(adapter);
	}

	/**
	 * Counts the group ids in the set and treats the rest as contacts. With {g1, g2, p1} the
	 * contact label reads " (1)" and the group label " (2)"; a zero count clears its label.
	 */
	final void updateCountLabels() {
		int contactCount = 0;
		int groupCount = 0;
		int size = selectedIds.size();
		if (size > 0) {
			groupCount = 0;
			for (String id : selectedIds) {
				if (EduContacts.isGroup(id)) {
					groupCount++;
				}
			}
			contactCount = size - groupCount;
		}
		if (contactCount > 0)
			contactCountView.setText(" (" + contactCount + ")");
		else 
			contactCountView.setText(null);
		if (groupCount > 0)
			groupCountView.setText(" (" + groupCount + ")");
		else 
			groupCountView.setText(null);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Runs before the new ids are merged. The sub-picker was opened with the current ids
			// of its kind preselected, so its answer replaces that kind: {p1, g1} plus a contact
			// answer {p2} gives {g1, p2}.
			applyFilter(selectedIds, requestCode);
			
			String[] items = data.getStringArrayExtra(EXTRA_SELECTED_CONTACT_ARRAY);
			if (items != null && items.length > 0) {
				selectedIds.addAll(Arrays.asList(items));
				// In single-select mode the returned id ends the screen at once.
				if (selectionMode.isSingleSelect()) {
					finishWithResult();
				} else {
					updateCountLabels();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Used by applyFilter to drop the ids of the kind handled by the picker that answered.
	 */
	private IFilter<String> personFilter = new IFilter<String>() {
		@Override
		public boolean matches(String key) {
			return EduContacts.isPerson(key);
		}
	};
	
	private IFilter<String> groupFilter = new IFilter<String>() {
		@Override
		public boolean matches(String key) {
			return EduContacts.isGroup(key);
		}
	};
	
	/**
	 * Any other request code leaves the set untouched.
	 */
	private void applyFilter(HashSet<String> items, int requestCode) {
		if (requestCode == contactRequestCode) {
			CollectionUtils.removeMatching(items, personFilter);
		} else if (requestCode == groupRequestCode) {
			CollectionUtils.removeMatching(items, groupFilter);
		} 
	}
	
	/**
	 * Puts the array into the launching intent and returns that intent. An empty set returns
	 * RESULT_CANCELED without data.
	 */
	final void finishWithResult() {
		int size = selectedIds.size();
		if (size > 0) {
			String[] items = new String[size];
			selectedIds.toArray(items);
			
			Intent intent = getIntent();
			intent.putExtra(EXTRA_SELECTED_CONTACT_ARRAY, items);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	/**
	 * The same key is used to read PickContactGroupActivity answers in onActivityResult and to
	 * write this screen's own result.
	 */
	private static final String EXTRA_SELECTED_CONTACT_ARRAY = "selected_contact_ids";
	/**
	 * The helpers from here to startPickContactsFromFragmentWithRequest open
	 * PickContactGroupActivity in contact-only modes, not this screen.
	 */
	public static void startPickOneContact(Activity from, int requestCode) {
		PickContactGroupActivity.startForResult(from, Mode.SELECT_ONE_CONTACT_ONLY, requestCode);
	}
	
	public static void startPickContacts(Activity from, int requestCode, int maxSelectCount) {
		PickContactGroupActivity.startForResultWithLimit(from, Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW, maxSelectCount, requestCode);
	}
	public static void startPickContactsWithSelection(Activity from, ArrayList<String> contactIds, int requestCode) {
		PickContactGroupActivity.startForResultWithSelection(from, Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW, contactIds, requestCode);
	}
	
	public static void startPickContactsFromFragment(Activity from, Fragment fragment, int requestCode) {
		PickContactGroupActivity.startFromFragment(from, fragment, Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW, null, requestCode);
	}
	
	public static void startPickContactsFromFragmentWithRequest(Activity from, Fragment fragment, int selectionRequestCode, int maxSelectCount) {
		PickContactGroupActivity.startFromFragmentWithLimit(from, fragment, Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW, null, selectionRequestCode, maxSelectCount);
	}
	
	/**
	 * This helper and the next one open this screen, one in single-select mode and one in
	 * multi-select mode.
	 */
	public static void startPickContactOrGroup(Activity from, int requestCode) {
		Intent intent =  new Intent(from, PickContactsOrGroups.class);
		intent.putExtra("selection_mode", PickContactGroupActivity.Mode.SELECT_ONE_CONTACT_OR_GROUP);
		from.startActivityForResult(intent, requestCode);
	}
	public static void startPickContactsOrGroups(Activity from, int requestCode) {
		Intent intent =  new Intent(from, PickContactsOrGroups.class);
		intent.putExtra("selection_mode", PickContactGroupActivity.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP);
		from.startActivityForResult(intent, requestCode);
	}
	/**
	 * Opens the circle's share-scope picker (whole organisation, contacts or groups) with the
	 * current choice checked; it answers with the key_* extras of CircleChooseContactActivity.
	 */
	public static void startPickShareScope(Activity from, ArrayList<String> contactIds, ArrayList<String> groupIds,
			boolean toOrg, int requestCode) {
		// The target is named by a string, so renaming that class is not caught at compile time.
		Intent intent = new Intent().setClassName(from, "com.zenvono.ui.circle.CircleChooseContactActivity");
		intent.putStringArrayListExtra("key_contacts_ids", contactIds);
		intent.putStringArrayListExtra("key_group_ids", groupIds);
		intent.putExtra("key_to_org", toOrg);
		from.startActivityForResult(intent, requestCode);
	}
	/**
	 * Returns null when the intent, the extra or its contents are missing or empty, so callers
	 * only have to test for null.
	 */
	public static String[] getSelectedContactIds(Intent data) {
		if (data != null) {
			String[] items = data.getStringArrayExtra(EXTRA_SELECTED_CONTACT_ARRAY);
			if (items != null && items.length > 0) {
				return items;
			}
		}
		return null;
	}
	
	private boolean isSelected(String phoneNumber) {
		// The ids stored in the set are CallerInfo.phoneNumber values, so rows are matched on that
		// field.
		return selectedIds.contains(phoneNumber);
	}
	
	private SimpleActivity$ActionBarButtonListener actionBarListener = new SimpleActivity$ActionBarButtonListener() {
		@Override
		public void onButtonClick() {
			// Done needs at least one id; otherwise a toast is shown and the screen stays open.
			if (selectedIds.size() > 0) {
				finishWithResult();
			} else {
				Toast.makeText(PickContactsOrGroups.this, R.string.pls_select_contact, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			CallerInfo item = (CallerInfo) parent.getItemAtPosition(position);
			if (item != null) {
				// In single-select mode the set is still empty here, because every earlier pick
				// finished the screen, so the result holds just this id. In multi-select mode the
				// toggle below decides the final membership.
				selectedIds.add(item.phoneNumber);
				if (selectionMode.isSingleSelect()) {
					finishWithResult();
				} else {
					CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.transfter_item_selected);
					// Flips the row's current checkbox state, so tapping a checked row removes its
					// id again.
					boolean checked = !checkBox.isChecked();
					if (checked) {
						selectedIds.add(item.phoneNumber);
					} else {
						selectedIds.remove(item.phoneNumber);
					}
					checkBox.setChecked(checked);
					updateCountLabels();
				}
			}
		}
	};
	
	/**
	 * Row adapter on transfer_call_list_item. initView caches child views as tags, and bindContact
	 * reads them back with getTag.
	 */
	private class ContactAdapter extends BasicListAdapter {
		
		private boolean singleSelect = true;
		public ContactAdapter(Context context, List<CallerInfo> list, boolean singleSelect) {
			super(context, list, R.layout.transfer_call_list_item);
			this.singleSelect = singleSelect;
		}

		@Override
		protected void initView(View view) {
			cacheViewById(view, R.id.transfer_item_icon);
			cacheViewById(view, R.id.transfer_item_name);
			cacheViewById(view, R.id.transfter_item_selected);
			
			// The number line is always hidden; the checkbox is shown only in multi-select.
			setVisibility2(view, R.id.transfer_item_number, View.GONE);
			if (!singleSelect) {
				setVisibility2(view, R.id.transfter_item_selected, View.VISIBLE);
			}
		}

		@Override
		protected void bindView(View view, Object obj) {
			bindContact(view, (CallerInfo)obj);
		}
		
		protected void bindContact(View view, CallerInfo callerInfo) {
			if (callerInfo != null) {
				// Falls back to the id when the CallerInfo has no name.
				setTextOrImageByTag(view, R.id.transfer_item_name, callerInfo.name == null ? callerInfo.phoneNumber : callerInfo.name);
				
				loadContactImage(view, R.id.transfer_item_icon, callerInfo);
				if (!singleSelect) {
					CheckBox checkBox = (CheckBox) view.getTag(R.id.transfter_item_selected);
					if (checkBox != null) {
						// The checkbox is set from selectedIds on every bind. This keeps recycled
						// rows correct and lets notifyDataSetChanged show changes made by a
						// sub-picker answer.
						checkBox.setChecked(isSelected(callerInfo.phoneNumber));
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.contacts) {
			if (selectionMode.isSingleSelect()) {
				PickContactGroupActivity.startForResult(this, Mode.SELECT_ONE_CONTACT_ONLY, contactRequestCode);
			} else {
				if (selectedIds.isEmpty()) {
					PickContactGroupActivity.startForResult(this, Mode.SELECT_MULTIPLY_CONTACT_ONLY, contactRequestCode);
				} else {
					List<String> ids = CollectionUtils.filter(new ArrayList<String>(selectedIds), new IFilter<String>() {
						@Override
						public boolean matches(String item) {
							return EduContacts.isPerson(item);
						}
					});
					PickContactGroupActivity.startForResultWithSelection(this, Mode.SELECT_MULTIPLY_CONTACT_ONLY, new ArrayList<String>(ids), contactRequestCode);
				}
			}
		} else if (viewId == R.id.groups) {
			if (selectionMode.isSingleSelect()) {
				PickContactGroupActivity.startForResult(this, Mode.SELECT_ONE_GROUP_ONLY, groupRequestCode);
			} else {
				if (selectedIds.isEmpty()) {
					PickContactGroupActivity.startForResult(this, Mode.SELECT_MULTIPLY_GROUP_ONLY, groupRequestCode);
				} else {
					List<String> ids = CollectionUtils.filter(new ArrayList<String>(selectedIds), new IFilter<String>() {
						@Override
						public boolean matches(String item) {
							return EduContacts.isGroup(item);
						}
					});
					PickContactGroupActivity.startForResultWithSelection(this, Mode.SELECT_MULTIPLY_GROUP_ONLY, new ArrayList<String>(ids), groupRequestCode);
				}
			}
		}
	}
}
