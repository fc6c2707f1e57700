/*
 * Backs the main list with a flat row list in which each tag row is followed, while expanded, by
 * its contact rows. Checkbox listeners created in getView change checked flags on the shared
 * TagInfo and ContactInfo objects. They call syncContactSelection to copy a contact's state to the
 * same number under other tags, and then notifyDataSetChanged, which also recomputes the
 * select-all box. The selected-avatars adapter reads the same objects, so each user change ends
 * with its rebuildSelection.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;

/**
 * Expandable list of tags and their contacts.
 */
class RemoteContactExpandableActivity$InnerContactsAdapter extends BaseAdapter {
	final RemoteContactExpandableActivity activity;
	/**
	 * setItems replaces this with the list object built by the query, the same object the selected
	 * adapter holds. Expanding a tag therefore inserts contact rows into both adapters' list. The
	 * selected adapter reads only TagInfo entries, so those extra rows do not change its results.
	 */
	ArrayList<RemoteContactExpandableActivity$AbstractInfo> items = new ArrayList<RemoteContactExpandableActivity$AbstractInfo>();

	RemoteContactExpandableActivity$InnerContactsAdapter(RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<RemoteContactExpandableActivity$AbstractInfo> data) {
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts: 0 for tag rows and 1 for contact rows, matching getItemViewType. The list
		// hands a recycled view only to a row of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		return item instanceof RemoteContactExpandableActivity$TagInfo ? 0 : 1;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// the select-all box is checked only if every tag and its contacts are checked
		boolean checked = true;
		// An empty list, or one with no tags, leaves the box checked, because the flag starts true
		// and nothing clears it.
		for (RemoteContactExpandableActivity$AbstractInfo item : items) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo group = (RemoteContactExpandableActivity$TagInfo) item;
				if (!group.checked) {
					checked = false;
					break;
				}
				// Disabled contacts count too, so a disabled contact that is unchecked keeps the
				// box clear.
				for (RemoteContactExpandableActivity$ContactInfo contact : group.contacts) {
					if (!contact.checked) {
						checked = false;
						break;
					}
				}
				if (checked == false) {
					break;
				}
			}
		}
		// The listener is removed while the box is set, so this change made by code does not run
		// selectAll or deselectAll and rewrite every flag.
		activity.selectAllCheckBox.setOnCheckedChangeListener(null);
		activity.selectAllCheckBox.setChecked(checked);
		activity.selectAllCheckBox
				.setOnCheckedChangeListener(activity.selectAllListener);
	}

	/**
	 * uncheck contact
	 * <p>
	 * This method is only used to contact view click event.
	 * 
	 * @param contact
	 */
	public void uncheckContact(RemoteContactExpandableActivity$ContactInfo contact) {
		// Unlike the checkbox listener, this path does not test contact.enabled. In the selected
		// row the avatar of a disabled contact is itself disabled and ignores clicks.
		contact.checked = false;
		if (contact.tag.checked) {
			contact.tag.checked = false;
		}
		// Order matters: flags are set first, then copied to other tags, then the list and
		// select-all box are refreshed, and last the avatar row is rebuilt from the final flags.
		syncContactSelection(contact);
		notifyDataSetChanged();
		if (activity.selectedAdapter != null) {
			activity.selectedAdapter.rebuildSelection();
		}
	}

	/**
	 * sync each contact selection status which is existed in different
	 * tags.
	 * 
	 * @param contact
	 */
	final void syncContactSelection(RemoteContactExpandableActivity$ContactInfo contact) {
		// First pass copies the contact's checked flag to every enabled contact with the same
		// number under other tags. The contact's own tag is skipped by name equality, so the
		// caller must have set that tag already.
		for (RemoteContactExpandableActivity$AbstractInfo item : items) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo group = (RemoteContactExpandableActivity$TagInfo) item;
				if (group.equals(contact.tag)) {
					continue;
				}
				for (RemoteContactExpandableActivity$ContactInfo c : group.contacts) {
					if (!c.enabled) {
						continue;
					}
					if (c.isSameNumber(contact)) {
						c.checked = contact.checked;
					}
				}
			}
		}

		// Second pass recomputes each other enabled tag from its contacts, all of which must be
		// checked. After copying, a tag with 2 of 2 checked becomes checked and one with 1 of 2
		// becomes unchecked. Disabled tags keep their flag.
		for (RemoteContactExpandableActivity$AbstractInfo item : items) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				if (t.equals(contact.tag)) {
					continue;
				}
				if (!t.enabled) {
					continue;
				}
				int checkCount = 0;
				for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
					if (c.checked) {
						checkCount++;
					}
				}
				if (checkCount == t.contacts.size()) {
					t.checked = true;
				} else {
					t.checked = false;
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final RemoteContactExpandableActivity$AbstractInfo data = (RemoteContactExpandableActivity$AbstractInfo) getItem(position);
		final Context context = activity;
		View convertNew = convertView;
		switch (type) {
		case 0: { // tag info view
			RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder;
			// A null convertView means a fresh row. Otherwise the holder saved with setTag is
			// reused, and because views come back only for the same type, its tag fields are set.
			if (convertNew == null) {
				holder = new RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder(this);
				convertNew = View.inflate(context,
						R.layout.remote_contact_tag_item, null);
				holder.tagName = (TextView) convertNew
						.findViewById(R.id.share_to_name);
				holder.tagCheckBox = (CheckBox) convertNew
						.findViewById(R.id.share_to_check);
				holder.avatar = (ImageView) convertNew
						.findViewById(R.id.share_to_avatar);
				holder.expandIndicator = convertNew
						.findViewById(R.id.expand_indicator);
				holder.checkArea = convertNew.findViewById(R.id.check_area);
				convertNew.setTag(holder);
			} else {
				holder = (RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder) convertNew.getTag();
			}
			if (activity.readOnlyMode) {
				holder.checkArea.setVisibility(View.GONE);
				holder.tagCheckBox.setVisibility(View.GONE);
			}
			final RemoteContactExpandableActivity$TagInfo tag = (RemoteContactExpandableActivity$TagInfo) data;
			holder.tagName.setText(tag.name);
			// The old listener is dropped before setChecked. Otherwise binding a recycled row
			// would fire the listener of the row that view last showed and change that tag's
			// state.
			holder.tagCheckBox.setOnCheckedChangeListener(null);
			holder.tagCheckBox.setChecked(tag.checked);
			holder.tagCheckBox.setVisibility(activity.readOnlyMode ? View.GONE : View.VISIBLE);
			holder.avatar
					.setImageResource(tag.expanded ? R.drawable.group_indicator_expanded
							: R.drawable.group_indicator_collapsed);
			holder.expandIndicator
					.setVisibility(tag.expanded ? View.INVISIBLE
							: View.VISIBLE);
			// New listeners are attached on every bind, so each click refers to this row's tag and
			// position and not to those the recycled view last showed.
			convertNew.setOnClickListener(new RemoteContactExpandableActivity$InnerContactsAdapter$1(this, tag, position));
			holder.checkArea.setOnClickListener(new RemoteContactExpandableActivity$InnerContactsAdapter$2(this, holder));
			holder.tagCheckBox
					.setOnCheckedChangeListener(new RemoteContactExpandableActivity$InnerContactsAdapter$3(this, tag));
			// A disabled checkbox still shows the tag's flag, but the check-area handler will not
			// toggle it.
			holder.tagCheckBox.setEnabled(tag.enabled);
			break;
		}
		case 1: { // contact info view
			RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder;
			if (convertNew == null) {
				holder = new RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder(this);
				convertNew = View.inflate(context,
						R.layout.remote_contact_item, null);
				holder.contactAvatar = (ImageView) convertNew
						.findViewById(R.id.share_to_avatar);
				holder.contactName = (TextView) convertNew
						.findViewById(R.id.share_to_name);
				holder.contactCheckBox = (CheckBox) convertNew
						.findViewById(R.id.share_to_check);
				// The number field is hidden once when the view is inflated, and recycled contact
				// views keep it hidden.
				convertNew.findViewById(R.id.item_number)
						.setVisibility(View.GONE);
				holder.contactCheckArea = convertNew
						.findViewById(R.id.check_area);
				convertNew.setTag(holder);
			} else {
				holder = (RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder) convertNew.getTag();
			}
			if (activity.readOnlyMode) {
				holder.contactCheckArea.setVisibility(View.GONE);
				holder.contactCheckBox.setVisibility(View.GONE);
			}
			final RemoteContactExpandableActivity$ContactInfo contact = (RemoteContactExpandableActivity$ContactInfo) data;
			holder.contactName.setText(contact.name);
			// The same detach-before-set step as for tags, so binding does not fire the previous
			// contact's listener.
			holder.contactCheckBox.setOnCheckedChangeListener(null);
			holder.contactCheckBox.setChecked(contact.checked);
			holder.contactCheckBox.setVisibility(activity.readOnlyMode ? View.GONE : View.VISIBLE);
			ContactsAsyncHelper.setAvatarImage(context,
					holder.contactAvatar, contact.number, contact.name,
					contact.photoId, null, false, false);
			convertNew.setOnClickListener(new RemoteContactExpandableActivity$InnerContactsAdapter$4(this, holder));
			holder.contactCheckArea.setOnClickListener(new RemoteContactExpandableActivity$InnerContactsAdapter$5(this, holder));
			holder.contactCheckBox
					.setOnCheckedChangeListener(new RemoteContactExpandableActivity$InnerContactsAdapter$6(this, contact));
			// A disabled box shows the preset checked state, and neither the row nor the check
			// area can toggle it.
			holder.contactCheckBox.setEnabled(contact.enabled);
			break;
		}
		default:
			break;
		}
		return convertNew;
	}

	/**
	 * Sets the flags of every enabled tag and every enabled contact, including contacts of
	 * collapsed tags, which live only in their tag's list. The non-tag branch reaches contact rows
	 * of expanded tags; these are the same objects and are already set.
	 */
	public void selectAll() {
		for (RemoteContactExpandableActivity$AbstractInfo item : items) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				if (t.enabled) {
					t.checked = true;
				}
				for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
					if (c.enabled) {
						c.checked = true;
					}
				}
			} else {
				if (item.enabled) {
					item.checked = true;
				}
			}
		}
		// Redraws the rows and recomputes the select-all box without calling its listener again.
		notifyDataSetChanged();
	}

	/**
	 * The mirror of selectAll. Disabled entries keep their flags, so contacts locked by the query
	 * stay checked after a deselect, and the tag list keeps them in the selection.
	 */
	public void deselectAll() {
		for (RemoteContactExpandableActivity$AbstractInfo item : items) {
			if (item instanceof RemoteContactExpandableActivity$TagInfo) {
				RemoteContactExpandableActivity$TagInfo t = (RemoteContactExpandableActivity$TagInfo) item;
				if (t.enabled) {
					t.checked = false;
				}
				for (RemoteContactExpandableActivity$ContactInfo c : t.contacts) {
					if (c.enabled) {
						c.checked = false;
					}
				}
			} else {
				if (item.enabled) {
					item.checked = false;
				}
			}
		}
		notifyDataSetChanged();
	}
}
