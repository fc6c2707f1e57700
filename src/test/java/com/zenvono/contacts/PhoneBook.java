/*
 * A test content provider that answers the app's contacts queries from an in-memory list of name
 * and number pairs. install fills ENTRIES and registers the provider under the contacts authority.
 * query then turns each entry into one cursor row, with ids counted from 1, keeps only the rows
 * allowed by a contact id or a filter segment, and lets column map each requested column to a
 * value. Writes change nothing and getType returns null.
 */
package com.zenvono.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book in tests (Robolectric has none): a few contacts with one number each,
 * answering the contacts list, the phones of a contact and the phone filter the app queries.
 */
public class PhoneBook extends ContentProvider {

	/**
	 * Static and shared by every query; an entry's position plus one is its contact id, so the
	 * order given to install fixes the ids.
	 */
	static final List<String[]> ENTRIES = new ArrayList<String[]>();

	/** Installs the provider with these contacts, each { name, number }. */
	static void install(String[]... entries) {
		// Cleared first so contacts from an earlier install do not stay in the book.
		ENTRIES.clear();
		for (String[] e : entries) {
			ENTRIES.add(e);
		}
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Only a third path segment equal to "filter" counts, as in data/phones/filter/138, where
		// the last segment "138" becomes the filter.
		String filter = path.size() > 2 && "filter".equals(path.get(2)) ? uri.getLastPathSegment() : null;
		// Only the first selection argument is used, so a selection such as "contact_id=?" with
		// {"2"} keeps just the second entry.
		String contactId = selectionArgs != null && selection != null && selection.contains("contact_id")
				? selectionArgs[0] : null;
		if (projection == null) {
			projection = new String[] { "_id", "contact_id", "display_name", "data1" };
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = 0; i < ENTRIES.size(); i++) {
			String id = String.valueOf(i + 1);
			String name = ENTRIES.get(i)[0];
			String number = ENTRIES.get(i)[1];
			if (contactId != null && !contactId.equals(id)) {
				continue;
			}
			// A substring match on the number or the name, case-sensitive, so "138" keeps every
			// contact whose number holds it.
			if (filter != null && !number.contains(filter) && !name.contains(filter)) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				row[k] = column(projection[k], id, name, number);
			}
			c.addRow(row);
		}
		return c;
	}

	/**
	 * Maps one column name to its value; _id and contact_id share the id, so each contact has
	 * exactly one data row.
	 */
	private static Object column(String column, String id, String name, String number) {
		switch (column) {
		case "_id":
		case "contact_id":
			return id;
		case "display_name":
		case "sort_key":
		case "phonebook_label":
			// phonebook_label is the name's first character upper-cased, so "anna" gives "A".
			return column.equals("phonebook_label") ? name.substring(0, 1).toUpperCase() : name;
		case "data1":
			return number;
		case "has_phone_number":
			return 1;
		case "data2":
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		case "mimetype":
			return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
		case "times_contacted":
			return 0;
		default:
			// Columns not listed here come back null and do not fail the query.
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
