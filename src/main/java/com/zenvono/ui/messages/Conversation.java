/*
 * Keeps a per-account conversation summary table in step with the messages table and serves thread
 * queries to the UI. Each conversations row is keyed by the peer name (_username) plus the local
 * account (current_username). It caches that peer's message count, last text, unread count, latest
 * timestamp, type, status, box type, upload proportion and pin state. When a changed message is
 * not the thread's latest, the insert, update and delete paths adjust those cached values in
 * place; when it is, they rebuild the row from messages with a grouped query. Most mutating
 * methods run inside a transaction and then broadcast change notifications on the thread URIs, and
 * every query and write is scoped to the account that SipProfile reports as current at call time.
 */
package com.zenvono.ui.messages;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;

import com.zenvono.MyApplication;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Instances are plain holders for one conversations row, filled by readFromCursor2. The static
 * methods work on a SQLiteDatabase passed in by the caller and never open or close it.
 */
public class Conversation {

	/**
	 * Default projection for queryThreads. random() gives each result row a fresh _id instead of a
	 * stored key. queryThreads replaces the is_filtered entry with a CASE expression over the
	 * joined filter table.
	 */
	public static final String[] threadColumns = { "random() as _id", "_username",
			"current_username", "message_count", "message_text",
			"unread_count", "timestamp", "message_type", "message_status",
			"group_from", "is_filtered", "message_box_type", "proportion" ,"alaways_top" ,"top_time"};

	/**
	 * Used by queryRecentUsernames and setThreadTop, which reach the threads through the content
	 * resolver rather than a database handle.
	 */
	public static final Uri threadUri = SipMessage.THREAD_URI;
	/**
	 * Peer side of the thread: the message sender, or the receiver when the sender is the literal
	 * "SELF".
	 */
	private String username;
	/**
	 * Local account that owns this thread; it stays null when the source cursor has no
	 * current_username column.
	 */
	private String currentUsername;
	private int messageCount;
	private String messageText;
	private int unreadCount;
	private long timestamp;
	private String messageType;
	private int messageStatus;
	private String groupFrom;
	private boolean filtered;
	private int messageBoxType;
	/**
	 * Copied from messages.upload_proportion through the "proportion" alias.
	 */
	private int proportion;
	/**
	 * Pin flag: setThreadTop writes 1 or 0. It stays 0 when the cursor lacks an alaways_top
	 * column.
	 */
	private int alwaysTop=0;
	/**
	 * Pin time: setThreadTop writes System.currentTimeMillis() when pinning and 0 when unpinning.
	 * queryThreads sorts pinned rows by it, newest first.
	 */
	private int topTime=0;

	public int getAlwaysTop() {
		return alwaysTop;
	}

	public void setAlwaysTop(int alwaysTop) {
		this.alwaysTop = alwaysTop;
	}

	public int getTopTime() {
		return topTime;
	}

	public void setTopTime(int topTime) {
		this.topTime = topTime;
	}

	/**
	 * Reads the row the cursor is already positioned on and never moves the cursor, so the caller
	 * must call moveToFirst or an equivalent first. current_username, is_filtered, alaways_top and
	 * top_time are optional and keep their defaults (null, false, 0, 0) when absent. Every other
	 * column is required: a missing one gives index -1, the getter throws, and the method logs the
	 * error and returns null. A null cursor returns null without logging.
	 */
	public static Conversation readFromCursor2(Cursor cursor) {
		Conversation model = null;

		try {

			if (cursor != null) {

				model = new Conversation();
				model.setUsername(cursor.getString(cursor
						.getColumnIndex("_username")));
				int index = cursor.getColumnIndex("current_username");
				if (index != -1) {

					model.setCurrentUsername(cursor.getString(index));
				}
				model.setMessageCount(cursor.getInt(cursor
								.getColumnIndex("message_count")));
				model.setMessageText(cursor.getString(cursor
						.getColumnIndex("message_text")));
				model.setUnreadCount(cursor.getInt(cursor
								.getColumnIndex("unread_count")));
				model.setTimestamp(cursor.getLong(cursor
						.getColumnIndex("timestamp")));
				model.setMessageType(cursor.getString(cursor
						.getColumnIndex("message_type")));
				model.setMessageStatus(cursor.getInt(cursor
						.getColumnIndex("message_status")));
				model.setGroupFrom(cursor.getString(cursor
						.getColumnIndex("group_from")));
				int filterColumnIndex = cursor
						.getColumnIndex("is_filtered");
				// Only the value 1 counts as filtered; 0, 2 or any other number gives false.
				if (filterColumnIndex >= 0) {
					model.setFiltered((cursor
									.getInt(filterColumnIndex) == 1));
				} else {

					model.setFiltered(false);
				}
				model.setMessageBoxType(cursor.getInt(cursor
						.getColumnIndex("message_box_type")));

				model.setProportion(cursor.getInt(cursor
						.getColumnIndex("proportion")));
				 index = cursor.getColumnIndex("alaways_top");
				if (index != -1) {
					model.setAlwaysTop(cursor.getInt(index));
				}
				index = cursor.getColumnIndex("top_time");
				if (index != -1) {
					model.setTopTime(cursor.getInt(index));
				}
			}
		} catch (Exception e) {
			// Any failure discards the partly filled model, so callers get either a complete
			// object or null.
			model = null;

			Log.error("Conversation", "readFromCursor()", e);
		}

		return model;
	}

	/**
	 * Resolves the peer of one message and rebuilds that thread. For example, sender "SELF" with
	 * receiver "alice" rebuilds alice's row. The message row must still exist when this runs; if
	 * the id matches nothing, no thread is touched.
	 */
	private static void updateThreadByMessageId(Context context,
			SQLiteDatabase db, long msgId) {

		String msgFilter = "select " + "sender, receiver" + " from " + "messages"
				+ " where " + "id" + "=?";
		Cursor msgCursor = null;

		try {

			msgCursor = db.rawQuery(msgFilter, new String[] { String.valueOf(msgId) });

			if (msgCursor != null && msgCursor.moveToFirst()) {

				String sender = msgCursor.getString(msgCursor
						.getColumnIndex("sender"));
				String receiver = msgCursor.getString(msgCursor
						.getColumnIndex("receiver"));

				String username;
				if (!"SELF".equals(sender)) {
					username = sender;
				} else {
					username = receiver;
				}
				// Runs inside the caller's open transaction. updateMessageByMessageId calls it
				// after the message row has been written, so the rebuild sees the new values.
				updateThreadByUsername(context, db, username);
			}

		} finally {

			if (msgCursor != null) {
				msgCursor.close();
			}
		}
	}

	/**
	 * Recomputes one thread from scratch: it counts the peer's messages for the current account,
	 * counts the unread ones (read=0), and takes max(date) as the timestamp. The body, mime_type,
	 * status, group_from, type and upload_proportion columns are not aggregated. Because max(date)
	 * is the only min/max aggregate, SQLite takes those bare columns from the row that holds the
	 * latest date, so the cached text and status belong to the newest message.
	 */
	private static void updateThreadByUsername(Context context,
			SQLiteDatabase db, String username) {

		String currentUserName = SipProfile.getCurrentAccountUsername(context);
		String msgFilter2 = "select " + "case when sender='SELF' then receiver else sender end as "
				+ "_username"
				+ ", count("
				+ "id"
				+ ")"
				+ " as message_count, "
				+ "body"
				+ " as message_text, sum(case when read=0 then 1 else 0 end) as unread_count"
				+ ", max(date) as timestamp"
				+ ", mime_type as message_type"
				+ ", "+"status"+" as message_status, group_from as group_from, type as message_box_type, upload_proportion as proportion " +
				" from messages where _username=? AND current_username=?"
				+ " group by _username order by timestamp;";

		// Stays false when no messages remain for this peer, or when readFromCursor2 fails on the
		// grouped row.
		boolean found = false;

		Cursor msgCursor = null;

		try {

			msgCursor = db.rawQuery(msgFilter2, new String[] {  username, currentUserName  });

			if (msgCursor != null && msgCursor.moveToFirst()) {

				Conversation model = readFromCursor2(msgCursor);
				if (model != null) {
					found = true;

					// Overwrites every cached field except the pin columns, so a rebuild never
					// changes pinning.
					String updateSql = "update conversations set message_count=?, message_text=?, unread_count=?, timestamp=?"
							+ ", message_type=?, message_status=?, group_from=?, message_box_type=?, proportion=? where _username=? AND current_username=? ;";
					db.execSQL(
							updateSql,
							new Object[] { model.getMessageCount(),
									model.getMessageText(),
									model.getUnreadCount(),
									model.getTimestamp(),
									model.getMessageType(),
									model.getMessageStatus(),
									model.getGroupFrom(),
									model.getMessageBoxType(),
									model.getProportion(), username,currentUserName });
				}
			}

			// With no remaining messages, the thread row is kept but emptied: count 0, text "",
			// unread 0, type text/plain, group_from "". The old timestamp and status are left as
			// they were.
			if (!found) {

				String updateSql = "update conversations set message_count=?, message_text=?, unread_count=?"
						+ ", message_type=?, group_from=? where _username=? AND current_username=? ;";
				db.execSQL(updateSql, new Object[] { 0, "", 0,
						"text/plain", "", username,currentUserName });
			}
		} finally {

			if (msgCursor != null) {
				msgCursor.close();
			}
		}
	}
	/**
	 * Builds one conversations row per (account, peer) pair found in messages, using the same
	 * grouping and latest-row rules as updateThreadByUsername but for all accounts at once.
	 * Existing conversations rows are not read or removed first.
	 */
	public static void initConversations(Context context, SQLiteDatabase db) {

		String msgFilter2 = "select "
				+ "case when sender='SELF' then receiver else sender end as "
				+ "_username"
				+ ", count("
				+ "id"
				+ ")"
				+ " as message_count, "
				+ "body"
				+ " as message_text, sum(case when read=0 then 1 else 0 end) as unread_count"
				+ ", max(date) as timestamp"
				+ ", mime_type as message_type"
				+ ", type as message_box_type"
				+ ", upload_proportion as proportion"
				+", "+"current_username as current_username"
				+", "+"status"+" as message_status"
				+", group_from as group_from "
				+ " from messages group by current_username,_username order by timestamp;";
		final String logTag = "Conversation#initial";
		int insertedNumber = 0;
		Cursor msgCursor = null;

		try {

			msgCursor = db.rawQuery(msgFilter2, null);

			if (msgCursor != null) {

				// The transaction starts only after the grouped query returns, so all the inserts
				// commit together or not at all.
				db.beginTransaction();
				for (msgCursor.moveToFirst(); !msgCursor.isAfterLast(); msgCursor
						.moveToNext()) {

					// A row that fails to read is skipped, and insertedNumber then falls below the
					// queried count shown in the log.
					Conversation model = readFromCursor2(msgCursor);
					if (model != null) {

						insertedNumber++;
						String insertSql = "insert into conversations (_username"
								+ ", message_count, message_text, unread_count, timestamp"
								+ ", message_type, message_status, message_box_type, current_username, proportion, group_from,alaways_top,top_time) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ;";
						// The grouped query has no pin columns, so alwaysTop and topTime keep
						// their defaults of 0 and every row built here starts unpinned.
						db.execSQL(
								insertSql,
								new Object[] { model.getUsername(),
										model.getMessageCount(),
										model.getMessageText(),
										model.getUnreadCount(),
										model.getTimestamp(),
										model.getMessageType(),
										model.getMessageStatus(),
										model.getMessageBoxType(),
										model.getCurrentUsername(),
										model.getProportion(), model.getGroupFrom() ,model.getAlwaysTop(),model.getTopTime() });
					}
				}

				db.setTransactionSuccessful();
				Log.debug(logTag, "query " + msgCursor.getCount()
						+ " rows from messages and insert " + insertedNumber
						+ " rows into conversations");
			}

		} finally {

			if (msgCursor != null) {
				msgCursor.close();
			}

			// Without the setTransactionSuccessful mark, this rolls back every insert made in the
			// loop.
			db.endTransaction();
		}
	}

	/**
	 * A null context does nothing. Otherwise this notifies the thread list, the wildcard
	 * per-thread URI, the unread list, the unread total and the thread count URIs. Cursors
	 * registered through setNotificationUri on any of them reload.
	 */
	public static void notifyThreadChange(Context context) {

		if (context != null) {

			ContentResolver resolver = context.getContentResolver();
			resolver.notifyChange(SipMessage.THREAD_URI, null);
			resolver.notifyChange(Uri.withAppendedPath(
					SipMessage.THREAD_ID_URI_BASE, "*"), null);

			resolver.notifyChange(SipMessage.THREAD_UNREAD_URI, null);

			resolver.notifyChange(
					SipMessage.THREAD_UNREAD_COUNT_URI, null);
			resolver.notifyChange(
					SipMessage.THREAD_COUNT_URI, null);
		}
	}

	/**
	 * Selects from conversations left-joined to message_notify_filter on the peer name, so every
	 * thread appears whether or not a filter row exists. An is_filtered entry in the projection
	 * becomes 1 when the joined username is non-empty and 0 when no filter row matches, because
	 * the NULL comparison falls to the else branch. The current-account clause is always added.
	 */
	public static Cursor queryThreads(Context context, SQLiteDatabase db,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder, Uri notifyUri) {

		Log.debug("Conversation", "queryThreads>>>> where=" + selection);

		// Both null and an empty array fall back to threadColumns, so the column list built below
		// always has at least one entry.
		if (projection == null || projection.length == 0) {

			projection = Conversation.threadColumns;
		}
		// pinned threads come first
		if (sortOrder == null) {

			// Sorts pinned threads first, then pinned threads by newest pin time, then all threads
			// by newest message. The trailing semicolon ends up as the last character of the
			// statement.
			sortOrder = "alaways_top desc,top_time desc,timestamp desc;";
		}

		StringBuilder columnsSQL = new StringBuilder();
		for (String col : projection) {

			if ("is_filtered".equals(col)) {

				columnsSQL
						.append("case when t_b.username!='' then 1 else 0 end as is_filtered");
			} else {

				columnsSQL.append(col);
			}
			columnsSQL.append(",");
		}
		// Removes the comma left after the last column.
		columnsSQL.deleteCharAt(columnsSQL.length() - 1);

		String sqlCmd = "select " + columnsSQL.toString()
				+ " from conversations as t_a left outer join"
				+ " message_notify_filter as t_b on t_a._username=t_b.username";
		String currentUserName = SipProfile.getCurrentAccountUsername(context);
		if (!TextUtils.isEmpty(selection)) {
			// The caller's clause is parenthesised so an OR inside it cannot bypass the account
			// filter. For example, selection "a=? OR b=?" with args [x, y] becomes "where (a=? OR
			// b=? ) AND (current_username=?)" with args [x, y, account].
			sqlCmd += " where ("+selection+" ) AND (current_username=?)";
			// The account is appended last so it binds to the final placeholder added just above.
			selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs,new String[]{currentUserName});
		}else {
			sqlCmd += " where (current_username=?) ";
			selectionArgs = new String[]{currentUserName};
		}

		sqlCmd += " order by " + sortOrder;
		Cursor c = db.rawQuery(sqlCmd, selectionArgs);
		// Tying the cursor to notifyUri lets notifyThreadChange trigger a reload when the two URIs
		// match.
		if (c != null && notifyUri != null)
			c.setNotificationUri(context.getContentResolver(), notifyUri);
		return c;
	}

	/**
	 * Here selection is a peer name used as a bound value, not a WHERE clause. The result is one
	 * row holding that thread's message_count as thread_count, or no rows when the thread does not
	 * exist.
	 */
	public static Cursor queryThreadCount(Context context, SQLiteDatabase db,
			String selection, Uri notifyUri) {

		Log.debug("Conversation", "queryThreadCount>>>> username=" + selection);
		Cursor c = db.query("conversations", new String[] { "message_count as thread_count" },
						"_username=? AND current_username=? ",
						new String[] {selection, SipProfile.getCurrentAccountUsername(context)}
						, null, null, null);
		if (c != null && notifyUri != null)
			c.setNotificationUri(context.getContentResolver(), notifyUri);
		return c;
	}

	/**
	 * Returns the peer name and unread_count for each thread of the current account that has at
	 * least one unread message.
	 */
	public static Cursor queryThreadUnread(Context context, SQLiteDatabase db,
			Uri notifyUri) {

		Log.debug("Conversation", "queryThreadUnread>>>>");

		String userName = SipProfile.getCurrentAccountUsername(context);
		String selection = "current_username =? ";

		Cursor c = db.query("conversations", new String[] { "_username",
				"unread_count as unread_count" },
				"unread_count>0 AND (" + selection + ")",
				new String[] { userName },
				null, null, null);
		if (c != null && notifyUri != null)
			c.setNotificationUri(context.getContentResolver(), notifyUri);
		return c;
	}

	/**
	 * Returns a single row with the total of unread_count across the account's threads. The sum is
	 * NULL when the account has no threads.
	 */
	public static Cursor queryTotalUnreadCount(Context context,
			SQLiteDatabase db, Uri notifyUri) {

		Log.debug("Conversation", "queryTotalUnreadCount>>>>");

		String userName = SipProfile.getCurrentAccountUsername(context);
		String selection = "current_username=? ";
		String sqlCmd = "select sum(unread_count) as unread_count from conversations where ("
				+ selection + ");";
		Cursor c = db.rawQuery(sqlCmd, new String[] { userName });
		if (c != null && notifyUri != null)
			c.setNotificationUri(context.getContentResolver(), notifyUri);
		return c;
	}

	/**
	 * A null selection deletes every message of the current account and empties all of its thread
	 * rows, but keeps those rows. Otherwise each matching message is deleted one at a time through
	 * deleteOneMessageByCursor, so each thread's counters are adjusted. The returned value is the
	 * number of message rows deleted.
	 */
	public static int deleteMessages(Context context, SQLiteDatabase db,
			String selection, String[] selectionArgs) {

		Log.debug("Conversation", "deleteMessages>>>>");
		int counter = 0;
		Cursor msgFilter = null;
		db.beginTransaction();

		try {

			String currentUserName = SipProfile
					.getCurrentAccountUsername(context);

			if (selection == null) {
				counter = db.delete("messages", "current_username=?",
						new String[] { currentUserName });
				String updateSql = "update conversations set message_count=?, message_text=?, unread_count=?"
						+ ", message_type=?, group_from=? where current_username=? ;";
				db.execSQL(updateSql,
						new Object[] { 0, "", 0, "text/plain", "",currentUserName});
			} else {
				msgFilter = db.query("messages", null,
						selection + " AND (current_username=?) ",
						DatabaseUtilsCompat.appendSelectionArgs(selectionArgs,
								new String[] { currentUserName }), null, null,
						null);

				if (msgFilter != null) {

					for (msgFilter.moveToFirst(); !msgFilter.isAfterLast(); msgFilter
							.moveToNext()) {
						counter += deleteOneMessageByCursor(context, db,
								msgFilter);
					}
				}
			}

			db.setTransactionSuccessful();
			notifyThreadChange(context);

		} catch (Exception ex) {
			// The exception is swallowed. Because the commit mark was not reached, endTransaction
			// rolls back every delete in this call and the caller sees 0.
			counter = 0;
		} finally {

			if (msgFilter != null) {
				msgFilter.close();
			}

			db.endTransaction();
		}

		return counter;
	}

	// Call this within db.beginTransaction() and db.endTransaction()
	private static int deleteOneMessageByCursor(Context context,
			SQLiteDatabase db, Cursor msgFilter) {

		Log.debug("Conversation", "deleteOneMessageByCursor>>>>" + msgFilter);
		String sender = msgFilter.getString(msgFilter
				.getColumnIndex("sender"));
		String receiver = msgFilter.getString(msgFilter
				.getColumnIndex("receiver"));
		long datetime = msgFilter.getLong(msgFilter.getColumnIndex("date"));
		boolean readed = msgFilter.getInt(msgFilter.getColumnIndex("read")) == 1;
		long id = msgFilter.getLong(msgFilter.getColumnIndex("id"));

		// The peer is the sender unless the sender is "SELF". The same rule appears in every path
		// that maps a message to a thread.
		String username = !"SELF".equals(sender) ? sender : receiver;

		int deleteCount = db.delete("messages", "id=?",
				new String[] {  String.valueOf(id) });

		// An empty peer name or a delete that removed nothing leaves the thread untouched.
		if (deleteCount == 1 && !TextUtils.isEmpty(username)) {

			String userName = SipProfile.getCurrentAccountUsername(context);

			Cursor cursor = null;
			try {

				cursor = db.rawQuery("select * from conversations where _username=? AND current_username=? ;",
								new String[] { username, userName });

				if (cursor != null) {
					if (cursor.moveToFirst()) {

						Conversation model = readFromCursor2(cursor);
						if (model != null) {

							if (datetime != model.getTimestamp()) {
								// quick update which deletes one history in
								// module conversations

								if (!readed) {

									// The >=1 guards stop the counters from going below zero when
									// the cached values are already out of step.
									String updateSql2 = "update conversations set unread_count=unread_count-1, message_count=message_count-1"
											+ " where unread_count>=1 and message_count>=1 and _username=? AND current_username=? ;";
									db.execSQL(updateSql2, new Object[] {
											username,userName });
								} else {

									String updateSql3 = "update conversations set message_count=message_count-1"
											+ " where message_count>=1 and _username=? AND current_username=? ;";
									db.execSQL(updateSql3, new Object[] {
											username ,userName });
								}
							} else {

								updateThreadByUsername(context, db, username);
							}
						}
					}
				}

			} finally {

				if (cursor != null)
					cursor.close();
			}
		}

		return deleteCount;
	}

	// NOTE: here use cursor query, not SQL query
	public static int deleteOneMessageByMessageId(Context context, SQLiteDatabase db, long msgId) {

		Log.debug("Conversation", "deleteOneMessageByMessageId>>>>" + msgId);

		int deleteCount = 0;
		Cursor msgFilter = null;

		db.beginTransaction();
		try {

			msgFilter = db.query("messages", null, // default all columns
					"id=?", new String[] { String.valueOf(msgId) },
					null, null, null // group,having,order
					);

			if (msgFilter != null && msgFilter.moveToFirst()) {

				deleteCount = deleteOneMessageByCursor(context, db, msgFilter);
			}

			db.setTransactionSuccessful();
			notifyThreadChange(context);

		} finally {

			if(msgFilter!=null){
				msgFilter.close();
			}

			db.endTransaction();
		}

		return deleteCount;
	}

	/**
	 * Here selection is a peer name. Removes that peer's thread row plus every message the account
	 * sent to the peer or received from it, in one transaction. The return value counts only the
	 * conversation rows deleted, not the messages.
	 */
	public static int deleteThreadByUsername(Context context, SQLiteDatabase db,
			String selection) {

		Log.debug("Conversation", "deleteThreadByUsername>>>>" + selection);

		int deleteCount = 0;

		db.beginTransaction();
		try {

			String currentUserName = SipProfile
					.getCurrentAccountUsername(context);
			deleteCount = db
					.delete("conversations",
							"_username=? AND current_username=?",
							new String[] { selection ,currentUserName});
			// The (sender=?) branch matches the peer as sender whatever the receiver is; the first
			// branch covers messages the account sent to the peer.
			int deleteCount2 = db.delete("messages",
					"((sender=? and receiver=?) or (sender=?)) AND (current_username=?)",
					new String[] { "SELF", selection, selection,
							currentUserName });
			Log.debug("Conversation#delete", "deleteRows: " + deleteCount
					+ " deleteMsgRows: " + deleteCount2);

			db.setTransactionSuccessful();
			notifyThreadChange(context);

		} finally {

			db.endTransaction();
		}

		return deleteCount;
	}

	/**
	 * A null selection wipes all messages and threads of the current account. An empty string is
	 * narrowed to the account only, so every thread goes through the loop below. Any other clause
	 * is ANDed with the account filter. For each matching thread, that peer's messages are
	 * deleted, and then the threads themselves are deleted with the same clause. The return value
	 * is the number of threads deleted.
	 */
	public static int deleteThreads(Context context, SQLiteDatabase db,
			String selection, String[] selectionArgs) {

		Log.debug("Conversation", "deleteThreads>>>>" + selection);

		// If selection is null, delete all rows.
		int deleteCount = 0;
		int deleteCount2 = 0;
		Cursor threadCursor = null;

		db.beginTransaction();
		try {

			String currentUserName = SipProfile
					.getCurrentAccountUsername(context);
			String selection2 = "current_username=?";
			if (selection == null) {

				deleteCount2 = db.delete("messages", selection2,
						new String[] { currentUserName });
				// delete all row
				deleteCount = db.delete("conversations", selection2,
						new String[] { currentUserName });

			} else {

				if (TextUtils.isEmpty(selection)) {

					selection = selection2 + " ";
					selectionArgs = new String[] { currentUserName };
				} else {

					selection += " AND " + selection2;
					selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(
							selectionArgs, new String[] { currentUserName });
				}

				threadCursor = db.query("conversations", null, // all Columns
						selection, selectionArgs,
						null, null, null // groupBy,having,orderBy
						);

				if (threadCursor != null) {

					threadCursor.moveToFirst();
					while (!threadCursor.isAfterLast()) {

						Conversation model = readFromCursor2(threadCursor);
						if (model != null) {

							String sender = model.getUsername();
							String useWhereClause = "((sender=? and receiver=?) or sender=?) AND (current_username=?)";

							// Uses the same sent-to-peer or from-peer rule as
							// deleteThreadByUsername.
							deleteCount2 += db.delete("messages", useWhereClause, new String[] {  "SELF", sender, sender, currentUserName });
						}

						threadCursor.moveToNext();
					}

					// This uses the same selection and args as the query above, so the rows
					// removed are the threads whose messages were just deleted.
					deleteCount = db.delete("conversations", selection,
							selectionArgs);
				}
			}

			Log.debug("Conversation", deleteCount2
					+ " rows has been deleted with " + deleteCount
					+ " threads.");
			db.setTransactionSuccessful();
			notifyThreadChange(context);

		} finally {

			if (threadCursor != null) {
				threadCursor.close();
			}

			db.endTransaction();
		}

		return deleteCount;
	}

	/**
	 * Dispatches on the shape of the ContentValues. Exactly {type, status} goes to
	 * updateMessageByCondition, which updates and syncs per message. Exactly {read} also zeroes
	 * unread counts in conversations: with two where args, whereArgs[0] is taken as the peer name
	 * and only that thread is cleared; with one, every thread of the account is cleared. Any other
	 * shape updates messages only and sends no thread notification.
	 */
	public static int updateMessages(Context context, SQLiteDatabase db,
			ContentValues initialValues, String where, String[] whereArgs) {

		Log.debug("Conversation", "updateMessages>>>>" + where);

		boolean threadCheck = false;

		if (initialValues != null && initialValues.size() == 1) {

			if (initialValues.containsKey("read")) {

				threadCheck = true;
			}
		} else if (initialValues != null && initialValues.size() == 2) {
			if (initialValues.containsKey("type")
					&& initialValues.containsKey("status")) {
			
				// This branch returns before the transaction and the account filter below are set
				// up.
				return updateMessageByCondition(context,db,initialValues,where,whereArgs);

			}
		}

		int updateRows = 0;
		Cursor cursorTemp = null;
		db.beginTransaction();

		try {
			String currentUserName = SipProfile
					.getCurrentAccountUsername(context);
			// update conversations table
			if (threadCheck && whereArgs != null && whereArgs.length == 2) {

				String updateSql = "update conversations set unread_count=0 where _username=? AND current_username=?";
				db.execSQL(updateSql, new Object[] { whereArgs[0],
					currentUserName });
			} else if (threadCheck && whereArgs != null
					&& whereArgs.length == 1) {

				// resets the unread count of every thread of the current account
				String updateSql = "update conversations set unread_count=0 where current_username=?";
				db.execSQL(updateSql, new Object[] { currentUserName });
			}

			// update messages table
			updateRows = db.update("messages",
					initialValues,
					where == null ? "current_username=? "
							: where + " AND (current_username=?) ",
					DatabaseUtilsCompat.appendSelectionArgs(whereArgs,
							new String[] { currentUserName }));
			db.setTransactionSuccessful();

			if (threadCheck) {

				notifyThreadChange(context);
			}

		} finally {

			if (cursorTemp != null) {
				cursorTemp.close();
			}

			db.endTransaction();
		}
		return updateRows;
	}


	/**
	 * Must run before the messages row is written, because it compares the stored read flag and
	 * date with the incoming values. It applies cheap in-place fixes for these exact shapes:
	 * {read}, {status}, {type, status}, {body}, {body, type} and {body, upload_proportion}. It
	 * returns true only when the message and thread both exist but the shape is none of those,
	 * which tells the caller to rebuild the thread after the write.
	 */
	private static boolean updateThreadWhenUpdateMessage2(Context context,
			SQLiteDatabase db,  long msgId,	ContentValues initialValues) {

		Log.debug("Conversation", "updateThreadWhenUpdateMessage>>>>" + msgId);

		Cursor msgFilter = null;
		Cursor threadCursor = null;
		try {

			String userName = SipProfile.getCurrentAccountUsername(context);
			msgFilter = db.query("messages", null,
					"id=?", new String[] { String.valueOf(msgId) }, null,
					null, null);
			if (msgFilter != null && msgFilter.moveToFirst()) {

				String sender = msgFilter.getString(msgFilter
						.getColumnIndex("sender"));
				String receiver = msgFilter.getString(msgFilter
						.getColumnIndex("receiver"));
				boolean readed = msgFilter.getInt(msgFilter
						.getColumnIndex("read")) == 1;
				long datetime = msgFilter.getLong(msgFilter
						.getColumnIndex("date"));
				String username = !"SELF".equals(sender) ? sender : receiver;

				boolean isUpdateReaded = (initialValues != null
						&& initialValues.size() == 1 && initialValues
						.containsKey("read"));

				boolean isUpdateMsgStatus = (initialValues != null
						&& initialValues.size() == 1 && initialValues
						.containsKey("status"));
				boolean isUpdateBoxTypeStatus = (initialValues != null
						&& initialValues.size() == 2
						&& initialValues.containsKey("type")
					&& initialValues.containsKey("status"));
				boolean isUpdateMsgDate = (initialValues != null
						&& initialValues.size() == 1 && initialValues
						.containsKey("body"))
						|| (initialValues != null && initialValues.size() == 2
								&& initialValues.containsKey("body") && initialValues
								.containsKey("type"));


				boolean isUpdateMsgProgress = (initialValues != null
						&& initialValues.size() == 2 && initialValues
						.containsKey("body")

					&& initialValues.containsKey("upload_proportion"));

				threadCursor = db.rawQuery("select * from conversations where _username=? AND current_username=?",
						new String[] { username, userName });

				if (threadCursor != null) {
					if (threadCursor.moveToFirst()) {

						Conversation model = readFromCursor2(threadCursor);
						if (model != null) {

							if (isUpdateReaded) {

								// Counts change only on a real transition. For example, with
								// unread 3 and a stored unread message now marked read, the count
								// becomes 2; marking an already read message read changes nothing.
								boolean update_value = initialValues.getAsBoolean("read");

								if (readed) {
									if (!update_value) {
										String updateSql2 = "update conversations set unread_count=unread_count+1"
												+ " where unread_count>=0 and _username=? AND current_username=? ;";
										db.execSQL(updateSql2,
												new Object[] { username,userName });
									}
								} else {
									if (update_value) {
										String updateSql3 = "update conversations set unread_count=unread_count-1"
												+ " where unread_count>=1 and _username=? AND current_username=? ;";
										db.execSQL(updateSql3, new Object[] { username,userName });
									}
								}

							} else if (isUpdateMsgStatus) {
								// Status is mirrored only when this message is the thread's
								// latest, recognised by its date equalling the cached timestamp.
								if (datetime == model.getTimestamp()) {
									String updateSql5 = "update conversations set message_status=? where _username=? AND current_username=? ;";
									db.execSQL(updateSql5, new Object[] {
											initialValues
													.getAsInteger("status"),
											username,userName, });
								}
							} else if (isUpdateBoxTypeStatus){
								// The box type and status shown for the thread follow only the
								// latest message, using the same date test.
								if (datetime == model.getTimestamp()) {


									String updateSql6 = "update conversations set message_box_type=?, message_status=? where _username=? AND current_username=? ;";
									db.execSQL(updateSql6, new Object[] {
											initialValues.getAsInteger("type"),
											initialValues.getAsInteger("status"),
											username,userName, });
								}
							} else if (isUpdateMsgDate) {
								// Replaces the preview text when the latest message's body
								// changes; the type is copied too when it came with the body.
								if (datetime == model.getTimestamp()) {

									if(initialValues.containsKey("type")) {
										String updateSql7 = "update conversations set message_text=?, message_box_type=? where _username=? AND current_username=? ;";
										db.execSQL(
												updateSql7,
												new Object[]{
														initialValues
																.getAsString("body"),
														initialValues
																.getAsInteger("type"),
														username, userName,});
									} else {
										String updateSql7 = "update conversations set message_text=? where _username=? AND current_username=? ;";
										db.execSQL(
												updateSql7,
												new Object[]{
														initialValues
																.getAsString("body"),
														username, userName,});
									}
								}
							} else if (isUpdateMsgProgress){
								// During an upload of the latest message, both the preview text
								// and the progress value are refreshed.
								if (datetime == model.getTimestamp()) {

									String updateSql7 = "update conversations set message_text=?, proportion=? where _username=? AND current_username=? ;";
									db.execSQL(
											updateSql7,
											new Object[]{
													initialValues
															.getAsString("body"),
													initialValues
															.getAsInteger("upload_proportion"),
													username, userName,});
								}
							} else {
								// the whole thread has to be recomputed after the update
								return true;
							}
						}
					}
				}
			}
		} finally {

			if (msgFilter != null)
				msgFilter.close();

			if (threadCursor != null)
				threadCursor.close();
		}
		return false;
	}

	/**
	 * Collects the ids of the matching messages and updates each one through
	 * updateMessageByMessageId, which opens its own transaction. Ids already processed stay
	 * updated if a later one fails. No account filter is added here. The return value is the total
	 * number of rows updated, or 0 when nothing matches.
	 */
	public static int updateMessageByCondition(Context context,
											   SQLiteDatabase db,
											   ContentValues initialValues,
											   String selection,
											   String[] selectionArgs)
	{

		Log.debug("Conversation", "updateMessage>>>> " + selection);

		int updateCount = 0;
		Cursor cursor = null;
		try {

			cursor = db.query("messages",
					new String[]{"id"},
					selection,
					selectionArgs,
					null,
					null,
					null
			);

			if (cursor == null) {
				return updateCount;
			}
			//if no message match the condition
			if (!cursor.moveToFirst()) {
				return updateCount;
			}
			do {
				// The id is read with getInt, so the long parameter receives an int-sized value.
				updateCount += updateMessageByMessageId(context, db, initialValues, cursor.getInt(0));
			} while (cursor.moveToNext());
			return  updateCount;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Marks the thread for syncing when any key that feeds a conversation column is present. The
	 * one exception is exactly {upload_proportion}, which updates only the message. The order
	 * matters: the in-place adjustment reads the old row, the update follows, and the rebuild,
	 * when requested, reads the new row.
	 */
	private static int updateMessageByMessageId(Context context,
												SQLiteDatabase db,
												ContentValues initialValues,
												long msgId) {

		Log.debug("Conversation", "updateMessageByMessageId>>>>" + msgId);
		boolean threadCheck = false;

		if (initialValues != null) {

			if (initialValues.containsKey("body")
					|| initialValues.containsKey("read")
					|| initialValues.containsKey("date")
					|| initialValues.containsKey("type")
					|| initialValues.containsKey("status")
					|| initialValues.containsKey("group_from")
					|| initialValues.containsKey("mime_type")
					|| initialValues.containsKey("upload_proportion")) {

				if (!(initialValues.size() == 1 && initialValues
						.containsKey("upload_proportion"))) {

					threadCheck = true;

				}
			}
		}

		int updateCount = 0;
		db.beginTransaction();
		try {

			boolean isNeedUpdateThread = false;

			if (threadCheck) {

				// should update thread if needed
				isNeedUpdateThread = updateThreadWhenUpdateMessage2(context, db,msgId,initialValues);
			}

			// update the row
			updateCount = db.update("messages",
					initialValues,
					"id=?",
					new String[]{String.valueOf(msgId)});


			// The rebuild has to come after the update, or the grouped query would still see the
			// old values.
			if (isNeedUpdateThread) {
				updateThreadByMessageId(context,db,msgId);
			}

			db.setTransactionSuccessful();

			if (threadCheck) {

				// Observers are notified only after the commit mark, and only for updates that
				// could have changed a thread.
				notifyThreadChange(context);
			}

		} finally {

			db.endTransaction();
		}

		return updateCount;
	}

	/**
	 * Updates or creates the thread summary for a message. Writing the message itself is left to
	 * the caller. Returns with no effect when the context, database or values are null, when
	 * sender or receiver is missing, or when the resolved peer name is empty. This method opens no
	 * transaction, so it joins the caller's if one is open.
	 */
	public static void insertMessage(Context context, SQLiteDatabase db,
			ContentValues initialValues) {

		if (context == null || db == null || initialValues == null
				|| !initialValues.containsKey("sender")
				|| !initialValues.containsKey("receiver")) return;

		Log.debug("Conversation", "insertMessages>>>>" + initialValues);

		String currentUserName = SipProfile.getCurrentAccountUsername(context);

		String sender = initialValues.getAsString("sender");
		String receiver = initialValues.getAsString("receiver");
		Boolean mRead = initialValues.getAsBoolean("read");
		String body = initialValues.getAsString("body");
		Integer status = initialValues.getAsInteger("status");
		String mime_type = initialValues.getAsString("mime_type");
		Long msgDate = initialValues.getAsLong("date");
		String group_from = initialValues.getAsString("group_from");
		Integer boxType = initialValues.getAsInteger("type");
		Integer proportion = initialValues.getAsInteger("upload_proportion");

		// Missing optional values default to unread, empty body, status -1, text/plain, the
		// current time, empty group_from, box type 0 and proportion 0.
		if(mRead==null){
			mRead=Boolean.valueOf(false);
		}
		if(body==null){
			body="";
		}
		if (status==null){
			status=Integer.valueOf(-1);
		}
		if(mime_type==null){
			mime_type="text/plain";
		}

		if(msgDate==null){
			msgDate = Long.valueOf(System.currentTimeMillis());
		}

		if(group_from==null){
			group_from = "";
		}

		if(boxType==null){
			boxType = Integer.valueOf(0);
		}

		if(proportion==null){
			proportion = Integer.valueOf(0);
		}
		String username = !"SELF".equals(sender) ? sender : receiver;
		if (TextUtils.isEmpty(username)) {
			return;
		}

		Cursor cursor = null;
		try {

			// update the last message to conversation list
			String selection2 = "_username=? AND current_username=? ";
			cursor = db.rawQuery("select * from conversations where "
					+ selection2 + ";",
					new String[] { username, currentUserName });

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					Conversation model = readFromCursor2(cursor);
					if (model != null) {

						// The inserted message always becomes the thread preview and timestamp,
						// even if its date is older than the cached one. The message count rises
						// by 1, and the unread count rises by 1 only for an unread message; for
						// example, read=false turns unread 2 into 3.
						String updateSql = "update conversations set message_count=message_count+1, message_text=?, unread_count=unread_count+?"
								+ ", timestamp=?, message_type=?, message_status=?, group_from=?, current_username=?, message_box_type=?, proportion=? where "
								+ "_username=? AND current_username=?;";
						db.execSQL(updateSql, new Object[] { body,
								(mRead==null || mRead.booleanValue() ? 0 : 1),
								msgDate, mime_type, status, group_from,
								currentUserName ,boxType,proportion ,
								username, currentUserName });
					}
				} else {

					// A new thread starts with a count of 1 and an unread count of 1 or 0. The pin
					// columns are not listed, so they take whatever the table provides.
					String updateSql = "insert into conversations (_username"
							+ ", message_count, message_text, unread_count, timestamp"
							+ ", message_type, message_status, group_from,current_username,message_box_type,proportion) values(?,?,?,?,?,?,?,?,?,?,?);";

					db.execSQL(updateSql, new Object[] { username, 1, body,
							mRead==null || mRead.booleanValue() ? 0 : 1, msgDate,
							mime_type, status, group_from, currentUserName,boxType,proportion });
				}

				// Notification happens after either the update or the insert, but is skipped when
				// the lookup cursor is null.
				notifyThreadChange(context);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getUsername() {

		return username;
	}

	public void setUsername(String username) {

		this.username = username;
	}

	/**
	 * @return the currentUsername
	 */
	public String getCurrentUsername() {
		return currentUsername;
	}

	/**
	 * @param currentUsername
	 *            the currentUsername to set
	 */
	public void setCurrentUsername(String currentUsername) {
		this.currentUsername = currentUsername;
	}

	public int getMessageCount() {

		return messageCount;
	}

	public void setMessageCount(int messageCount) {

		this.messageCount = messageCount;
	}

	public String getMessageText() {

		return messageText;
	}

	public void setMessageText(String messageText) {

		this.messageText = messageText;
	}

	public int getUnreadCount() {

		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {

		this.unreadCount = unreadCount;
	}

	public long getTimestamp() {

		return timestamp;
	}

	public void setTimestamp(long timestamp) {

		this.timestamp = timestamp;
	}

	public String getMessageType() {

		return messageType;
	}

	public void setMessageType(String messageType) {

		this.messageType = messageType;
	}

	public int getMessageStatus() {

		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {

		this.messageStatus = messageStatus;
	}

	/**
	 * Fields are separated by single spaces, and the timestamp uses SimpleDateFormat's default
	 * locale pattern. The filtered flag is written with a leading space, so a double space appears
	 * before it.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("" + username).append(" ");
		sb.append("" + messageCount).append(" ");
		sb.append("" + messageText).append(" ");
		sb.append("" + unreadCount).append(" ");
		SimpleDateFormat df = new SimpleDateFormat();
		sb.append(df.format(new Date(timestamp))).append(" ");
		sb.append("" + messageType).append(" ");
		sb.append("" + messageStatus).append(" ");
		sb.append("" + groupFrom).append(" ");
		sb.append(filtered ? " filtered" : " not filtered").append(" ");
		sb.append("" + messageBoxType).append(" ");
		sb.append("" + proportion);
		return sb.toString();
	}

	public String getGroupFrom() {

		return groupFrom;
	}

	public void setGroupFrom(String groupFrom) {

		this.groupFrom = groupFrom;
	}

	public void setFiltered(boolean isFiltered) {

		filtered = isFiltered;
	}

	public int getMessageBoxType() {
		return messageBoxType;
	}

	public void setMessageBoxType(int messageBoxType) {
		this.messageBoxType = messageBoxType;
	}

	public int getProportion() {
		return proportion;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}


	/**
	 * Keeps peers whose names start with g, plus peers whose names start with none of g, c, m or
	 * s. The net effect excludes only the c, m and s prefixes: "g12" and "alice" are kept, while
	 * "c5" and "sam" are not. SQLite LIKE ignores ASCII case, so "Sam" is excluded as well.
	 */
	public static final ArrayList<String> getRecentThreadUsernames(Context context, int number){
		String where = "current_username=? AND ((_username LIKE 'g%') OR (NOT (_username LIKE 'g%' OR _username LIKE 'c%' OR _username LIKE 'm%' OR _username LIKE 's%' )))";
		String[] whereArgs = new String[]{SipProfile.getCurrentAccountUsername(context)};
		return queryRecentUsernames(context, where, whereArgs, number);
	}

	/**
	 * Same prefix rule without the g branch, so group-prefixed names are dropped as well.
	 */
	public static final ArrayList<String> getRecentOtherUsernames(Context context, int number){
		String where = "current_username=? AND (NOT (_username LIKE 'g%' OR _username LIKE 'c%' OR _username LIKE 'm%' OR _username LIKE 's%' ))";
		String[] whereArgs = new String[]{SipProfile.getCurrentAccountUsername(context)};
		return queryRecentUsernames(context, where, whereArgs, number);
	}

	/**
	 * Only peers whose names start with g, in either case.
	 */
	public static final ArrayList<String> getRecentGroupUsernames(Context context, int number){
		String where = "current_username=? AND (_username LIKE 'g%')";
		String[] whereArgs = new String[]{SipProfile.getCurrentAccountUsername(context)};
		return queryRecentUsernames(context, where, whereArgs, number);
	}

	/**
	 * Returns the peer names of the most recent threads, newest first. A null context gives an
	 * empty list. The limit is carried inside the sort-order argument.
	 */
	private static final ArrayList<String> queryRecentUsernames(Context context,String where, String[] whereArgs, int number){
		ArrayList<String> arrayList = new ArrayList<String>();
		if(context==null) return arrayList;
		Cursor cursor = null;
		try {

			// A count of 1 or less falls back to 20. For example, number 1 returns up to 20 names,
			// while number 5 returns up to 5.
			if(number<=1) {
				number=20;
			}
			cursor = context.getContentResolver().query(threadUri, new String[]{"_username"}, where, whereArgs,"timestamp DESC limit " + number);
			if(cursor!=null){
				int index = cursor.getColumnIndex("_username");
				if(index!=-1){
					while(cursor.moveToNext()){
						arrayList.add(cursor.getString(index));
					}
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return arrayList;
	}

	/**
	 * Pinning stores 1 and the current time; unpinning stores 0 and 0. The write goes through the
	 * content resolver on threadUri and is limited to this peer's row for the current account. A
	 * null context or empty peer name does nothing.
	 */
	public static final void setThreadTop(Context context,String userName,boolean top){
		if(context!=null && !TextUtils.isEmpty(userName)) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("alaways_top",top==true?1:0);
			contentValues.put("top_time",top==true? System.currentTimeMillis():0);
			String where = "current_username=? AND _username=?";
			String[] whereArgs= new String[]{SipProfile.getCurrentAccountUsername(context),userName};
			context.getContentResolver().update(threadUri,contentValues,where,whereArgs);

		}
	}

}
