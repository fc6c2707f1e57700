/*
 * Creates the app's SQLite schema and migrates it to the current version. DatabaseHelper extends
 * SQLiteOpenHelper. Its onCreate builds every table, the message and contact indexes, and the
 * merged contacts view. Its onUpgrade runs version-gated steps in ascending order and then calls
 * onCreate again. Because onCreate uses IF NOT EXISTS, that last call adds any table an older
 * database still lacks. The static DBAdapter helpers do the shared work: adding columns, creating
 * indexes and the view, rebuilding and refilling conversations, and backfilling current_username
 * in messages and calllogs from the first accounts row. The columns added in the step for 104 must
 * exist before the backfill in the step for 106 runs.
 */
package com.zenvono.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvono.R;
import com.zenvono.api.SipUri;
import com.zenvono.ui.messages.Conversation;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static helpers that DatabaseHelper calls during onCreate and onUpgrade; each one
 * works on the SQLiteDatabase passed in and leaves opening, closing and transactions to
 * SQLiteOpenHelper.
 */
public class DBAdapter {
	//fill the current_username column of table messages
	static void updateMessageCurrentUsername(SQLiteDatabase db){
		// First blanks the column in every row, so rows that none of the later statements match
		// end up with '' rather than an old value; the three steps after it must run in this
		// order.
		db.execSQL("UPDATE messages set current_username ='';");
		// Rows with an empty receiver take the username of the first accounts row, so the next
		// statement can copy a real receiver into current_username.
		db.execSQL("UPDATE messages set receiver=? WHERE receiver=''", new String[]{getAccountUsername(db)});
		// Incoming rows (sender other than 'SELF') take receiver as current_username, except
		// receivers starting with 'g'; SQLite's LIKE ignores ASCII case, so a leading 'G' is
		// excluded too and those rows keep ''.
		db.execSQL("UPDATE messages set current_username = receiver WHERE sender != 'SELF' AND receiver NOT LIKE 'g%';");
		// Outgoing rows are handled in Java, one row at a time, because the username has to be
		// taken out of the contact value by SipUri.getUserName, which SQL cannot call.
		Cursor cContacts = db.rawQuery("SELECT  id, contact from messages where sender = 'SELF'", null);
		if(cContacts != null){
			// Ids and contacts are gathered and the cursor is closed before any UPDATE runs, so
			// the query result is fully read before the table it reads from is written.
			Map<Integer, String> map = new HashMap<Integer, String>();
			int id_column = cContacts.getColumnIndex("id");
			int contact_column = cContacts.getColumnIndex("contact");
			while(cContacts.moveToNext()){
				map.put(cContacts.getInt(id_column), cContacts.getString(contact_column));
			}
			cContacts.close();
			// Issues one UPDATE per outgoing message, so the time taken grows with the number of
			// rows sent by 'SELF'.
			for(Integer id:map.keySet()){
				db.execSQL("update messages set current_username=?  where id=?", 
						new Object[]{SipUri.getUserName(map.get(id)), id});
			}
		}
	}
	/**
	 * Writes the first account's username into current_username of every calllogs row; if accounts
	 * has no row, or that username is null or empty, calllogs is left as it was.
	 */
	static void updateCallLogsCurrentUsername(Context context, SQLiteDatabase db){
		// With LIMIT 1 and no ORDER BY, the row used is whichever one SQLite returns first;
		// getAccountUsername reads the same row.
		Cursor c = db.rawQuery("select username from accounts limit 1;", null);
		if(c != null){
			if(c.moveToNext()){
				String accountUserName = c.getString(c.getColumnIndex("username"));
				if(accountUserName != null && !accountUserName.isEmpty()){
					db.execSQL("UPDATE calllogs set current_username=?;", new Object[]{accountUserName});
				}
			}
			// Closes the cursor whether or not a row was found.
			c.close();
		}
	}
	/**
	 * Returns the username column of the first accounts row, or null when the table is empty or
	 * that column holds NULL.
	 */
	private static String getAccountUsername(SQLiteDatabase db){
		String accountUserName = null;
		Cursor c = db.rawQuery("select username from accounts limit 1;", null);
		if(c != null){
			if(c.moveToNext()){
				 accountUserName = c.getString(c.getColumnIndex("username"));
			}
			c.close();
		}
		return accountUserName;
	}
	/**
	 * Sets display_name of every account whose wizard is 'NV' to the string resource
	 * title_account_activity, resolved with the context's resources when the upgrade runs.
	 */
	static void updateAccountDisplayName(Context context, SQLiteDatabase db){
		db.execSQL("update accounts set display_name=? where wizard=?", 
				new Object[]{context.getString(R.string.title_account_activity), "NV"});
	}
	/**
	 * IF NOT EXISTS lets this run from onCreate and from the upgrade step for 86, even on a
	 * database that already has these indexes, without an error.
	 */
	static void createMessageIndexes(SQLiteDatabase db){
		Log.info("SIP ACC_DB", "addIndexOnTableMessage()>>>");
		db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_sender ON messages (sender);");
		db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_receiver ON messages (receiver);");
		db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_type ON messages (type);");
		db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_date ON messages (date);");
	}
	/**
	 * Indexes data1, the contact key also used by the view's GROUP BY and by edu_contacts' primary
	 * key; IF NOT EXISTS makes repeat calls harmless.
	 */
	static void createEduContactsIndex(SQLiteDatabase db){
		Log.info("SIP ACC_DB", "addIndexOnTableEduContacts>>>");
		db.execSQL("CREATE INDEX IF NOT EXISTS edu_contacts_index_data1 ON edu_contacts (data1);");
	}
	
	/**
	 * Merges edu_contacts and user_profile into one row per contact id, keeping the most recently
	 * updated name and avatar.
	 */
	static void createZhiXinContactsView(SQLiteDatabase db){
		Log.info("SIP ACC_DB", "addZhiXinContactsView>>>");
		// The UNION ALL lines up columns by position: _id goes to data1, avatar to data2, cnname
		// to display_name and updatetime to name_last_update_time. Grouping by data1 with MAX
		// makes SQLite take the other bare columns from the row that holds the largest time. For
		// example, an edu_contacts row with time '5' and a user_profile row with time '9' for the
		// same id give the user_profile avatar and cnname. The times are compared as TEXT.
		db.execSQL("CREATE VIEW IF NOT EXISTS view_zhixin_contacts AS  select data1,data2,display_name,MAX(name_last_update_time) as name_last_update_time from ( select data1,data2,display_name,name_last_update_time from edu_contacts union all select _id,avatar,cnname,updatetime from user_profile order by name_last_update_time desc ) group by data1");
	}
	
	/**
	 * Rebuilds conversations from scratch and then lets Conversation.initConversations fill it
	 * from data already in the database; any exception from the fill is logged and swallowed, so
	 * the upgrade goes on and the table may stay partly or fully empty.
	 */
	static void createConversationsTable(Context context, SQLiteDatabase db){
		Log.debug("SIP ACC_DB", "initConversationsTable>>> start");
		// Dropping first means the CREATE below always produces this exact column set, which
		// discards existing rows and any columns added by earlier steps.
		db.execSQL("DROP TABLE IF EXISTS conversations");
		//create table
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS conversations("
						+"_username TEXT,"
						+"current_username TEXT,"
						+"message_count INTEGER,"
						+"message_text TEXT,"
						+"unread_count INTEGER,"
						+"timestamp INTEGER,"
						+"message_type TEXT,"
						+"message_status INTEGER,"
						+"group_from TEXT,"
						+"message_box_type INTEGER,"
						+"proportion INTEGER,"
						+" alaways_top INTEGER DEFAULT 0,"
						+"top_time INTEGER DEFAULT 0,"
						+"PRIMARY KEY (_username, current_username)" +
						");");
		//import data
		try {
			// In the step for 106 this runs after updateMessageCurrentUsername, so the messages it
			// reads already carry current_username.
			Conversation.initConversations(context, db);
		} catch (Exception e) {
			Log.error("SIP ACC_DB", "initConversationsTable>>>", e);
		}
		
		Log.debug("SIP ACC_DB", "initConversationsTable>>> end");
	}
	
	/**
	 * Builds "ALTER TABLE <table> ADD <column> <type>" by concatenation, and every caller passes
	 * literal names. newColumnType may include a DEFAULT clause: with "INTEGER DEFAULT -1", SQLite
	 * gives existing rows -1. Adding a column that already exists throws SQLiteException, which is
	 * why the upgrade steps wrap these calls in try/catch.
	 */
	static void addColumn(SQLiteDatabase db, final String tableName,
			final String newColumnName, final String newColumnType) {
		db.execSQL(new StringBuilder().append("ALTER TABLE ")
				.append(tableName).append(" ADD ").append(newColumnName)
				.append(" ").append(newColumnType).toString());
	}

	/**
	 * SQLiteOpenHelper opens DATABASE_NAME and runs onCreate for a new file, or onUpgrade when the
	 * stored version is lower than DATABASE_VERSION, inside a transaction; an exception that
	 * escapes either method rolls that transaction back.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper{
		
		/**
		 * Used by the upgrade steps that need string resources or that pass it to
		 * Conversation.initConversations.
		 */
		private Context context;
		//updagrate database need add code to onUpgrade method
		static final int DATABASE_VERSION = 119;

		/**
		 * Name of the SQLite file that SQLiteOpenHelper creates or opens for this app.
		 */
		static final String DATABASE_NAME = "com.zenvono.db";

		/**
		 * Raising DATABASE_VERSION above 119 is what makes installed copies run onUpgrade; each
		 * raise needs a matching "oldVersion < N" block placed before the final onCreate call.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Builds the whole current schema. Because every statement uses IF NOT EXISTS, onUpgrade
		 * can call this at the end to create missing tables without changing existing ones. It
		 * never alters a table that already exists, so new columns on an existing table also need
		 * an addColumn step in onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The trailing //N notes give each column's 0-based position, which is also its index
			// in a SELECT * cursor; adding a column anywhere but the end shifts every later
			// number.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS accounts (" + 
					"id INTEGER PRIMARY KEY AUTOINCREMENT," +  //0
					"active INTEGER," + //1
					"wizard TEXT," + //2
					"display_name TEXT," +  //3
					"priority INTEGER," + //4
					"acc_id TEXT NOT NULL," + //5
					"reg_uri TEXT," + //6
					"mwi_enabled BOOLEAN," + //7
					"publish_enabled INTEGER," + //8
					"reg_timeout INTEGER," + //9
					"ka_interval INTEGER," + //10
					"pidf_tuple_id TEXT," + //11
					"force_contact TEXT," + //12
					"allow_contact_rewrite INTEGER," + //13
					"contact_rewrite_method INTEGER," + //14
					"contact_params TEXT," + //15
					"contact_uri_params TEXT," + //16
					"transport INTEGER," + //17
					"default_uri_scheme TEXT," + //18
					"use_srtp INTEGER," + //19
					"use_zrtp INTEGER," + //20
					"proxy TEXT," + //21
					"reg_use_proxy INTEGER," + //22
					"realm TEXT," + //23
					"scheme TEXT," + //24
					"username TEXT," + //25
					"datatype INTEGER," + //26
					"data TEXT," + //27
					"initial_auth INTEGER," + //28
					"auth_algo TEXT," + //29
					"sip_stack INTEGER," + //30
					"vm_nbr TEXT," + //31
					"reg_dbr INTEGER," + //32
					"try_clean_reg INTEGER," + //33
					"use_rfc5626 INTEGER DEFAULT 1," +//34
					"rfc5626_instance_id TEXT," +//35
					"rfc5626_reg_id TEXT," +//36
					"vid_in_auto_show INTEGER DEFAULT -1," +//37
					"vid_out_auto_transmit INTEGER DEFAULT -1," +//38
					"rtp_port INTEGER DEFAULT -1," +//39
					"rtp_enable_qos INTEGER DEFAULT -1," +//40
					"rtp_qos_dscp INTEGER DEFAULT -1," +//41
					"rtp_bound_addr TEXT," +//42
					"rtp_public_addr TEXT," +//43
					"android_group TEXT," +//44
					"allow_via_rewrite INTEGER DEFAULT 0," +//45
					"sip_stun_use INTEGER DEFAULT -1," +//46
					"media_stun_use INTEGER DEFAULT -1," +//47
					"ice_cfg_use INTEGER DEFAULT -1," +//48
					"ice_cfg_enable INTEGER DEFAULT 0," +//49
					"turn_cfg_use INTEGER DEFAULT -1," +//50
					"turn_cfg_enable INTEGER DEFAULT 0," +//51
					"turn_cfg_server TEXT," +//52
					"turn_cfg_user TEXT," +//53
					"turn_cfg_pwd TEXT," +//54
					"ipv6_media_use INTEGER DEFAULT 0," +//55
					"wizard_data TEXT" +//56
					");"
					);

			// current_username holds the account username that each call log row belongs to,
			// filled by updateCallLogsCurrentUsername during upgrades.
			db.execSQL("CREATE TABLE IF NOT EXISTS calllogs (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"name TEXT," +
					"numberlabel TEXT," +
					"numbertype INTEGER," +
					"date INTEGER," +
					"duration INTEGER," +
					"new INTEGER," +
					"number TEXT," +
					"type INTEGER," +
					"username TEXT," +
					"current_username TEXT,"+
					"account_id INTEGER," +
					"status_code INTEGER," +
					"is_sync BOOLEAN DEFAULT 0," +
					"call_mode INTEGER DEFAULT 0," +
					"status_text TEXT);"
					);

			//call filters
			db.execSQL("CREATE TABLE IF NOT EXISTS outgoing_filters (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"priority INTEGER," +
					"account INTEGER," +
					"matches TEXT," +
					"replace TEXT," +
					"action INTEGER" +
					");"
					);
			// current_username is filled during upgrades by updateMessageCurrentUsername; the
			// indexes on sender, receiver, type and date are added afterwards by
			// createMessageIndexes.
			db.execSQL("CREATE TABLE IF NOT EXISTS messages (" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sender TEXT," +
					"receiver TEXT," +
					"current_username TEXT," +
					"contact TEXT," +
					"body TEXT," +
					"mime_type TEXT," +
					"type INTEGER," +
					"date INTEGER," +
					"send_date TEXT," +
					"status INTEGER," +
					"read BOOLEAN," +
					"full_sender TEXT," +
					"file_path TEXT DEFAULT '' ," +
					"group_from TEXT," +
					"upload_proportion INTEGER," +
					"audio_read BOOLEAN " +
					");"
					);
			// The composite key (data1, group_tag) lets one contact appear once per group tag;
			// this definition must match the CREATE statements in the upgrade steps for 80 and 81.
			db.execSQL("CREATE TABLE IF NOT EXISTS edu_contacts (" +
					"_id INTEGER ," +
					"contact_id INTEGER ," +
					"display_name TEXT," +
					"data1 TEXT ," +
					"data2 TEXT DEFAULT ''," +
					"is_sync BOOLEAN DEFAULT 0," +
					"read_only BOOLEAN DEFAULT 1," +
					"type INTEGER DEFAULT 0," +
					"members TEXT," +
					"decs TEXT," +
					"admin TEXT," +
					"name_last_update_time TEXT," +
					"is_deleted BOOLEAN DEFAULT 0," +
					"group_type INTEGER DEFAULT 2," +
					"group_tag TEXT ," +
					"group_sort_key TEXT ," +
					"sort_key TEXT DEFAULT ''," +
					"PRIMARY KEY(data1,group_tag)" +
					");"
					);
			// Has no primary key, so identical rows can be inserted more than once.
			db.execSQL("CREATE TABLE IF NOT EXISTS edu_app_detail (" +
					"_id INTEGER ," +
					"contact_id INTEGER ," +
					"display_name TEXT," +
					"data1 TEXT DEFAULT ''," +
					"data2 TEXT DEFAULT ''," +
					"data3 INTEGER DEFAULT 0," +
					"sort_key TEXT DEFAULT ''" +
					");"
					);
			// name is the primary key, so a second insert with the same name fails unless the
			// insert resolves the conflict.
			db.execSQL("CREATE TABLE IF NOT EXISTS edu_applist (" +
					"_id INTEGER ," +
					"contact_id INTEGER ," +
					"type INTEGER DEFAULT 4," +
					"name TEXT PRIMARY KEY," +
					"data2 TEXT DEFAULT ''," +
					"data1 TEXT DEFAULT ''," +
					"data TEXT DEFAULT ''" +
					");"
					);
			// id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid; account_username
			// separates rows by account and was added in the step for 99.
			db.execSQL("CREATE TABLE IF NOT EXISTS circle (" +
					"id INTEGER PRIMARY KEY," +
					"title TEXT DEFAULT ''," +
					"type INTEGER DEFAULT 0," +
					"content TEXT DEFAULT ''," +
					"files TEXT DEFAULT ''," +
					"publisher TEXT DEFAULT ''," +
					"publishTime INTEGER DEFAULT 0," +
					"publisherName TEXT DEFAULT ''," +
					"publisherCnname TEXT DEFAULT ''," +
					"comments TEXT DEFAULT ''," +
					"source TEXT DEFAULT ''," +
					"url TEXT DEFAULT ''," +
					"headUrl TEXT DEFAULT ''," +
					"scoreDec TEXT DEFAULT ''," +
					"scoreUrl TEXT DEFAULT ''," +
					"account_username TEXT DEFAULT ''," +
					"version TEXT DEFAULT ''" +
					");"
					);
			// _id is the key that view_zhixin_contacts uses as data1; cash is a TEXT column with a
			// numeric default.
			db.execSQL("CREATE TABLE IF NOT EXISTS user_profile (" +
					"_id TEXT PRIMARY KEY ," +
					"cash TEXT DEFAULT 0.00," +
					"cnname TEXT DEFAULT ''," +
					"updatetime TEXT," +
					"avatar TEXT DEFAULT ''," +
					"admins TEXT," +
					"accept_msg BOOLEAN DEFAULT 1" +
					");"
					);
			// One row per username, enforced by the primary key.
			db.execSQL("CREATE TABLE IF NOT EXISTS message_notify_filter (" +
					"username TEXT PRIMARY KEY " +
					");"
					);
			// Has no key, so more than one row may share the same id.
			db.execSQL("CREATE TABLE IF NOT EXISTS action_menu (" +
					"id TEXT," +
					"menu TEXT," +
					"last_sync_time TEXT" +
					");"
					);
			// Must stay identical to the definition in createConversationsTable, because both
			// paths can create the table.
			db.execSQL("CREATE TABLE IF NOT EXISTS conversations(" +
					"_username TEXT," +
					"current_username TEXT," +
					"message_count INTEGER," +
					"message_text TEXT," +
					"unread_count INTEGER," +
					"timestamp INTEGER," +
					"message_type TEXT," +
					"message_status INTEGER," +
					"group_from TEXT," +
					"message_box_type INTEGER," +
					"proportion INTEGER," +
					" alaways_top INTEGER DEFAULT 0," +
					"top_time INTEGER DEFAULT 0," +
					"PRIMARY KEY (_username, current_username)" +
					");"
					);
			// No upgrade step creates this table, so on an upgraded database it comes from the
			// onCreate call at the end of onUpgrade.
			db.execSQL("CREATE TABLE IF NOT EXISTS work (" +
					"id INTEGER PRIMARY KEY," +
					"title TEXT DEFAULT ''," +
					"type INTEGER DEFAULT 0," +
					"log_type INTEGER DEFAULT 0," +
					"can_approve INTEGER DEFAULT 1," +
					"content TEXT DEFAULT ''," +
					"files TEXT DEFAULT ''," +
					"approverNames TEXT DEFAULT ''," +
					"approvers TEXT DEFAULT ''," +
					"publishTime INTEGER DEFAULT 0," +
					"publisher TEXT DEFAULT ''," +
					"publisherName TEXT DEFAULT ''," +
					"comments TEXT DEFAULT ''," +
					"actions TEXT DEFAULT ''," +
					"source TEXT DEFAULT ''," +
					"url TEXT DEFAULT ''," +
					"headUrl TEXT DEFAULT ''," +
					"account_username TEXT DEFAULT ''," +
					"isApproved INTEGER DEFAULT 0," +
					"status INTEGER DEFAULT 0," +
					"linkman TEXT DEFAULT ''," +
					"label TEXT DEFAULT ''," +
					"version TEXT DEFAULT ''" +
					");"
					);
			// Runs after all the CREATE TABLE statements, so the indexed tables and the two tables
			// the view reads already exist.
			DBAdapter.createMessageIndexes(db);
			DBAdapter.createEduContactsIndex(db);
			DBAdapter.createZhiXinContactsView(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each "oldVersion < N" block is its own if, not else-chained, so an older database
			// runs every later block in ascending order. For example, oldVersion 100 runs the
			// blocks for 102, 104, 106, 107, 108, 112, 114, 115, 118 and 119.
			Log.info("SIP ACC_DB", "Upgrading database from version " + oldVersion + " to " + newVersion);

			// Below 1, every table and the view are dropped and rebuilt empty by onCreate, so all
			// stored data is lost.
			if (oldVersion < 1) {
				db.execSQL("DROP TABLE IF EXISTS accounts");
				db.execSQL("DROP TABLE IF EXISTS calllogs");
				db.execSQL("DROP TABLE IF EXISTS outgoing_filters");
				db.execSQL("DROP TABLE IF EXISTS messages");
				db.execSQL("DROP TABLE IF EXISTS edu_contacts");
				db.execSQL("DROP TABLE IF EXISTS edu_app_detail");
				db.execSQL("DROP TABLE IF EXISTS edu_applist");
				db.execSQL("DROP TABLE IF EXISTS circle");
				db.execSQL("DROP TABLE IF EXISTS user_profile");
				db.execSQL("DROP TABLE IF EXISTS message_notify_filter");
				db.execSQL("DROP TABLE IF EXISTS action_menu");
				db.execSQL("DROP TABLE IF EXISTS conversations");
				db.execSQL("DROP VIEW IF EXISTS view_zhixin_contacts");
				this.onCreate(db);
			}else{
				if (oldVersion < 5) {
					// Most steps catch SQLiteException and only log it, so a failing statement
					// (often a column that already exists) neither stops later steps nor aborts
					// the upgrade transaction.
					try {
						db.execSQL("ALTER TABLE accounts ADD ka_interval INTEGER");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				// The table is left absent here; the onCreate call at the end recreates it empty.
				if (oldVersion < 6) {
					db.execSQL("DROP TABLE IF EXISTS outgoing_filters");
				}

				if (oldVersion < 10) {
					try {
						db.execSQL("ALTER TABLE accounts ADD allow_contact_rewrite INTEGER");
						db.execSQL("ALTER TABLE accounts ADD contact_rewrite_method INTEGER");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 13) {
					try {
						// If an ALTER or UPDATE in this block throws, the statements after it are
						// skipped and the error is only logged.
						db.execSQL("ALTER TABLE accounts ADD transport INTEGER");
						
						//move previous config to transport
						db.execSQL("UPDATE accounts SET transport=1 WHERE prevent_tcp=1");
						db.execSQL("UPDATE accounts SET transport=2 WHERE use_tcp=1");
						db.execSQL("UPDATE accounts SET transport=0 WHERE use_tcp=0 AND prevent_tcp=0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 17) {
					try {
						db.execSQL("UPDATE accounts SET ka_interval=0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				// Turns every transport value of 0, including the ones just set in the step for
				// 13, into 1.
				if (oldVersion < 18) {
					try {
						db.execSQL("UPDATE accounts SET transport=1 WHERE transport=0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 22) {
					try {
						db.execSQL("ALTER TABLE accounts ADD reg_use_proxy INTEGER");
						// Sets every existing row explicitly, because a column added without a
						// DEFAULT is NULL in old rows.
						db.execSQL("UPDATE accounts SET reg_use_proxy=3");
						
						db.execSQL("ALTER TABLE accounts ADD sip_stack INTEGER");
						db.execSQL("UPDATE accounts SET sip_stack=0");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 23) {
					try {
						db.execSQL("ALTER TABLE accounts ADD use_zrtp INTEGER");
						db.execSQL("UPDATE accounts SET use_zrtp=-1");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 24) {
					try {
						db.execSQL("ALTER TABLE accounts ADD vm_nbr TEXT");
						db.execSQL("UPDATE accounts SET vm_nbr=''");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 25) {
					try {
						db.execSQL("ALTER TABLE messages ADD full_sender TEXT");
						// Old rows copy sender into full_sender, so the column is never NULL for
						// messages stored before it existed.
						db.execSQL("UPDATE messages SET full_sender=sender");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 26) {
					try {
						// The DEFAULT covers rows inserted later; the UPDATE also sets the old
						// rows.
						DBAdapter.addColumn(db, "accounts", "reg_dbr", "INTEGER DEFAULT -1");
						db.execSQL("UPDATE accounts SET reg_dbr=-1");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 27) {
					try {
						DBAdapter.addColumn(db, "accounts", "try_clean_reg", "INTEGER DEFAULT 0");
						db.execSQL("UPDATE accounts SET try_clean_reg=0");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 28) {
					try {
						DBAdapter.addColumn(db, "calllogs", "account_id", "INTEGER");
						DBAdapter.addColumn(db, "calllogs", "status_code", "INTEGER");
						db.execSQL("UPDATE calllogs SET status_code=200");
						DBAdapter.addColumn(db, "calllogs", "status_text", "TEXT");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				if (oldVersion < 30) {
					// All these columns sit in one try, so the first failure skips the rest. For
					// example, if rtp_port already exists, rtp_enable_qos through rtp_bound_addr
					// are not added by this step.
					try {
						DBAdapter.addColumn(db, "accounts", "use_rfc5626", "INTEGER DEFAULT 1");
						DBAdapter.addColumn(db, "accounts", "rfc5626_instance_id", "TEXT");
						DBAdapter.addColumn(db, "accounts", "rfc5626_reg_id", "TEXT");
						
						DBAdapter.addColumn(db, "accounts", "vid_in_auto_show", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "vid_out_auto_transmit", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "rtp_port", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "rtp_enable_qos", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "rtp_qos_dscp", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "rtp_public_addr", "TEXT");
						DBAdapter.addColumn(db, "accounts", "rtp_bound_addr", "TEXT");
						
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				// This runs when upgrading from version 30 or earlier. Existing rows are marked
				// 'text/plain'.
				if (oldVersion < 31) {
					try {
						DBAdapter.addColumn(db, "messages", "mime_type", "TEXT");
						db.execSQL("UPDATE messages SET mime_type='text/plain'");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 32) {
					try {
						DBAdapter.addColumn(db, "accounts", "android_group", "TEXT");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 33) {
					try {
						DBAdapter.addColumn(db, "accounts", "allow_via_rewrite", "INTEGER DEFAULT 0");
						db.execSQL("UPDATE accounts SET allow_via_rewrite=0");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 34) {
					try {
						DBAdapter.addColumn(db, "accounts", "sip_stun_use", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "media_stun_use", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "ice_cfg_use", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "ice_cfg_enable", "INTEGER DEFAULT 0");
						DBAdapter.addColumn(db, "accounts", "turn_cfg_use", "INTEGER DEFAULT -1");
						DBAdapter.addColumn(db, "accounts", "turn_cfg_enable", "INTEGER DEFAULT 0");
						DBAdapter.addColumn(db, "accounts", "turn_cfg_server", "TEXT");
						DBAdapter.addColumn(db, "accounts", "turn_cfg_user", "TEXT");
						DBAdapter.addColumn(db, "accounts", "turn_cfg_pwd", "TEXT");

						// Writes the same values the DEFAULT clauses give, for every existing row.
						db.execSQL("UPDATE accounts SET sip_stun_use=-1");
						db.execSQL("UPDATE accounts SET media_stun_use=-1");
						db.execSQL("UPDATE accounts SET ice_cfg_use=-1");
						db.execSQL("UPDATE accounts SET ice_cfg_enable=0");
						db.execSQL("UPDATE accounts SET turn_cfg_use=-1");
						db.execSQL("UPDATE accounts SET turn_cfg_enable=0");
						
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 35) {
					try {
						DBAdapter.addColumn(db, "accounts", "ipv6_media_use", "INTEGER DEFAULT 0");
						db.execSQL("UPDATE accounts SET ipv6_media_use=0");
						Log.debug("SIP ACC_DB", "Upgrade done");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 36) {
					try {
						// "WHERE 1" matches every row, so all accounts get 1 first; then those
						// with contact_rewrite_method=1 are reset to 0.
						db.execSQL("UPDATE accounts SET try_clean_reg=1 WHERE 1");
						db.execSQL("UPDATE accounts SET try_clean_reg=0 WHERE contact_rewrite_method=1");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}				
				}
				
				if (oldVersion < 37) {
					try {
						DBAdapter.addColumn(db, "accounts", "initial_auth", "INTEGER DEFAULT 0");
						DBAdapter.addColumn(db, "accounts", "auth_algo", "TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}				
				}
				
				if (oldVersion < 38) {
					try {
						DBAdapter.addColumn(db, "accounts", "wizard_data", "TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}				
				}
				
				if (oldVersion < 39) {
					try {
						db.execSQL("ALTER TABLE accounts ADD default_uri_scheme TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 40) {
					try {
						// The DEFAULT '' gives existing messages an empty file_path instead of
						// NULL.
						DBAdapter.addColumn(db, "messages", "file_path", "TEXT DEFAULT '' ");					
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 42) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "data2", "TEXT DEFAULT '' ");					
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}	
				}
				
				if (oldVersion < 45) {
					try {
						DBAdapter.addColumn(db, "edu_app_detail", "data3", "INTEGER DEFAULT 0");					
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}	
				}
				
				if (oldVersion < 46) {
					try {
						DBAdapter.addColumn(db, "messages", "upload_proportion", "INTEGER DEFAULT 0");					
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}	
				}
				
				if (oldVersion < 48) {
					try {
						// Adds username to calllogs; without a DEFAULT, existing rows hold NULL.
						DBAdapter.addColumn(db, "calllogs", "username", "TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 51) {
					try {
						//add accept_msg
						db.execSQL("DROP TABLE IF EXISTS user_profile");
						db.execSQL("CREATE TABLE IF NOT EXISTS user_profile (_id TEXT PRIMARY KEY ,cash TEXT DEFAULT 0.00,cnname TEXT DEFAULT '',updatetime TEXT,avatar TEXT DEFAULT '',admins TEXT,accept_msg BOOLEAN DEFAULT 1);");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 52) {
					try {
						DBAdapter.addColumn(db, "circle", "headUrl", "TEXT DEFAULT ''");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 53) {
					try {
						// The step for 51 already creates these columns, so on databases that ran
						// it these ALTERs throw and the error is caught and logged.
						DBAdapter.addColumn(db, "user_profile", "cash", "TEXT DEFAULT 0.00 ");	
						DBAdapter.addColumn(db, "user_profile", "cnname", "TEXT DEFAULT '' ");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 54) {
					try {
						DBAdapter.addColumn(db, "messages", "group_from", "TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 57) {
					try {
						// Each call passes a type that starts with a space, which only adds
						// whitespace to the built ALTER statement.
						DBAdapter.addColumn(db, "calllogs", "is_sync", " BOOLEAN DEFAULT 0");
						DBAdapter.addColumn(db, "edu_contacts", "is_sync", " BOOLEAN DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 58){
					try {
						Log.debug("SIP ACC_DB", "Upgrade 58");
						// For accounts whose wizard is 'NV', copies reg_uri into proxy.
						db.execSQL("UPDATE accounts SET proxy=reg_uri where wizard='NV'");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 59) {
					try {
						DBAdapter.addColumn(db, "calllogs", "call_mode", " INTEGER DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 60) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "type", " INTEGER DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 65) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "members", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 66) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "decs", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 67) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "admin", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 70) {
					try {
						// Builds proxy and reg_uri by concatenating the values from
						// CustomDistribution into the SQL text; the same statement runs again in
						// the step for 84, so databases below 70 run it twice.
						db.execSQL("UPDATE accounts SET proxy='sip:"+CustomDistribution.getNvWizardInfo()+"' WHERE reg_uri='sip:" + 
								CustomDistribution.getServerHost() + "'");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if (oldVersion < 71) {
					try {
						DBAdapter.addColumn(db, "edu_contacts", "is_deleted", " BOOLEAN DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 72){
					try {
						// The type is passed exactly as written here; the later edu_contacts
						// rebuilds define this column as TEXT.
						DBAdapter.addColumn(db, "edu_contacts", "name_last_update_time", " BOOLEAN DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 74){
					try {
						DBAdapter.addColumn(db, "edu_contacts", "group_type", " INTEGER DEFAULT 2");
						DBAdapter.addColumn(db, "edu_contacts", "group_tag", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				// Empties edu_contacts, so the contacts have to be loaded again after the upgrade.
				if(oldVersion < 75){
					try {
						//delete all datas of contacts
						db.execSQL("DELETE FROM edu_contacts");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 76){
					try {
						DBAdapter.addColumn(db, "edu_contacts", "read_only", " BOOLEAN DEFAULT 1");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 77){
					try {
						//delete all datas of contacts
						db.execSQL("DELETE FROM edu_contacts");
						// Runs after the DELETE, so the new column starts out on an empty table.
						DBAdapter.addColumn(db, "edu_contacts", "group_sort_key", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 78){
					try {
						DBAdapter.addColumn(db, "user_profile", "updatetime", " TEXT");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 79){
					try {
						// Catches SQLException, the parent of SQLiteException, so the same
						// failures are logged.
						DBAdapter.addColumn(db, "edu_contacts", "accpet_msg", " BOOLEAN DEFAULT 1");
					} catch (SQLException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 80){
					try {
						// Replaces edu_contacts with the current column set and the (data1,
						// group_tag) key, dropping all rows and every column added by earlier
						// steps. If the DROP throws, the CREATE is skipped, and the final onCreate
						// call still creates the table.
						db.execSQL("DROP TABLE edu_contacts");
						db.execSQL("CREATE TABLE IF NOT EXISTS edu_contacts (_id INTEGER ,contact_id INTEGER ,display_name TEXT,data1 TEXT ,data2 TEXT DEFAULT '',is_sync BOOLEAN DEFAULT 0,read_only BOOLEAN DEFAULT 1,type INTEGER DEFAULT 0,members TEXT,decs TEXT,admin TEXT,name_last_update_time TEXT,is_deleted BOOLEAN DEFAULT 0,group_type INTEGER DEFAULT 2,group_tag TEXT ,group_sort_key TEXT ,sort_key TEXT DEFAULT '',PRIMARY KEY(data1,group_tag));");
					} catch (SQLException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 81){
					try {
						// Repeats the rebuild with IF EXISTS, so databases below 80 drop and
						// recreate edu_contacts twice.
						db.execSQL("DROP TABLE IF EXISTS edu_contacts");
						db.execSQL("CREATE TABLE IF NOT EXISTS edu_contacts (_id INTEGER ,contact_id INTEGER ,display_name TEXT,data1 TEXT ,data2 TEXT DEFAULT '',is_sync BOOLEAN DEFAULT 0,read_only BOOLEAN DEFAULT 1,type INTEGER DEFAULT 0,members TEXT,decs TEXT,admin TEXT,name_last_update_time TEXT,is_deleted BOOLEAN DEFAULT 0,group_type INTEGER DEFAULT 2,group_tag TEXT ,group_sort_key TEXT ,sort_key TEXT DEFAULT '',PRIMARY KEY(data1,group_tag));");
						DBAdapter.addColumn(db, "user_profile", "admins", " TEXT");
						DBAdapter.addColumn(db, "user_profile", "accept_msg", " BOOLEAN DEFAULT 1");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 83){
					try {
						// IF NOT EXISTS keeps this step harmless on databases that already have
						// the table.
						db.execSQL("CREATE TABLE IF NOT EXISTS action_menu (id TEXT,menu TEXT,last_sync_time TEXT);");					
					} catch (SQLException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 84) {
					try {
						db.execSQL("UPDATE accounts SET proxy='sip:"+CustomDistribution.getNvWizardInfo()+"' WHERE reg_uri='sip:" + 
								CustomDistribution.getServerHost() + "'");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 86){
					try {
						// Adds the indexes that onCreate gives new databases.
						DBAdapter.createMessageIndexes(db);
						DBAdapter.createEduContactsIndex(db);
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 88){
					try {
						DBAdapter.createZhiXinContactsView(db);
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "addZhiXinContactsView maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 89){
					try {
						// CREATE VIEW IF NOT EXISTS would leave an existing view unchanged, so the
						// view is dropped first to make the current definition take effect.
						db.execSQL("DROP VIEW IF EXISTS view_zhixin_contacts");
						DBAdapter.createZhiXinContactsView(db);
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "addZhiXinContactsView maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 90){
					try {
						// Drops, recreates and fills conversations; the step for 106 rebuilds it
						// again after the current_username backfill.
						DBAdapter.createConversationsTable(context, db);
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 92){
					try {
						// createConversationsTable already includes this column, so for databases
						// below 90 this ALTER fails and is only logged.
						DBAdapter.addColumn(db, "conversations", "message_box_type", "INTEGER");	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 94){
					try {
						// Renames the 'NV' accounts using the context's string resources.
						DBAdapter.updateAccountDisplayName(context, db);	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 95){
					try {
						DBAdapter.addColumn(db, "conversations", "proportion", "INTEGER");	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 99){
					try {
						android.util.Log.d("SIP ACC_DB", "add account username");
						// Old circle rows are deleted before account_username is added, so no
						// stored row keeps the empty default.
						db.execSQL("delete from circle");
						DBAdapter.addColumn(db, "circle", "account_username", "TEXT DEFAULT ''");
					} catch (SQLiteException e) {
						android.util.Log.e("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 100){
					try {
						DBAdapter.addColumn(db, "messages", "audio_read", "BOOLEAN");	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 102){
					try {
						// Marks every stored audio/basic message as already played, so old voice
						// messages do not show as unplayed.
						db.execSQL("update messages set audio_read = 1 where mime_type = ?",
								new String[]{"audio/basic"});
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 104){
					try {
						// These columns must exist before the step for 106 backfills them.
						DBAdapter.addColumn(db, "calllogs", "current_username", "TEXT ");
						DBAdapter.addColumn(db, "messages", "current_username", "TEXT ");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 106){
					try {
						// Order matters: messages and calllogs get current_username first, then
						// conversations is rebuilt from the filled messages.
						DBAdapter.updateMessageCurrentUsername(db);
						DBAdapter.updateCallLogsCurrentUsername(context, db);
						DBAdapter.createConversationsTable(context, db);
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if (oldVersion < 107) {
					// Outgoing messages ('SELF') with an empty contact and type 1 become type 2.
					// The text "1" still matches the INTEGER column through SQLite's type
					// affinity. This block has no try, so an error here leaves onUpgrade and rolls
					// back the whole upgrade.
					db.execSQL("update messages set type = 2 where type = ? and sender = ? and contact = ?",
							new String[]{"1", "SELF", ""});
				}
				
				if(oldVersion < 108){
					try {
						DBAdapter.addColumn(db, "circle", "type", "INTEGER DEFAULT 0");	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 112){
					try {
						DBAdapter.addColumn(db, "circle", "scoreUrl", "TEXT DEFAULT ''");
						DBAdapter.addColumn(db, "circle", "scoreDec", "TEXT DEFAULT ''");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				
				if(oldVersion < 114){
					try {
						// randomInt() is called once, so every row with this group_tag gets the
						// same _id.
						db.execSQL("update edu_contacts set _id = ? where group_tag = '我的好友' ", new String[]{HttpMessageUtils.randomInt()+""});	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 115){
					try {
						// The column name is spelled exactly as in onCreate and
						// createConversationsTable, and must stay that way.
						DBAdapter.addColumn(db, "conversations", "alaways_top", "INTEGER DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 118){
					try {
						DBAdapter.addColumn(db, "conversations", "top_time", "INTEGER DEFAULT 0");
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}
				if(oldVersion < 119){
					try {
						// Adds send_date as TEXT, matching the onCreate definition; the date
						// column stays INTEGER.
						DBAdapter.addColumn(db, "messages", "send_date", "TEXT");	
					} catch (SQLiteException e) {
						Log.error("SIP ACC_DB", "Upgrade fail... maybe a crappy rom...", e);
					}
				}

				// Recreates any table or view that is still missing, such as work,
				// outgoing_filters after the step for 6, or a table whose rebuild failed; existing
				// tables are left alone.
				this.onCreate(db);
			}
		}
	}
}
