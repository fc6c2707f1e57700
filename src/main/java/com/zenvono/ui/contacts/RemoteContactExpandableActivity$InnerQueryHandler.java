/*
 * Runs the contact query off the main thread and turns the rows into the tag list that both
 * adapters share. startContactQuery issues token 1, for which startQuery fills in the URI,
 * columns, filter and order. onQueryComplete then groups rows by tag name and checks and locks the
 * numbers the caller passed as already chosen. It hands one list object to both adapters. Any
 * other token passes through unchanged, and its result only has its cursor closed.
 */
package com.zenvono.ui.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.api.EduContacts;
import com.zenvono.utils.Log;

import java.util.ArrayList;

class RemoteContactExpandableActivity$InnerQueryHandler extends AsyncQueryHandler {
	final RemoteContactExpandableActivity activity;

	public RemoteContactExpandableActivity$InnerQueryHandler(RemoteContactExpandableActivity activity,
			ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	public void startContactQuery() {
		// Every argument is null because startQuery replaces all of them for token 1.
		startQuery(1, null, null, null, null, null, null);
	}

	@Override
	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {
		switch (token) {
		case 1:
			uri = EduContacts.EDU_CONTACTS_URI;
			projection = new String[] {
					"_id",
					"display_name",
					"data1",
					// USING DATA2 INSTEAD OF PHOTO_ID
					"data2",
					"sort_key",
					"group_tag" };
			// Values bind to the three placeholders in order: type must equal the first, and
			// group_type either of the other two.
			selection = "type =? AND (group_type =? OR group_type =?)";
			selectionArgs = new String[] { "0", "2", "3" };
			// Tags enter the list in the order their first row arrives, so this ordering decides
			// tag order. Grouping itself looks tags up by name and does not depend on it.
			orderBy = "group_sort_key desc, group_tag desc";
			break;
		default:
			break;
		}
		super.startQuery(token, cookie, uri, projection, selection,
				selectionArgs, orderBy);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		super.onQueryComplete(token, cookie, cursor);
		switch (token) {
		case 1:
			try {
				ArrayList<RemoteContactExpandableActivity$AbstractInfo> data = new ArrayList<RemoteContactExpandableActivity$AbstractInfo>();
				if (cursor != null) {
					// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body
					// never runs and an empty list is delivered.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String name, number, photoId, group;
						name = cursor.getString(cursor
								.getColumnIndex("display_name"));
						number = cursor.getString(cursor
								.getColumnIndex("data1"));
						photoId = cursor.getString(cursor
								.getColumnIndex("data2"));
						group = cursor.getString(cursor
								.getColumnIndex("group_tag"));
						// Rows with a null or empty tag are gathered under a single fallback tag
						// name.
						if (TextUtils.isEmpty(group)) {
							group = "no group";
						}
						RemoteContactExpandableActivity$TagInfo g = new RemoteContactExpandableActivity$TagInfo(activity, group);
						// indexOf relies on TagInfo.equals, which compares names, so a fresh
						// TagInfo finds the existing one. Rows tagged A, B, A yield two tags, with
						// A holding two contacts.
						int index = data.indexOf(g);
						if (index >= 0) {
							g = (RemoteContactExpandableActivity$TagInfo) data.get(index);
						} else {
							data.add(g);
						}
						// The same number read under two tags becomes two ContactInfo objects, one
						// per tag.
						RemoteContactExpandableActivity$ContactInfo c = new RemoteContactExpandableActivity$ContactInfo(activity,
								name, number, photoId, g);
						g.contacts.add(c);
						Log.debug("RemoteContactExpandableActivity", "Read contacts: " + g.name + " name  :" + c.name + " number:" + c.number);
						cursor.moveToNext();
					}
				}
				// select selected group member contacts
				if (activity.selectedMembers != null && activity.selectedMembers.size() > 0) {
					for (RemoteContactExpandableActivity$AbstractInfo tmp : data) {
						if (tmp instanceof RemoteContactExpandableActivity$TagInfo) {
							RemoteContactExpandableActivity$TagInfo g = (RemoteContactExpandableActivity$TagInfo) tmp;
							for (RemoteContactExpandableActivity$ContactInfo c : g.contacts) {
								if (activity.selectedMembers.contains(c.number)) {
									c.checked = true;
									c.enabled = false;
								}
							}
						}
					}
					// flush 'enabled' and 'checked' parameters
					for (RemoteContactExpandableActivity$AbstractInfo tmp : data) {
						if (tmp instanceof RemoteContactExpandableActivity$TagInfo) {
							RemoteContactExpandableActivity$TagInfo g = (RemoteContactExpandableActivity$TagInfo) tmp;
							int selectCounts = 0, unaccessCounts = 0;
							for (RemoteContactExpandableActivity$ContactInfo c : g.contacts) {
								if (!c.enabled) {
									unaccessCounts++;
								}
								if (c.checked) {
									selectCounts++;
								}
							}
							// This pass runs only when preset members exist. A tag whose contacts
							// are all disabled is disabled, and one whose contacts are all checked
							// is checked. For example, 2 preset out of 3 leaves the tag enabled
							// and unchecked.
							if (unaccessCounts == g.contacts.size()) {
								g.enabled = false;
							}
							if (selectCounts == g.contacts.size()) {
								g.checked = true;
							}
						}
					}
				}
				// Both adapters get the same list object, so later flag changes are seen by both.
				if (activity.contactsAdapter != null) {
					activity.contactsAdapter.setItems(data);
				}
				if (activity.selectedAdapter != null) {
					activity.selectedAdapter.setItems(data);
				}
			} catch (Exception e) {
				Log.error("RemoteContactExpandableActivity", "onQueryComplete", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		default:
			break;
		}
	}
}
