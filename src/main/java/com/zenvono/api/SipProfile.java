package com.zenvono.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.utils.Log;

import java.util.ArrayList;

/**
 * One SIP account, a row of the "accounts" table read through the com.zenvono.db provider. The
 * columns the app reads by name are public fields; every other column read from the cursor is kept
 * as read, so getDbContentValues() writes the row back whole.
 */
public class SipProfile {

	private static final String THIS_FILE = "SipProfile";

	public static final Uri ACCOUNT_URI = Uri.parse("content://com.zenvono.db/accounts");
	/** Base for one account: append the account id. */
	public static final Uri ACCOUNT_ID_URI_BASE = Uri.parse("content://com.zenvono.db/accounts/");
	/** Registration state of the accounts, kept by the provider; observers are told of changes. */
	public static final Uri ACCOUNT_STATUS_URI = Uri.parse("content://com.zenvono.db/accounts_status");

	/** Database id; -1 for a profile that is not stored. */
	public long id = -1;
	public boolean active = false;
	public String display_name;
	public String username;
	/** The password. */
	public String data;

	/** The other columns read from the database, by column name. */
	private final ContentValues otherColumns = new ContentValues();

	public SipProfile() {
	}

	/**
	 * Reads the current row of c. Columns missing from the cursor keep their defaults.
	 */
	public SipProfile(Cursor c) {
		ContentValues row = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, row);
		for (String column : row.keySet()) {
			String value = row.getAsString(column);
			if ("id".equals(column)) {
				if (value != null) {
					id = Long.parseLong(value);
				}
			} else if ("active".equals(column)) {
				active = value != null && !"0".equals(value) && !"false".equals(value);
			} else if ("display_name".equals(column)) {
				display_name = value;
			} else if ("username".equals(column)) {
				username = value;
			} else if ("data".equals(column)) {
				data = value;
			} else {
				otherColumns.put(column, value);
			}
		}
	}

	/**
	 * A profile can be used once it is stored and has a user name.
	 */
	public boolean isValid() {
		return id >= 0 && !TextUtils.isEmpty(username);
	}

	public String getUserName() {
		return username;
	}

	public String getPassword() {
		return data;
	}

	/**
	 * The SIP domain of this account: the host of acc_id ("<sip:user@host>"), otherwise the host
	 * of reg_uri ("sip:host"); null when neither was read.
	 */
	String getSipDomain() {
		String accId = otherColumns.getAsString("acc_id");
		if (!TextUtils.isEmpty(accId) && accId.indexOf('@') >= 0) {
			String domain = accId.substring(accId.lastIndexOf('@') + 1);
			int end = domain.indexOf('>');
			if (end >= 0) {
				domain = domain.substring(0, end);
			}
			if (!TextUtils.isEmpty(domain)) {
				return domain;
			}
		}
		String regUri = otherColumns.getAsString("reg_uri");
		if (!TextUtils.isEmpty(regUri)) {
			int colon = regUri.indexOf(':');
			return colon >= 0 ? regUri.substring(colon + 1) : regUri;
		}
		return null;
	}

	/**
	 * Values for writing this profile to the accounts table: every column read plus the public
	 * fields. The id is left out while the profile is not stored.
	 */
	public ContentValues getDbContentValues() {
		ContentValues values = new ContentValues(otherColumns);
		if (id >= 0) {
			values.put("id", id);
		}
		values.put("active", active ? 1 : 0);
		values.put("display_name", display_name);
		values.put("username", username);
		values.put("data", data);
		return values;
	}

	public static SipProfile getActiveProfile(Context ctx) {
		return getActiveProfile(ctx, null);
	}

	/**
	 * The first active account with the given columns (null: all of them), or null when no account
	 * is active.
	 */
	public static SipProfile getActiveProfile(Context ctx, String[] projection) {
		return getActiveProfile(ctx, projection, true);
	}

	/**
	 * As getActiveProfile(ctx, projection); when no account is active, it gives null only with
	 * nullIfNone and otherwise an unstored profile (id -1) that is not valid.
	 */
	public static SipProfile getActiveProfile(Context ctx, String[] projection, boolean nullIfNone) {
		SipProfile profile = null;
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(ACCOUNT_URI, projection, "active=?",
					new String[] { "1" }, "id ASC");
			if (c != null && c.moveToFirst()) {
				profile = new SipProfile(c);
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "Can't read the active account", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (profile == null && !nullIfNone) {
			profile = new SipProfile();
		}
		return profile;
	}

	/**
	 * The user name of the active account, or null when no account is active.
	 */
	public static String getCurrentAccountUsername(Context ctx) {
		SipProfile profile = getActiveProfile(ctx, new String[] { "id", "username" });
		return profile != null ? profile.username : null;
	}

	/**
	 * The database id of the active account, or -1 when no account is active.
	 */
	public static long getProfileAccountId(Context ctx) {
		SipProfile profile = getActiveProfile(ctx, new String[] { "id" });
		return profile != null ? profile.id : -1;
	}

	/**
	 * The stored account with this id and the given columns (null: all of them), or null.
	 */
	public static SipProfile getProfileFromDbId(Context ctx, long accountId, String[] projection) {
		SipProfile profile = null;
		if (accountId < 0) {
			return null;
		}
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, accountId),
					projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				profile = new SipProfile(c);
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "Can't read account " + accountId, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return profile;
	}

	/**
	 * Every stored account in id order, all columns; only the active ones when onlyActive.
	 */
	public static ArrayList<SipProfile> getAllProfiles(Context ctx, boolean onlyActive) {
		ArrayList<SipProfile> profiles = new ArrayList<SipProfile>();
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(ACCOUNT_URI, null,
					onlyActive ? "active=?" : null, onlyActive ? new String[] { "1" } : null, "id ASC");
			if (c != null) {
				while (c.moveToNext()) {
					profiles.add(new SipProfile(c));
				}
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "Can't read the accounts", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return profiles;
	}
}
