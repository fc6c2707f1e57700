/*
 * Derives the row of selected contacts from the tag list it shares with the main adapter, and
 * builds the numbers and names used when the user confirms. rebuildSelection walks the tags and
 * keeps one contact per number, and getSelectedNumbers reads that result. buildDisplayNames works
 * from collectSelectableItems, which names a fully checked tag once instead of listing its
 * contacts. Flag changes made elsewhere show up here only after rebuildSelection runs.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;

/**
 * Row of avatars of the selected contacts.
 */
class RemoteContactExpandableActivity$InnerSelectedContactsAdapter extends BaseAdapter {
	final RemoteContactExpandableActivity activity;
	/**
	 * The same list object the main adapter shows. Only TagInfo entries are read, so contact rows
	 * inserted by expanding a tag are skipped.
	 */
	private ArrayList<RemoteContactExpandableActivity$AbstractInfo> members = new ArrayList<RemoteContactExpandableActivity$AbstractInfo>();
	/**
	 * Contacts shown as avatars, one per number, replaced in whole by rebuildSelection.
	 */
	private ArrayList<RemoteContactExpandableActivity$ContactInfo> selectedContacts = new ArrayList<RemoteContactExpandableActivity$ContactInfo>();

	RemoteContactExpandableActivity$InnerSelectedContactsAdapter(
			RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<RemoteContactExpandableActivity$AbstractInfo> data) {
		members = data;
		rebuildSelection();
		notifyDataSetChanged();
	}

	/**
	 * Disabled contacts, which only the query's preset-member step produces, are left out. A
	 * selection made only of preset members therefore yields an empty list.
	 */
	public ArrayList<String> getSelectedNumbers() {
		ArrayList<String> selections = new ArrayList<String>();
		for (RemoteContactExpandableActivity$ContactInfo contact : selectedContacts) {
			if (contact.enabled) {
				selections.add(contact.number);
			}
		}
		return selections;
	}

	/**
	 * Items used for naming. A disabled tag is skipped entirely, and a checked tag counts once by
	 * name. Otherwise each enabled checked contact counts once per number. Checked tag A plus
	 * contact x under unchecked tag B gives [A, x].
	 */
	private ArrayList<RemoteContactExpandableActivity$AbstractInfo> collectSelectableItems() {
		ArrayList<RemoteContactExpandableActivity$AbstractInfo> tmp = new ArrayList<RemoteContactExpandableActivity$AbstractInfo>();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> numList = new ArrayList<String>();
		for (RemoteContactExpandableActivity$AbstractInfo item : members) {
			if (!item.enabled) {
				continue;
			}
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				if (t.checked) {
					if (!nameList.contains(t.name)) {
						nameList.add(t.name);
						tmp.add(t);
					}
				} else {
					for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
						if (c.enabled && c.checked) {
							if (!numList.contains(c.number)) {
								numList.add(c.number);
								tmp.add(c);
							}
						}
					}
				}
			}
		}
		return tmp;
	}

	/**
	 * Joins the selected names with "、". A maxSize of zero or less lists all
	 * names; otherwise the list is cut after maxSize names and ends with "等".
	 */
	public String buildDisplayNames(int maxSize) {
		String r = "";
		ArrayList<RemoteContactExpandableActivity$AbstractInfo> tmp = collectSelectableItems();
		if (tmp == null || tmp.size() == 0) {
			return r;
		}
		boolean allowAllNames = maxSize <= 0;
		int index = 0;
		StringBuilder sb = new StringBuilder();
		// For request code 0 the current user's name goes first and takes one slot of maxSize. If
		// the user's own number is among the selected contacts it is removed, so the user is not
		// named twice.
		if (activity.requestCode == 0) {
			CallerInfo info = CallerInfo.getCallerInfoFromSipUri(activity,
					activity.profile.username, 0L, true, true);
			String name = info.name;
			// Falls back to the account username when the caller info has no name.
			if (TextUtils.isEmpty(name)) {
				name = activity.profile.username;
			}
			RemoteContactExpandableActivity$ContactInfo ci = null;
			for (RemoteContactExpandableActivity$AbstractInfo item : tmp) {
				if (!(item instanceof RemoteContactExpandableActivity$ContactInfo)) {
					continue;
				}
				RemoteContactExpandableActivity$ContactInfo c = (RemoteContactExpandableActivity$ContactInfo) item;
				if (activity.profile != null
						&& activity.profile.username.equals(c.number)) {
					ci = c;
					break;
				}
			}
			sb.append(name).append("、");
			// With maxSize -1 this becomes -2. allowAllNames was fixed before the decrement, so
			// all names are still listed.
			maxSize--;
			if (ci != null) {
				tmp.remove(ci);
			}
		}
		for (RemoteContactExpandableActivity$AbstractInfo item : tmp) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				sb.append(t.name).append("、");
				index++;
			} else if (item instanceof RemoteContactExpandableActivity$ContactInfo) {
				RemoteContactExpandableActivity$ContactInfo c = (RemoteContactExpandableActivity$ContactInfo) item;
				sb.append(c.name).append("、");
				index++;
			}
			// With maxSize 3 and request code 0, the user fills one slot, maxSize drops to 2, and
			// the loop stops after two more names.
			if (!allowAllNames && index == maxSize) {
				break;
			}
		}
		if (sb.length() > 0) {
			// Removes the separator left after the last name.
			sb.deleteCharAt(sb.length() - 1);
		}
		// index below tmp.size() means some items were not named. For example, with request code
		// 2, five items and maxSize 3 give three names plus the suffix.
		if (!allowAllNames && index < tmp.size()) {
			sb.append("等");
		}
		r = sb.toString();
		return r;
	}

	/**
	 * A linear scan by number, so a number listed under several tags enters the selection once.
	 */
	private boolean containsNumber(ArrayList<RemoteContactExpandableActivity$ContactInfo> list,
			String number) {
		for (RemoteContactExpandableActivity$ContactInfo tmp : list) {
			if (tmp.number.equals(number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checked tags add all their contacts, disabled ones included, and unchecked tags add only
	 * their checked contacts. For a given number, the contact met first in list order is kept.
	 */
	public void rebuildSelection() {
		ArrayList<RemoteContactExpandableActivity$ContactInfo> tmpSelection = new ArrayList<RemoteContactExpandableActivity$ContactInfo>();
		for (RemoteContactExpandableActivity$AbstractInfo item : members) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				if (t.checked) {
					for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
						if (!containsNumber(tmpSelection, c.number)) {
							tmpSelection.add(c);
						}
					}
				} else {
					for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
						if ((c.checked && !c.tag.checked)
								&& !containsNumber(tmpSelection, c.number)) {
							tmpSelection.add(c);
						}
					}
				}
			}
		}
		selectedContacts = tmpSelection;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return selectedContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = activity;
		final RemoteContactExpandableActivity$ContactInfo contact = (RemoteContactExpandableActivity$ContactInfo) getItem(position);
		final RemoteContactExpandableActivity$InnerSelectedContactsAdapter$ViewHolder holder;
		View convertNew = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertNew == null) {
			holder = new RemoteContactExpandableActivity$InnerSelectedContactsAdapter$ViewHolder(this);
			convertNew = inflater.inflate(
					R.layout.selected_contact_item, parent, false);
			holder.avatar = (ImageView) convertNew
					.findViewById(R.id.selected_avatar);
			convertNew.setTag(holder);
		} else {
			holder = (RemoteContactExpandableActivity$InnerSelectedContactsAdapter$ViewHolder) convertNew.getTag();
		}
		// The listener is recreated on each bind, so a click unchecks the contact now shown in
		// this cell.
		holder.avatar.setOnClickListener(new RemoteContactExpandableActivity$InnerSelectedContactsAdapter$1(this, contact));
		// A disabled avatar is still drawn but does not deliver clicks, so preset members cannot
		// be removed here.
		holder.avatar.setEnabled(contact.enabled);
		ContactsAsyncHelper.setAvatarImage(context, holder.avatar,
				contact.number, contact.name, contact.photoId, null, false,
				false);
		return convertNew;
	}

	/**
	 * Both hooks only rebuild the row. The select-all listener calls one or the other depending on
	 * the direction of the change.
	 */
	public void onSelectionChanged() {
		rebuildSelection();
	}

	public void onSelectionReset() {
		rebuildSelection();
	}
}
