/*
 * Builds search queries over the EduContacts and SipMessage proxies. The query methods return
 * Cursors capped by a limit, and the loader methods return CursorLoaders with no cap. Contact,
 * group and public-account searches share CONTACT_PROJECTION and differ only in their filters and
 * sort column. Message searches are limited to the current SIP account and plain-text bodies. They
 * either group matches per conversation partner with a count or, given a username, list that
 * partner's individual matches. Every method returns null when the constraint is empty.
 */
package com.zenvono.ui.messages.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.zenvono.api.EduContacts;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.db.WhereBuilder;

import java.util.ArrayList;

public class MixedSearchHelper {
	/**
	 * Maps each message to the other party: when sender is SELF the receiver becomes username,
	 * otherwise the sender does. The row id is exposed as _id, the column Android cursor adapters
	 * expect.
	 */
	protected final static String[] MESSAGE_PROJECTION = new String[] {
		"case when sender=='SELF' THEN receiver ELSE sender END AS username",
		"body", "mime_type",
		"id AS _id" };
	/**
	 * Same columns plus a per-group message_count, which only makes sense with the GROUP BY
	 * username that the message selections append.
	 */
	protected final static String[] MESSAGE_COUNT_PROJECTION = new String[] {
		"case when sender=='SELF' THEN receiver ELSE sender END AS username",
		"COUNT(*) AS message_count", "body", "mime_type",
		"id AS _id" };
	public final static String[] CONTACT_PROJECTION = new String[] {
			"_id", "display_name",
			"data1", "data2",
			"type", "group_tag"
	};
	
	/**
	 * Returns up to limit rows ordered by sort_key; the limit is appended to the sort-order
	 * string, so it ends up inside the SQL.
	 */
	public static Cursor queryContacts(Context context, CharSequence constraint, int limit) {
		if (context == null || TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		// Trimming means " an " is searched as "an": data1 must start with it ("an%"), while
		// display_name may contain it anywhere ("%an%").
		String selection = String.valueOf(constraint).trim();  
		ArrayList<String> args = new ArrayList<String>(2);
		args.add(selection + "%");
		args.add("%"+selection+"%");
		where.and("data1 LIKE ? OR display_name LIKE ?", args);
		where.and("type=?", String.valueOf(0));
		where.and("group_type=?", String.valueOf(2));
		
		return EduContacts.getProxy().query(
				context, 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"sort_key" + " limit " +  limit);
	}
	

	/**
	 * Same filter and order as queryContacts but without a row cap, for the full result list.
	 */
	public static CursorLoader contactsLoader(Context context, CharSequence constraint) {
		if (context == null || TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		String selection = String.valueOf(constraint).trim();  
		ArrayList<String> args = new ArrayList<String>(2);
		args.add(selection + "%");
		args.add("%"+selection+"%");
		where.and("data1 LIKE ? OR display_name LIKE ?", args);
		where.and("type=?", String.valueOf(0));
		where.and("group_type=?", String.valueOf(2));
		
		CursorLoader cursorLoader = new CursorLoader(
				context,
				EduContacts.getProxy().getContentUri(), 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"sort_key");
		return cursorLoader;
	}
	
	/**
	 * Groups are rows with type 2 whose display_name contains the constraint, ordered by
	 * group_tag.
	 */
	public static Cursor queryGroups(Context context, CharSequence constraint, int limit) {
		if (TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		String selection = String.valueOf(constraint).trim();  
		where.and("display_name LIKE ?", "%" + selection + "%")
			.and("type=?", String.valueOf(2));
		
		return EduContacts.getProxy().query(
				context, 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"group_tag" + " limit " +  limit);
	}
	
	public static CursorLoader groupsLoader(Context context, CharSequence constraint) {
		if (context == null || TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		String selection = String.valueOf(constraint).trim();  
		where.and("display_name LIKE ?", "%" + selection + "%")
			.and("type=?", String.valueOf(2));
		
		CursorLoader cursorLoader = new CursorLoader(
				context,
				EduContacts.getProxy().getContentUri(), 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"group_tag");
		return cursorLoader;
	}
	
	/**
	 * Public accounts are rows with type 0 and group_type 1, excluding rows whose is_deleted is
	 * "1", ordered by group_tag.
	 */
	public static Cursor queryPublicAccounts(Context context, CharSequence constraint, int limit) {
		if (TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		String selection = String.valueOf(constraint).trim();  
		where.and("display_name LIKE ?", "%" + selection + "%")
			.and("type=?", String.valueOf(0))
			.and("group_type=?", String.valueOf(1))
			.and("is_deleted!=?", "1");
		
		return EduContacts.getProxy().query(
				context, 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"group_tag" + " limit " +  limit);
	}
	
	public static CursorLoader publicAccountsLoader(Context context, CharSequence constraint) {
		if (TextUtils.isEmpty(constraint))
			return null;
		WhereBuilder where = new WhereBuilder();
		String selection = String.valueOf(constraint).trim();  
		where.and("display_name LIKE ?", "%" + selection + "%")
			.and("type=?", String.valueOf(0))
			.and("group_type=?", String.valueOf(1))
			.and("is_deleted!=?", "1");
		
		CursorLoader cursorLoader = new CursorLoader(
				context,
				EduContacts.getProxy().getContentUri(), 
				CONTACT_PROJECTION, 
				where.getWhereClause(), 
				where.getWhereArgs(), 
				"group_tag");
		return cursorLoader;
	}
	
	/**
	 * Returns at most limit conversation partners, newest first, each with how many of the current
	 * account's plain-text messages contain the constraint.
	 */
	public static Cursor queryMessages(Context context, CharSequence constraint, int limit) {
		if (context == null || TextUtils.isEmpty(constraint))
			return null;
		String selection = String.valueOf(constraint).trim();  
		String param = "%"+selection+"%";
		//get current sip username, it restricts the search to the current account
		String currentSipAccount = SipProfile.getCurrentAccountUsername(context);
		
		StringBuilder whereSb = new StringBuilder();
		// The selection closes a parenthesis after the LIKE and opens one before username. It is
		// therefore valid SQL only where the selection gets wrapped in parentheses, which then
		// reads WHERE (...) GROUP BY (username).
		whereSb.append("current_username").append("=? AND ")
			.append("mime_type").append("=?");
		whereSb.append(" AND ").append("body").append(" LIKE ? )");
		whereSb.append(" group by (").append("username"); 
		return SipMessage.getProxy().query(
				context, 
				MESSAGE_COUNT_PROJECTION, 
				whereSb.toString(),
				new String[]{currentSipAccount, "text/plain", param},
				"date" + " DESC limit " + limit);
	}
	
	/**
	 * condition is a conversation partner's username; when it is null or empty, the grouped
	 * per-partner form is built instead.
	 */
	public static CursorLoader messagesLoader(Context context, CharSequence constraint,String condition) {
		if (context == null || TextUtils.isEmpty(constraint))
			return null;
		String selection = String.valueOf(constraint).trim();  
		String param = "%"+selection+"%";
		//get current sip username, it restricts the search to the current account
		String currentSipAccount = SipProfile.getCurrentAccountUsername(context);
		StringBuilder whereSb = new StringBuilder();
		CursorLoader cursorLoader = null;
		//if there is condition, clause make a little difference
		if(!TextUtils.isEmpty(condition)) {
			// The argument array must follow the placeholder order: account, mime type, username,
			// then the LIKE pattern.
			whereSb.append("current_username").append("=?")
				.append("AND ").append("mime_type").append("=? ") 
				.append(" AND ").append("username").append("=?")
				.append(" AND ").append("body").append(" LIKE ? ");
			cursorLoader = new CursorLoader(
					context,
					SipMessage.getProxy().getContentUri(), 
					MESSAGE_PROJECTION, 
					whereSb.toString(), 
					new String[]{currentSipAccount, "text/plain",  condition,param}, 
					"date" + " DESC");
		} else {
			// Same parenthesis-based grouping as queryMessages, giving one row per partner with
			// message_count.
			whereSb.append("current_username").append("=? AND ")
				.append("mime_type").append("=?");
			whereSb.append(" AND ").append("body").append(" LIKE ? )");
			whereSb.append(" group by (").append("username"); 
			cursorLoader = new CursorLoader(
					context,
					SipMessage.getProxy().getContentUri(), 
					MESSAGE_COUNT_PROJECTION, 
					whereSb.toString(), 
					new String[]{currentSipAccount, "text/plain", param}, 
					"date" + " DESC");
		}
		return cursorLoader;
	}
}
