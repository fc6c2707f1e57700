package com.zenvono.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;

import com.zenvono.MyApplication;
import com.zenvono.api.EduContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection model of a contact picker list. Ticks are kept by cursor position in checkedStates;
 * numbers in selectedNumbers (e.g. the current members of a group) show ticked and disabled and
 * are never part of the result.
 */
public class ContactTools {

	final CursorAdapter adapter;

	/** Numbers already chosen before the picker opened; may be null. */
	public final List<String> selectedNumbers;

	/** Ticked rows by cursor position. */
	public final SparseBooleanArray checkedStates = new SparseBooleanArray();

	public ContactTools(CursorAdapter adapter, List<String> selectedNumbers) {
		this.adapter = adapter;
		this.selectedNumbers = selectedNumbers;
	}

	/**
	 * Flips the row's box and its stored state; a disabled box (a preselected number) stays as it
	 * is.
	 */
	public void toggleItem(int position, CheckBox checkBox) {
		if (checkBox == null || !checkBox.isEnabled()) {
			return;
		}
		checkBox.toggle();
		if (checkBox.isChecked()) {
			checkedStates.put(position, true);
		} else {
			checkedStates.delete(position);
		}
	}

	public void unselectItem(int position) {
		checkedStates.delete(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ticks every selectable row when the select-all box is checked, clears all ticks otherwise.
	 */
	public void toggleSelectAll(CheckBox selectAllBox) {
		checkedStates.clear();
		if (selectAllBox.isChecked()) {
			Cursor cursor = adapter.getCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (!isPreselected(getNumber(cursor))) {
						checkedStates.put(cursor.getPosition(), true);
					}
				} while (cursor.moveToNext());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The ticked rows in list order, each with its name, number (as detail) and position.
	 */
	public ArrayList<SelectedContactUitl> getSelectedContacts() {
		ArrayList<SelectedContactUitl> contacts = new ArrayList<SelectedContactUitl>();
		Cursor cursor = adapter.getCursor();
		if (cursor == null) {
			return contacts;
		}
		for (int i = 0; i < checkedStates.size(); i++) {
			int position = checkedStates.keyAt(i);
			if (checkedStates.valueAt(i) && cursor.moveToPosition(position)) {
				String number = getNumber(cursor);
				if (isPreselected(number)) {
					continue;
				}
				SelectedContactUitl contact = new SelectedContactUitl();
				String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				contact.setName(TextUtils.isEmpty(name) ? number : name);
				contact.setDetail(number);
				contact.setPosition(position);
				contacts.add(contact);
			}
		}
		return contacts;
	}

	/**
	 * The picker's answer: "GET_CONTACT" the ticked numbers, "display_name" at most three names
	 * (with "等" when there are more) and "members_name" all names.
	 */
	public Intent getResultIntent() {
		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = adapter.getCursor();
		if (cursor != null) {
			for (SelectedContactUitl contact : getSelectedContacts()) {
				cursor.moveToPosition(contact.getPosition());
				numbers.add(getNumber(cursor));
				names.add(contact.getName());
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("GET_CONTACT", numbers);
		intent.putExtra("display_name", joinNames(names, 3));
		intent.putExtra("members_name", joinNames(names, -1));
		return intent;
	}

	private boolean isPreselected(String number) {
		return selectedNumbers != null && selectedNumbers.contains(number);
	}

	private static String getNumber(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
	}

	/**
	 * Joins names with "、"; with maxSize > 0 only that many are listed, followed by "等" when some
	 * are left out.
	 */
	static String joinNames(List<String> names, int maxSize) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (String name : names) {
			if (maxSize > 0 && count == maxSize) {
				sb.append("等");
				break;
			}
			if (count > 0) {
				sb.append("、");
			}
			sb.append(name);
			count++;
		}
		return sb.toString();
	}

	private static List<String> lookupNames(Context context, List<String> usernames) {
		List<String> names = new ArrayList<String>();
		for (String username : usernames) {
			String name = EduContacts.getDisplayName(context, username);
			names.add(TextUtils.isEmpty(name) ? username : name);
		}
		return names;
	}

	/**
	 * All contacts' display names (the username where none is known), joined with "、".
	 */
	public static String getDisplayNames(Context context, List<String> usernames) {
		return joinNames(lookupNames(context, usernames), -1);
	}

	/**
	 * Name for a new group of these members: the first three names and "等" when there are more.
	 */
	public static String buildGroupName(List<String> usernames) {
		return joinNames(lookupNames(MyApplication.getAppContext(), usernames), 3);
	}
}
