/*
 * Routes each content URI through URI_MATCHER to one of three stores. The messages and
 * conversations tables are written through Conversation so both stay in step. Account registration
 * states live in an in-memory map that lasts only as long as this provider instance. Every entry
 * of TABLES is served by a generic path, where an odd offset from TABLE_BASE means one row picked
 * by its key column. Key and thread filters are put in front of the caller's selection, and their
 * arguments in front of the caller's arguments, so the placeholders line up.
 */
package com.zenvono.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.messages.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * The content provider of content://com.zenvono.db over DBAdapter.DatabaseHelper.
 * <ul>
 * <li>accounts, accounts/&lt;id&gt;: SIP accounts (SipProfile).</li>
 * <li>accounts_status, accounts_status/&lt;id&gt;: registration state of each account, as the
 * SIP service reports it; kept in memory only.</li>
 * <li>messages, messages/&lt;id&gt;: chat messages; writes keep the conversations table in step
 * through Conversation.</li>
 * <li>threads: the conversations of the current account; threads/&lt;user&gt;: the messages
 * exchanged with one user; thread_count/&lt;user&gt;, thread_unread, thread_unread_count.</li>
 * <li>edu_contacts_group_by_number, edu_contacts_group_by_tag: edu_contacts grouped by data1 or
 * group_tag.</li>
 * <li>&lt;table&gt;, &lt;table&gt;/&lt;key&gt; for the other tables and the contacts view; an
 * insert replaces a row with the same key.</li>
 * </ul>
 */
public class DBProvider extends ContentProvider {

	/**
	 * Every URI this provider matches, notifies or returns is built on this authority.
	 */
	private static final String AUTHORITY = "com.zenvono.db";

	/** The account columns most screens need. */
	public static final String[] ACCOUNT_PROJECTION = new String[] { "id", "active", "wizard",
			"display_name", "acc_id", "reg_uri", "username", "data" };

	/** Every column of the accounts table. */
	public static final String[] ACCOUNT_FULL_PROJECTION = new String[] { "id", "active", "wizard",
			"display_name", "priority", "acc_id", "reg_uri", "mwi_enabled", "publish_enabled",
			"reg_timeout", "ka_interval", "pidf_tuple_id", "force_contact", "allow_contact_rewrite",
			"contact_rewrite_method", "contact_params", "contact_uri_params", "transport",
			"default_uri_scheme", "use_srtp", "use_zrtp", "proxy", "reg_use_proxy", "realm", "scheme",
			"username", "datatype", "data", "initial_auth", "auth_algo", "sip_stack", "vm_nbr",
			"reg_dbr", "try_clean_reg", "use_rfc5626", "rfc5626_instance_id", "rfc5626_reg_id",
			"vid_in_auto_show", "vid_out_auto_transmit", "rtp_port", "rtp_enable_qos", "rtp_qos_dscp",
			"rtp_bound_addr", "rtp_public_addr", "android_group", "allow_via_rewrite", "sip_stun_use",
			"media_stun_use", "ice_cfg_use", "ice_cfg_enable", "turn_cfg_use", "turn_cfg_enable",
			"turn_cfg_server", "turn_cfg_user", "turn_cfg_pwd", "ipv6_media_use", "wizard_data" };

	/** Message rows with the _id list adapters need, when the caller names no columns. */
	private static final String[] MESSAGE_DEFAULT_PROJECTION = new String[] { "id AS _id", "*" };

	/** Tables served as plain rows, with the column a "&lt;table&gt;/&lt;key&gt;" URI matches. */
	private static final String[][] TABLES = {
		{ "accounts", "id" },
		{ "calllogs", "_id" },
		{ "outgoing_filters", "_id" },
		{ "edu_contacts", "data1" },
		{ "edu_app_detail", "_id" },
		{ "edu_applist", "_id" },
		{ "circle", "id" },
		{ "work", "id" },
		{ "user_profile", "_id" },
		{ "message_notify_filter", "username" },
		{ "action_menu", "id" },
		{ "view_zhixin_contacts", "data1" },
	};

	/**
	 * Codes of the fixed URIs. All of them stay below TABLE_BASE, which the default branches use
	 * to tell a generic table apart from an unknown URI; NO_MATCH is -1.
	 */
	private static final int MESSAGES = 1;
	private static final int MESSAGES_ID = 2;
	private static final int THREADS = 3;
	private static final int THREADS_ID = 4;
	private static final int THREAD_COUNT_ID = 5;
	private static final int THREAD_UNREAD = 6;
	private static final int THREAD_UNREAD_COUNT = 7;
	private static final int ACCOUNTS_STATUS = 8;
	private static final int ACCOUNTS_STATUS_ID = 9;
	private static final int EDU_CONTACTS_GROUP_BY_NUMBER = 10;
	private static final int EDU_CONTACTS_GROUP_BY_TAG = 11;
	/** TABLE_BASE + 2 * i is table i of TABLES, TABLE_BASE + 2 * i + 1 one of its rows. */
	private static final int TABLE_BASE = 100;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "messages", MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, "messages/#", MESSAGES_ID);
		URI_MATCHER.addURI(AUTHORITY, "threads", THREADS);
		// '*' matches any one segment, so a user name with letters works here, while '#' only
		// accepts digits.
		URI_MATCHER.addURI(AUTHORITY, "threads/*", THREADS_ID);
		URI_MATCHER.addURI(AUTHORITY, "thread_count/*", THREAD_COUNT_ID);
		URI_MATCHER.addURI(AUTHORITY, "thread_unread", THREAD_UNREAD);
		URI_MATCHER.addURI(AUTHORITY, "thread_unread_count", THREAD_UNREAD_COUNT);
		URI_MATCHER.addURI(AUTHORITY, "accounts_status", ACCOUNTS_STATUS);
		URI_MATCHER.addURI(AUTHORITY, "accounts_status/#", ACCOUNTS_STATUS_ID);
		URI_MATCHER.addURI(AUTHORITY, "edu_contacts_group_by_number", EDU_CONTACTS_GROUP_BY_NUMBER);
		URI_MATCHER.addURI(AUTHORITY, "edu_contacts_group_by_tag", EDU_CONTACTS_GROUP_BY_TAG);
		// With the 12 tables this adds codes 100 to 123. For example, calllogs is entry 1, so
		// calllogs gives 102 and calllogs/5 gives 103.
		for (int i = 0; i < TABLES.length; i++) {
			URI_MATCHER.addURI(AUTHORITY, TABLES[i][0], TABLE_BASE + 2 * i);
			URI_MATCHER.addURI(AUTHORITY, TABLES[i][0] + "/*", TABLE_BASE + 2 * i + 1);
		}
	}

	/** Tables whose rows the thread list shows beside the conversations. */
	private final TableNameList threadListTables = new TableNameList();

	/** Registration state per account id, as last reported. */
	private final Map<Long, ContentValues> accountsStatus = new TreeMap<Long, ContentValues>();

	/**
	 * Created in onCreate; each call opens the readable or writable database through it.
	 */
	private DBAdapter.DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBAdapter.DatabaseHelper(getContext());
		return true;
	}

	/**
	 * A cursor holding the given rows; its columns are every key of the rows, in the order first
	 * seen. Booleans become 1 and 0 as SQLite stores them.
	 */
	public static Cursor toCursor(ContentValues[] rows) {
		// For rows {a=1, b=true} and {b=false, c=x} the columns are a, b, c and the rows are [1,
		// 1, null] and [null, 0, x]. A key missing from a row gives null, and an empty array gives
		// a cursor with no columns.
		LinkedHashSet<String> columnSet = new LinkedHashSet<String>();
		for (ContentValues row : rows) {
			columnSet.addAll(row.keySet());
		}
		String[] columns = columnSet.toArray(new String[columnSet.size()]);
		MatrixCursor cursor = new MatrixCursor(columns, rows.length);
		for (ContentValues row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				Object value = row.get(columns[i]);
				if (value instanceof Boolean) {
					value = ((Boolean) value).booleanValue() ? 1 : 0;
				}
				values[i] = value;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static Uri tableUri(String table) {
		return Uri.parse("content://" + AUTHORITY + "/" + table);
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * selection limited to the rows whose column equals value; value is bound first.
	 */
	private static String whereKey(String column, String selection) {
		// For example, ("id", "read=0") gives "(id=?) AND (read=0)", and a null or empty selection
		// gives just "id=?".
		return DatabaseUtils.concatenateWhere(column + "=?", selection);
	}

	private static String[] withKeyArg(String value, String[] selectionArgs) {
		return withFirstArgs(new String[] { value }, selectionArgs);
	}

	/**
	 * firstArgs followed by selectionArgs, which may be null.
	 */
	private static String[] withFirstArgs(String[] firstArgs, String[] selectionArgs) {
		// For example, {"5"} and {"x"} give {"5", "x"}; null or empty selectionArgs return
		// firstArgs itself.
		if (selectionArgs == null || selectionArgs.length == 0) {
			return firstArgs;
		}
		return DatabaseUtils.appendSelectionArgs(firstArgs, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// THREADS_ID returns message rows, so it shares the message type. Generic codes take their
		// subtype from the table name, with directory for even offsets and item for odd ones.
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MESSAGES:
		case THREADS_ID:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.zenvono.message";
		case MESSAGES_ID:
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.zenvono.message";
		case THREADS:
		case THREAD_UNREAD:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.zenvono.thread";
		case THREAD_COUNT_ID:
		case THREAD_UNREAD_COUNT:
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.zenvono.thread_count";
		case ACCOUNTS_STATUS:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.zenvono.account_status";
		case ACCOUNTS_STATUS_ID:
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.zenvono.account_status";
		case EDU_CONTACTS_GROUP_BY_NUMBER:
		case EDU_CONTACTS_GROUP_BY_TAG:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.zenvono.edu_contacts";
		default:
			if (match >= TABLE_BASE) {
				String table = TABLES[(match - TABLE_BASE) / 2][0];
				return ((match - TABLE_BASE) % 2 == 0 ? ContentResolver.CURSOR_DIR_BASE_TYPE
						: ContentResolver.CURSOR_ITEM_BASE_TYPE) + "/vnd.zenvono." + table;
			}
			// Only NO_MATCH reaches this point, since every other code below TABLE_BASE has its
			// own case.
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Context context = getContext();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MESSAGES:
		case MESSAGES_ID:
		case THREADS_ID:
			qb.setTables("messages");
			if (match == MESSAGES_ID) {
				selection = whereKey("id", selection);
				// The last segment is the message id; MESSAGES_ID only matches digits.
				selectionArgs = withKeyArg(uri.getLastPathSegment(), selectionArgs);
			} else if (match == THREADS_ID) {
				// Both directions: what the user sent to this user and what this user sent.
				String user = uri.getLastPathSegment();
				selection = DatabaseUtils.concatenateWhere("(sender=? AND receiver=?) OR sender=?", selection);
				// The arguments follow the placeholder order: SELF fills the first sender, and the
				// user fills the receiver and the second sender.
				selectionArgs = withFirstArgs(new String[] { "SELF", user, user }, selectionArgs);
			}
			// The builder puts the selection in parentheses, which callers that append a
			// "group by" to it rely on.
			c = qb.query(db, projection != null ? projection : MESSAGE_DEFAULT_PROJECTION, selection,
					selectionArgs, null, null, sortOrder);
			// All three message forms watch MESSAGE_URI, which every message insert, update and
			// delete notifies.
			if (c != null) {
				c.setNotificationUri(context.getContentResolver(), SipMessage.MESSAGE_URI);
			}
			return c;
		// Conversation builds the thread queries; each one gets the URI its cursor should watch.
		case THREADS:
			return Conversation.queryThreads(context, db, projection, selection, selectionArgs, sortOrder,
					SipMessage.THREAD_URI);
		case THREAD_COUNT_ID:
			return Conversation.queryThreadCount(context, db, uri.getLastPathSegment(),
					SipMessage.THREAD_COUNT_URI);
		case THREAD_UNREAD:
			return Conversation.queryThreadUnread(context, db, SipMessage.THREAD_UNREAD_URI);
		case THREAD_UNREAD_COUNT:
			return Conversation.queryTotalUnreadCount(context, db, SipMessage.THREAD_UNREAD_COUNT_URI);
		case ACCOUNTS_STATUS:
		case ACCOUNTS_STATUS_ID: {
			ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
			// Rows are copied under the lock, so the cursor built below holds snapshots that a
			// later putAccountStatus cannot change.
			synchronized (accountsStatus) {
				if (match == ACCOUNTS_STATUS_ID) {
					// An account with no reported state gives an empty cursor, which
					// SipProfileState.getSipProfileState turns into null.
					ContentValues row = accountsStatus.get(ContentUris.parseId(uri));
					if (row != null) {
						rows.add(new ContentValues(row));
					}
				} else {
					for (ContentValues row : accountsStatus.values()) {
						rows.add(new ContentValues(row));
					}
				}
			}
			c = toCursor(rows.toArray(new ContentValues[rows.size()]));
			c.setNotificationUri(context.getContentResolver(), SipProfile.ACCOUNT_STATUS_URI);
			return c;
		}
		case EDU_CONTACTS_GROUP_BY_NUMBER:
		case EDU_CONTACTS_GROUP_BY_TAG:
			qb.setTables("edu_contacts");
			// The rows are grouped by data1 or by group_tag. The cursor watches the edu_contacts
			// table URI, so generic writes to that table refresh both grouped views.
			c = qb.query(db, projection, selection, selectionArgs,
					match == EDU_CONTACTS_GROUP_BY_NUMBER ? "data1" : "group_tag", null, sortOrder);
			if (c != null) {
				c.setNotificationUri(context.getContentResolver(), tableUri("edu_contacts"));
			}
			return c;
		default:
			// Unknown URIs, NO_MATCH included, fail here.
			if (match < TABLE_BASE) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			String[] table = TABLES[(match - TABLE_BASE) / 2];
			qb.setTables(table[0]);
			// An odd offset is a single row whose key column must equal the last segment; for
			// example, edu_contacts/100 adds data1=? bound to 100.
			if ((match - TABLE_BASE) % 2 == 1) {
				selection = whereKey(table[1], selection);
				selectionArgs = withKeyArg(uri.getLastPathSegment(), selectionArgs);
			}
			c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			if (c != null) {
				c.setNotificationUri(context.getContentResolver(), tableUri(table[0]));
			}
			return c;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MESSAGES: {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId;
			// The message row and Conversation's update commit together. If insertMessage throws,
			// the transaction ends without being marked successful and the message insert is
			// rolled back.
			db.beginTransaction();
			try {
				rowId = db.insert("messages", null, values);
				if (rowId >= 0) {
					Conversation.insertMessage(context, db, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// A failed insert (row id -1) notifies nobody and returns null.
			if (rowId < 0) {
				return null;
			}
			// Observers are told only after the transaction has ended, so they read committed
			// rows.
			notifyChange(SipMessage.MESSAGE_URI);
			return ContentUris.withAppendedId(SipMessage.MESSAGE_ID_URI_BASE, rowId);
		}
		case ACCOUNTS_STATUS:
		case ACCOUNTS_STATUS_ID: {
			// The account id comes from the URI when there is one, otherwise from the id in the
			// values. For example, inserting {status_code=200} at accounts_status/3 merges into
			// the state of account 3.
			Long accountId = match == ACCOUNTS_STATUS_ID ? Long.valueOf(ContentUris.parseId(uri))
					: values.getAsLong("id");
			if (accountId == null) {
				throw new IllegalArgumentException("An account status needs the account id");
			}
			putAccountStatus(accountId, values);
			notifyChange(SipProfile.ACCOUNT_STATUS_URI);
			return ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId);
		}
		default:
			// Single-row URIs cannot be inserted into; the key has to be in the values.
			if (match < TABLE_BASE || (match - TABLE_BASE) % 2 == 1) {
				throw new IllegalArgumentException("Cannot insert into " + uri);
			}
			String table = TABLES[(match - TABLE_BASE) / 2][0];
			// CONFLICT_REPLACE deletes any row that clashes on a unique constraint before
			// inserting, so inserting an existing key acts as an update.
			long rowId = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId < 0) {
				return null;
			}
			notifyTable(table);
			// The returned URI uses the key column when the values carry it, for example
			// edu_contacts/100 for data1=100, and otherwise the SQLite row id.
			String key = values != null ? values.getAsString(TABLES[(match - TABLE_BASE) / 2][1]) : null;
			if (key != null) {
				return tableUri(table).buildUpon().appendPath(key).build();
			}
			return ContentUris.withAppendedId(tableUri(table), rowId);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int match = URI_MATCHER.match(uri);
		// Non-table URIs and single-row URIs fall back to the base class, which calls insert for
		// each row.
		if (match < TABLE_BASE || (match - TABLE_BASE) % 2 == 1) {
			return super.bulkInsert(uri, values);
		}
		String table = TABLES[(match - TABLE_BASE) / 2][0];
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		// The whole batch runs in one transaction. A row whose insert returns -1 is skipped
		// without stopping the rest, while a thrown exception rolls the whole batch back.
		try {
			for (ContentValues row : values) {
				if (db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// One notification covers the whole batch, and none is sent when no row went in.
		if (count > 0) {
			notifyTable(table);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Context context = getContext();
		int count;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		// Message updates go through Conversation so the conversations table follows them;
		// MESSAGE_URI is notified whatever the count.
		case MESSAGES:
			count = Conversation.updateMessages(context, dbHelper.getWritableDatabase(), values, selection,
					selectionArgs);
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case MESSAGES_ID:
			count = Conversation.updateMessageByCondition(context, dbHelper.getWritableDatabase(), values,
					whereKey("id", selection), withKeyArg(uri.getLastPathSegment(), selectionArgs));
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case THREADS:
			// Conversation rows are updated directly, and only the thread list is notified, not
			// message cursors.
			count = dbHelper.getWritableDatabase().update("conversations", values, selection, selectionArgs);
			Conversation.notifyThreadChange(context);
			return count;
		case ACCOUNTS_STATUS:
		case ACCOUNTS_STATUS_ID:
			count = 0;
			// The lock is reentrant, so putAccountStatus can take it again inside this block.
			synchronized (accountsStatus) {
				if (match == ACCOUNTS_STATUS_ID) {
					// The id form creates the state when it does not exist yet, so it always
					// reports one row.
					putAccountStatus(ContentUris.parseId(uri), values);
					count = 1;
				} else {
					// Without an id, the values are merged into every known account, iterating
					// over a copy of the ids. With no known account nothing changes and 0 is
					// returned.
					for (Long accountId : new ArrayList<Long>(accountsStatus.keySet())) {
						putAccountStatus(accountId, values);
						count++;
					}
				}
			}
			notifyChange(SipProfile.ACCOUNT_STATUS_URI);
			return count;
		default:
			if (match < TABLE_BASE) {
				throw new IllegalArgumentException("Cannot update " + uri);
			}
			String[] table = TABLES[(match - TABLE_BASE) / 2];
			if ((match - TABLE_BASE) % 2 == 1) {
				selection = whereKey(table[1], selection);
				selectionArgs = withKeyArg(uri.getLastPathSegment(), selectionArgs);
			}
			count = dbHelper.getWritableDatabase().update(table[0], values, selection, selectionArgs);
			// Only a write that touched at least one row sends a notification.
			if (count > 0) {
				notifyTable(table[0]);
			}
			return count;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Context context = getContext();
		int count;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MESSAGES:
			count = Conversation.deleteMessages(context, dbHelper.getWritableDatabase(), selection,
					selectionArgs);
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case MESSAGES_ID:
			count = Conversation.deleteOneMessageByMessageId(context, dbHelper.getWritableDatabase(),
					ContentUris.parseId(uri));
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case THREADS:
			count = Conversation.deleteThreads(context, dbHelper.getWritableDatabase(), selection,
					selectionArgs);
			// Thread deletes notify MESSAGE_URI rather than a thread URI.
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case THREADS_ID:
			count = Conversation.deleteThreadByUsername(context, dbHelper.getWritableDatabase(),
					uri.getLastPathSegment());
			notifyChange(SipMessage.MESSAGE_URI);
			return count;
		case ACCOUNTS_STATUS:
		case ACCOUNTS_STATUS_ID:
			synchronized (accountsStatus) {
				if (match == ACCOUNTS_STATUS_ID) {
					count = accountsStatus.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
				} else {
					// The count is taken before clearing, so it is the number of states removed.
					count = accountsStatus.size();
					accountsStatus.clear();
				}
			}
			notifyChange(SipProfile.ACCOUNT_STATUS_URI);
			return count;
		default:
			if (match < TABLE_BASE) {
				throw new IllegalArgumentException("Cannot delete from " + uri);
			}
			String[] table = TABLES[(match - TABLE_BASE) / 2];
			if ((match - TABLE_BASE) % 2 == 1) {
				selection = whereKey(table[1], selection);
				selectionArgs = withKeyArg(uri.getLastPathSegment(), selectionArgs);
			}
			count = dbHelper.getWritableDatabase().delete(table[0], selection, selectionArgs);
			if (count > 0) {
				notifyTable(table[0]);
			}
			return count;
		}
	}

	/**
	 * Merges values into the state kept for the account; the row always holds the account id.
	 */
	private void putAccountStatus(long accountId, ContentValues values) {
		synchronized (accountsStatus) {
			ContentValues row = accountsStatus.get(accountId);
			if (row == null) {
				row = new ContentValues();
				accountsStatus.put(accountId, row);
			}
			// The values merge over the old state, so keys not in them keep their last value. The
			// id is written afterwards, so the values cannot change it. For example,
			// {status_code=200, expires=300} merged with {status_code=408} becomes
			// {status_code=408, expires=300} plus the id.
			row.putAll(values);
			row.put("id", accountId);
		}
	}

	/**
	 * Tells the observers of a table; the thread list is told too when it shows the table's rows.
	 */
	private void notifyTable(String table) {
		notifyChange(tableUri(table));
		if (threadListTables.contains(table)) {
			Conversation.notifyThreadChange(getContext());
		}
	}
}
