/*
 * Maps rows of the contacts table, reached through a content provider, to and from contact
 * entries, and holds the static routines that keep that table in step with server data. The list
 * syncs stamp every row they write in one pass with one random _id, then delete rows of the same
 * kind whose _id differs, so entries the server no longer lists are swept away. Group and
 * mass-send entries are upserted one at a time, keyed by the username column data1, and one header
 * row is kept per kind. Static queries and inserts go through a lazily built shared instance
 * acting as the TableBase accessor, while instance write methods need the Context given at
 * construction. Username prefixes and patterns classify accounts as group, mass, public, public
 * member or person.
 */
package com.zenvono.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.db.TableBase;
import com.zenvono.db.WhereBuilder;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.contacts.search.utils.PinyinConverter;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ServiceMessageHelper;
import com.zenvono.utils.group.GroupHttpUtils;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An instance carries one contact's username, display name, avatar URL and name update time,
 * filled from constructor arguments or from a cursor row. The same type, obtained through
 * getProxy, also supplies the provider URI, the column list and the key column (data1) that its
 * TableBase overrides return.
 */
public class EduContacts extends TableBase implements iEduApp, IGsonEntity {
    private static final String THIS_FILE = "EduContacts";

    /**
     * Shared instance created on the first getProxy call. It has no Context, so only TableBase
     * helpers that take a Context argument are used through it.
     */
    private static EduContacts proxy;

    /**
     * Null when the object is built by the no-argument or cursor constructors; then
     * isRemoteContactsExist returns false and the group write methods return without touching the
     * table.
     */
    private Context mContext;
    private String username;
    private String displayName;
    private String headUrl;
    /**
     * Starts at 0; createFromContentValue only replaces it with a positive stored value, so a
     * missing or zero column leaves 0.
     */
    private Long nameLastUpdateTime = 0L;
    private String groupType;
    private String groupTag;
    private boolean readOnly;

    public static final String EDU_CONTACTS = "contact";
    public static final String EDU_CONTACTS_TABLE_NAME = "edu_contacts";
    public static final String EDU_CONTACTS_ID = "_id";
    public static final String EDU_CONTACTS_CONTACT_ID = "contact_id";
    public static final String EDU_CONTACTS_DISPLAY_NAME = "display_name";
    /**
     * The username, or the group id for group and mass rows, lives in data1; every lookup by
     * username in this class filters on this column, and getId names it as the key.
     */
    public static final String EDU_CONTACTS_NUMBER = "data1";
    /**
     * data2 holds the avatar URL, both when rows are read into an entry and when the sync routines
     * write them.
     */
    public static final String EDU_CONTACTS_DATA2 = "data2";
    public static final String EDU_CONTACTS_IS_SYNC = "is_sync";
    public static final String EDU_CONTACTS_GROUP_READ_ONLY = "read_only";
    public static final String EDU_CONTACTS_FULL_MEMBERS_NAME = "members_name";
    public static final String EDU_CONTACTS_MEMBERS = "members";
    public static final String EDU_CONTACTS_DECS = "decs";
    public static final String EDU_CONTACTS_ADMIN = "admin";
    public static final String EDU_CONTACTS_NAME_LAST_UPDATE_TIME = "name_last_update_time";
    public static final String EDU_CONTACTS_IS_DELETED = "is_deleted";
    public static final String EDU_CONTACTS_GROUP_TYPE = "group_type";
    @Deprecated
    public static final String EDU_CONTACTS_PUBLIC_ACCOUNT_ACCPET_MSG = "accpet_msg";

    public static final String EDU_CONTACTS_GROUP_TAG = "group_tag";
    public static final String EDU_CONTACTS_GROUP_SORT = "group_sort_key";
    public static final String EDU_CONTACTS_SORT_KEY_PRIMARY = "sort_key";
    /**
     * Order clause sorting by group_sort_key descending, with ties broken by group_tag descending;
     * both columns are filled by the writers below.
     */
    public static final String sContactsSortBy = 
            EDU_CONTACTS_GROUP_SORT + " desc, " 
            + EDU_CONTACTS_GROUP_TAG + " desc";

    // 联系人表的类型
    public static final String EDU_CONTACTS_TYPE = "type";
    /**
     * Values of the type column: 0 for plain contacts, 1 to 4 for the header and item rows of
     * groups and mass sends. isGroupType and isMassType test for 2 and 4, so every method taking
     * createGroupOrMass or c_m expects these item values.
     */
    public static final int EDU_CONTACTS_TYPE_CONTACT = 0;
    /** 群组头，含群组聊天 */
    public static final int EDU_CONTACTS_TYPE_GROUP_HEAD = 1;
    /** 群组列表，显示群名称等；群组聊天群项 */
    public static final int EDU_CONTACTS_TYPE_GROUP_ITEM = 2;
    /** 群发头，含群发 */
    public static final int EDU_CONTACTS_TYPE_MASS_HEAD = 3;
    /** 群发列表，显示群名称等；群发群项 */
    public static final int EDU_CONTACTS_TYPE_MASS_ITEM = 4;
    
    public static final int CREATE_GROUP = 0;
    public static final int CREATE_MASS = 1;
    public static final int DISSOLVE_GROUP = 3;
    public static final int ADD_MEMBERS = 2;

    // 联系人的group_type
    public static final int EDU_CONTACTS_TYPE_PERSONAL_ACCOUNT = 2;
    /**
     * Values stored in group_type for contact rows: 1 public account, 2 personal account, 3
     * personal friend. Several constants share these numbers, so either name matches the same
     * rows.
     */
    public static final int EDU_CONTACTS_TYPE_PUBLIC_ACCOUNT = 1;
    public static final int EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT = 2;
    /** 群发组头 */
    public static final String EDU_CONTACTS_MASS_HEAD_SORT_KEY = "-3";
    // 公众账号的group_type
    public static final int EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT = 1;
    /** 群组组头 */
    public static final String EDU_CONTACTS_GROUP_HEAD_SORT_KEY = "-1";
    
    // 好友的group_type
    public static final int EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS = 3;
    // 群发组头
    public static final String EDU_CONTACTS_MASS_HEAD_SORT = "1.2";
    // 群发条目
    public static final String EDU_CONTACTS_MASS_ITEM_SORT = "1.21";
    // 群组组头
    public static final String EDU_CONTACTS_GROUP_HEAD_SORT = "1.1";
    // 群组条目
    public static final String EDU_CONTACTS_GROUP_ITEM_SORT_KEY = "-2";
    // 群组条目
    public static final String EDU_CONTACTS_GROUP_ITEM_SORT = "1.11";
    // 群发条目
    public static final String EDU_CONTACTS_MASS_ITEM_SORT_KEY = "-4";
    
    /**
     * All direct resolver calls in this class use this URI, and getContentUri returns it for the
     * proxy's TableBase helpers.
     */
    public static final Uri EDU_CONTACTS_URI = Uri.parse("content://com.zenvono.db/edu_contacts");
    public static final Uri EDU_CONTACTS_URI_QUERY_GROUP_BY_NUMBER = Uri.parse("content://com.zenvono.db/edu_contacts_group_by_number");
    public static final String EDU_CONTACTS_QUERY_GROUP_BY_NUMBER = "edu_contacts_group_by_number";
    public static final String EDU_CONTACTS_QUERY_GROUP_BY_TAG = "edu_contacts_group_by_tag";
    public static final Uri EDU_CONTACTS_URI_QUERY_GROUP_BY_TAG = Uri.parse("content://com.zenvono.db/edu_contacts_group_by_tag");

    public static final Uri EDU_CONTACTS_ID_URI_BASE = Uri.parse("content://com.zenvono.db/edu_contacts/");
    public static final Uri ZHIXIN_CONTACTS_ID_URI_BASE = Uri.parse("content://com.zenvono.db/view_zhixin_contacts/");
    public static final Uri ZHIXIN_CONTACTS_URI = Uri.parse("content://com.zenvono.db/view_zhixin_contacts");
    public static final String ZHIXIN_CONTACTS = "view_zhixin_contacts";

    /**
     * The whole string must start with an ASCII letter followed only by word characters; hasMenu
     * applies it through String.matches, so "abc_1" passes while "1abc" and "" fail.
     */
    private static final String PATTERN_HAS_MENU = "^[a-zA-Z]+\\w*$";
    // 公众号子账户，如s01-xxxxx或c01-xxxxx
    static Pattern publicAccountMember = Pattern.compile("[sc]0[\\d]+-[\\d]+");

    static final String[] AVATAR_PROJECTION = { EDU_CONTACTS_DATA2 };
    
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getNameLastUpdateTime() {
        return nameLastUpdateTime;
    }

    public void setNameLastUpdateTime(Long nameLastUpdateTime) {
        this.nameLastUpdateTime = nameLastUpdateTime;
    }

    /**
     * The cnname accessors read and write displayName, the value stored in the display_name
     * column.
     */
    public String getCnname() {
        return displayName;
    }

    public void setCnname(String cnname) {
        this.displayName = cnname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Counts rows with a non-null data1 through a COUNT(data1) projection read back by its alias;
     * true only when that count is at least one. A null context, a missing cursor or any exception
     * yields false, and the cursor is closed in every case.
     */
    public boolean isRemoteContactsExist() {
        if (mContext == null) {
            return false;
        }

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(EDU_CONTACTS_URI, new String[] { "COUNT(data1) AS count" }, null, null, null);
            if (c != null && c.moveToFirst()) {
                int count = c.getInt(c.getColumnIndex("count"));
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.error(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Copies username, avatar, display name and name time from a row, each only when present;
     * absent columns keep the current field values, and the time must also be positive to be
     * taken.
     */
    private  final void createFromContentValue(ContentValues values) {
        final String username_new = values.getAsString("data1");
        if (username_new != null) {
            username = username_new;
        }

        final String headUrl_new = values.getAsString("data2");
        if (headUrl_new != null) {
            headUrl = headUrl_new;
        }

        final String displayname_new = values.getAsString("display_name");
        if (displayname_new != null) {
            this.displayName = displayname_new;
        }

        final Long nameLastUpdateTime_new = values.getAsLong("name_last_update_time");
        if (nameLastUpdateTime_new != null && nameLastUpdateTime_new > 0) {
            this.nameLastUpdateTime = nameLastUpdateTime_new;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it first; converting to
     * ContentValues lets one copy routine serve both paths.
     */
    private final void createFromDb(Cursor c) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, values);
        createFromContentValue(values);
    }

    public EduContacts() {
    }

    public EduContacts(Context context) {
        mContext = context;
    }

    public EduContacts(Context context, String username, String cnname, String headUrl) {
        this.username = username;
        this.displayName = cnname;
        this.headUrl = headUrl;

        this.mContext = context;
    }

    /**
     * Builds an entry from the cursor's current row only; mContext stays null.
     */
    public EduContacts(Cursor c) {
        createFromDb(c);
    }

    /**
     * Returns an entry for the first row whose data1 equals the username, or null when none
     * matches or the query fails; further rows with the same data1 are ignored.
     */
    public static EduContacts getRemoteContactByUserName(Context context,
            String username) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(EDU_CONTACTS_URI, null, "data1 = ?",
                    new String[] { username }, null);
            EduContacts me = null;
            // getCount is checked before moveToFirst so an empty result leaves me null instead of
            // building from an unpositioned cursor.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                me = new EduContacts(c);
            }
            return me;
        } catch (Exception e) {
            Log.error(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * True when any row has the given type value, for example 1 for the group header or 3 for the
     * mass header as updateGroupHead passes them; false on a null context, null cursor or error.
     */
    public static boolean isGroupOrMassHeadExist(Context context, int type) {
        if (context == null) {
            return false;
        }

        Cursor c = null;
        try {
            c = context.getContentResolver().query(EDU_CONTACTS_URI, null, "type = ?",
                    new String[] { "" + type }, null);
            if (c != null) {
                int count = c.getCount();
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.error(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
    
    /**
     * Writes the server list as one generation, then deletes plain contact rows (type 0) with
     * group_type 2 or 3 whose _id differs from that generation, so personal accounts and friends
     * the server dropped disappear while public accounts, groups and mass rows stay. A null list
     * returns without deleting, but an empty list still deletes every personal and friend row.
     */
    public static void updateEduContactsOnlyPersons(Context context, List<EduContacts> serverContacts) {
        if (context == null || serverContacts == null) {
            return;
        }
        // Passing true evicts each username from ContactsAsyncHelper's caches before its row is
        // rewritten.
        int id = updateEduContactsInner(context, serverContacts, true);
		try {
            // Runs after the inserts so rows stamped with id are kept; the type and group_type
            // filter keeps the sweep away from public accounts and group rows.
            int deleteCount = context.getContentResolver().delete(EDU_CONTACTS_URI, "_id!= ? AND type = ? AND (group_type=? or group_type=?)", 
                    new String[] { "" + id, "" + EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EDU_CONTACTS_TYPE_PERSONAL_ACCOUNT), String.valueOf(EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS) });
		    Log.debug(THIS_FILE, "Data update: personal accounts add " + 
		            serverContacts.size() + " delete " + deleteCount);
		} catch (Exception e) {
			Log.error(THIS_FILE, "", e);
		}
    }

    /**
     * Same generation sweep for public accounts: only type 0 rows with group_type 1 and another
     * _id are removed. Usernames are not evicted from caches on this path.
     */
    public static void updateEduContactsOnlyPublicAccounts(Context context, List<EduContacts> serverContacts) {
        if (context == null || serverContacts == null) {
            return;
        }
        int id = updateEduContactsInner(context, serverContacts, false);
        try {
            int deleteCount = context.getContentResolver().delete(EDU_CONTACTS_URI, "_id!= ? AND type = ? AND group_type=? ", 
                    new String[] { "" + id, "" + EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT) });
            Log.debug(THIS_FILE, "Data update: public accounts add " + 
                    serverContacts.size() + " delete " + deleteCount);
        } catch (Exception e) {
            Log.error(THIS_FILE, "", e);
        }
    }
    
    /**
     * Bulk-inserts the list in batches of up to 500 rows and returns the random generation id put
     * into _id of every row, which the callers' deletes use to keep this pass and remove older
     * rows. Example: 1201 contacts give ceil(1201/500) = 3 batches of 500, 500 and 201; i runs
     * across all batches while j restarts at 0 for each one. A failed batch is logged and the
     * later batches still run.
     */
    private static int updateEduContactsInner(Context context, List<EduContacts> serverContacts, boolean isUpdateName) {
        PinyinConverter inst = PinyinConverter.getInstance(context);
        int id = HttpMessageUtils.randomInt();
        int size = serverContacts.size();
        // An empty list inserts nothing but still returns a fresh id, so the caller's delete then
        // clears every row of its kind.
        if (size > 0) {
            int DB_DATA_MAX = 500;
            int iterations = (int) Math.ceil(((float)size) / DB_DATA_MAX);
            int i = 0;
            for (int b = 0; b < iterations; b++) {
                ContentValues[] ops;
                if (b == iterations - 1) {
                    // The last batch array is sized to the remainder, size - b*500, so bulkInsert
                    // gets no null slots; with exactly 1000 contacts the last of two batches holds
                    // a full 500.
                    ops = new ContentValues[size - b * DB_DATA_MAX];
                } else {
                    ops = new ContentValues[DB_DATA_MAX];
                }
                int j = 0;
                while (j < DB_DATA_MAX && i < size) {
                    EduContacts contact = serverContacts.get(i);
                    i++;
                    if (isUpdateName) {
                        ContactsAsyncHelper.evictFromCaches(contact.getUsername());
                    }
                    // 更新ContentProvider
                    ContentValues values = new ContentValues();
                    // Every row written in this pass carries the same _id value, which is what
                    // marks it as current for the sweep.
                    values.put(EDU_CONTACTS_ID, id);
                    values.put(EDU_CONTACTS_DISPLAY_NAME, contact.getCnname());
                    values.put(EDU_CONTACTS_NUMBER, contact.getUsername());
                    values.put(EDU_CONTACTS_DATA2, contact.getHeadUrl());
                    //for local record sort
                    boolean hasMenu = false;
                    // Personal accounts (2) and friends (3) are flagged for the sort key; a group
                    // type that is null or not a number throws NumberFormatException and counts as
                    // not flagged.
                    try {
                        if (Integer.valueOf(contact.getGroupType()) == EDU_CONTACTS_TYPE_PERSONAL_ACCOUNT 
                                || Integer.valueOf(contact.getGroupType()) == EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS) {
                            hasMenu = true;
                        }
                    } catch (NumberFormatException nfe) {
                        hasMenu = false;
                    }
                    // The same flag is passed as both boolean arguments of the pinyin sort key.
                    values.put(EDU_CONTACTS_SORT_KEY_PRIMARY,
                            inst.getSortKey(contact.getCnname(), hasMenu, hasMenu));
                    values.put(EDU_CONTACTS_GROUP_TYPE, contact.getGroupType());

                    values.put(EDU_CONTACTS_GROUP_TAG, contact.getGroupTag());
                    // Rows start unsynced and not deleted, with the write time as their name
                    // update time.
                    values.put(EDU_CONTACTS_IS_SYNC, false);
                    values.put(EDU_CONTACTS_IS_DELETED, false);
                    values.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
                    // For contacts, group_sort_key receives the group type string, the column
                    // sContactsSortBy sorts on first.
                    values.put(EDU_CONTACTS_GROUP_SORT, contact.getGroupType());

                    ops[j] = values;
                    
                    j++;
                }
                try {
                    context.getContentResolver().bulkInsert(EDU_CONTACTS_URI, ops);
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }
        }
        return id;
    }

    /**
     * Keeps one header row per kind: argument 2 writes a type 1 group header, argument 4 a type 3
     * mass header, each with a localized name and description. It inserts when no row of that
     * header type exists, otherwise updates every row of that type with the same values; any other
     * argument writes nothing.
     */
    public static void updateGroupHead(Context context, int createGroupOrMass) {
        if (context == null) {
            return;
        }
        int id = HttpMessageUtils.randomInt();
        ContentValues values = new ContentValues();
        ContentValues[] ops = new ContentValues[1];
        if (isGroupType(createGroupOrMass)) {
            values.put(EDU_CONTACTS_ID, id);
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_GROUP_HEAD);
            values.put(EDU_CONTACTS_DISPLAY_NAME, context.getResources().getString(R.string.group));
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, EDU_CONTACTS_GROUP_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_DECS, context.getResources().getString(R.string.groupnums));
            values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_GROUP_HEAD_SORT);

            ops[0] = values;
            // Checking first keeps repeated calls from adding a second header of the same type.
            if (!isGroupOrMassHeadExist(context, EDU_CONTACTS_TYPE_GROUP_HEAD)) {
                try {
                    context.getContentResolver().bulkInsert(EDU_CONTACTS_URI, ops);
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }else{
                try {
                    context.getContentResolver().update(EDU_CONTACTS_URI, values, "type = ? ", new String[]{"" + EDU_CONTACTS_TYPE_GROUP_HEAD});
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }
        }else if(isMassType(createGroupOrMass)){
            values.put(EDU_CONTACTS_ID, id);
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_MASS_HEAD);
            values.put(EDU_CONTACTS_DISPLAY_NAME, context.getResources().getString(R.string.mass_send));
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, EDU_CONTACTS_MASS_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_MASS_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_DECS, context.getResources().getString(R.string.massnums));
            values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_MASS_HEAD_SORT);
            
            ops[0] = values;
            if (!isGroupOrMassHeadExist(context, EDU_CONTACTS_TYPE_MASS_HEAD)) {
                try {
                    context.getContentResolver().bulkInsert(EDU_CONTACTS_URI, ops);
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }else{
                try {
                    context.getContentResolver().update(EDU_CONTACTS_URI, values, "type = ? ", new String[]{"" + EDU_CONTACTS_TYPE_MASS_HEAD});
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }
        }
    }

    /**
     * Syncs the server's groups (c_m 2) or mass lists (c_m 4): each entry is inserted or updated
     * by data1 with this pass's random _id, its user profile is stored, and afterwards item rows
     * of that type with another _id are deleted. An empty list therefore removes all local items
     * of that type, while a null list changes nothing. Each entry costs one lookup plus one write,
     * unlike the batched contact sync.
     */
    public static void updateGroups(Context context, List<Group> serverContacts, int c_m) {
        if (context == null) {
            return;
        }
        int id = HttpMessageUtils.randomInt();
        // 更新ContentProvider
        PinyinConverter inst = PinyinConverter.getInstance(context);
        if (serverContacts != null) {
            int size = serverContacts.size();
            if (size > 0) {
                int i = 0;
                while (i < size) {
                    Group group = serverContacts.get(i);
                    i++;
                    ContentValues values = new ContentValues();
                    values.put(EDU_CONTACTS_ID, id);
                    // Rewriting is_deleted as false revives a group that updateGroupDeleted had
                    // marked, if the server still lists it.
                    values.put(EDU_CONTACTS_IS_DELETED, false);
                    values.put(EDU_CONTACTS_DISPLAY_NAME, group.getName());
                    values.put(EDU_CONTACTS_NUMBER, group.getId());
                    values.put(EDU_CONTACTS_DATA2, group.getHeadUrl());
                    values.put(EDU_CONTACTS_ADMIN, group.getAdmin());
                    
                    values.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
                    // Item rows get the type, a pinyin sort key from the name, and fixed tag,
                    // group_type and group_sort_key strings per kind; for a c_m other than 2 or 4
                    // none of these columns are set.
                    if (isGroupType(c_m)) {
                        values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_GROUP_ITEM);
                        values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, inst.getSortKey(group.getName(), false, false));
                        values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
                        values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_MASS_HEAD_SORT_KEY);
                        values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_GROUP_ITEM_SORT);
                    }else if(isMassType(c_m)){
                        values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_MASS_ITEM);
                        values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, inst.getSortKey(group.getName(), false, false));
                        values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
                        values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_GROUP_HEAD_SORT_KEY);
                        values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_MASS_ITEM_SORT);
                    }
                    
                    // isExsit is true when getGroupById finds no row with this id, so a new group
                    // is inserted and a known one is updated in place by data1.
                    boolean isExsit = getGroupById(context, group.getId()) == null;
                    if (isExsit) {
                        try {
                            context.getContentResolver().insert(EDU_CONTACTS_URI, values);
                        } catch (Exception e) {
                            Log.error(THIS_FILE, "", e);
                        }
                    }else{
                        try {
                            context.getContentResolver().update(EDU_CONTACTS_URI, values, "data1 = ? ", new String[]{group.getId()});
                        } catch (Exception e) {
                            Log.error(THIS_FILE, "", e);
                        }
                    }
                    // Each entry, whether inserted or updated, also has its id, name and avatar
                    // saved through UserProfile.updateUserProfile.
                    UserProfile user = new UserProfile(context, group.getId(), group.getName(), group.getHeadUrl());
                    user.updateUserProfile(context);
                }
            }
            // Deletes only item rows of this kind not stamped in this pass; header rows and the
            // other kind survive because the filter includes type.
            if (isGroupType(c_m)) {
                try {
                    context.getContentResolver().delete(EDU_CONTACTS_URI, "_id!= ? AND type = ? ", new String[] { "" + id, "" + EDU_CONTACTS_TYPE_GROUP_ITEM });
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }else if(isMassType(c_m)){
                try {
                    context.getContentResolver().delete(EDU_CONTACTS_URI, "_id!= ? AND type = ? ", new String[] { "" + id, "" + EDU_CONTACTS_TYPE_MASS_ITEM });
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }
        }
    }

    /**
     * The group selector is the group item type value 2; isMassType below likewise tests for the
     * mass item value 4.
     */
    public static boolean isGroupType(int createGroupOrMass) {
        return createGroupOrMass == EDU_CONTACTS_TYPE_GROUP_ITEM;
    }

    public static boolean isMassType(int createGroupOrMass) {
        return createGroupOrMass == EDU_CONTACTS_TYPE_MASS_ITEM;
    }

    /**
     * Hard-deletes the rows with this data1 whose type equals the passed value, so callers pass
     * the item type (2 or 4); rows of other types sharing that data1 remain.
     */
    public static void deleteGroup(Context context, String mUsername, int createGroupOrMass) {
        if (context == null || mUsername == null) {
            return;
        }
        try {
            context.getContentResolver().delete(EDU_CONTACTS_URI, "data1 =? AND type =? ", 
                    new String[] { mUsername, "" + createGroupOrMass });
        } catch (Exception e) {
            Log.error(THIS_FILE, "", e);
        }
    }
    
    /**
     * Soft delete: rather than removing the row it sets is_deleted, a new random _id, and the type
     * and tag for the kind on rows whose data1 matches. isGroupDeleted then finds no live row for
     * that id unless another row shares it. Null or empty usernames are ignored, and nothing is
     * written without mContext.
     */
    public void updateGroupDeleted(String mUsername, int createGroupOrMass) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(mUsername)) {
            values.put(EDU_CONTACTS_NUMBER, mUsername);
            values.put(EDU_CONTACTS_ID, HttpMessageUtils.randomInt());
            values.put(EDU_CONTACTS_IS_DELETED, true);
            if (isGroupType(createGroupOrMass)) {
                values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_GROUP_ITEM);
                values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
            }else if(isMassType(createGroupOrMass)){
                values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_MASS_ITEM);
                values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
            }
            updateGroup(mUsername, values);
        }
    }
    
    /**
     * insert group. if has created, do nothing
     */
    public void insertToGroup(Group group, int createGroupOrMass) {
        // Only data1, a random _id, the time, the type and the tag are written here; name, avatar
        // and members are filled by updateGroup.
        ContentValues values = new ContentValues();
        if (mContext == null || group == null || group.getId() == null) {
            return;
        }
        values.put(EDU_CONTACTS_NUMBER, group.getId());
        values.put(EDU_CONTACTS_ID, HttpMessageUtils.randomInt());
        values.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
        if (isGroupType(createGroupOrMass)) {
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_GROUP_ITEM);
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
        }else if(isMassType(createGroupOrMass)){
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_MASS_ITEM);
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
        }
        // Inserts only when no row has this data1; an existing entry of any type is left
        // untouched.
        boolean isExsit = getGroupById(mContext, group.getId()) == null;
        if (isExsit) {
            try {
                mContext.getContentResolver().insert(EDU_CONTACTS_URI, values);
            } catch (Exception e) {
                Log.error(THIS_FILE, "", e);
            }
        }
    }
    
    /**
     * Upserts a group from a possibly partial Group: data1, _id, time, read_only, type, sort key,
     * tag and sort columns are always written, while name, avatar, admin, members and introduction
     * are put only when non-null, so an update keeps stored values for fields the caller left
     * null. Nothing happens without mContext or a group id.
     */
    public void updateGroup(Group group, int createGroupOrMass) {
        ContentValues values = new ContentValues();
        if (group == null || group.getId() == null || mContext == null) {
            return;
        }
        PinyinConverter inst = PinyinConverter.getInstance(mContext);
        values.put(EDU_CONTACTS_NUMBER, group.getId());
        values.put(EDU_CONTACTS_ID, HttpMessageUtils.randomInt());
        values.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
        values.put(EDU_CONTACTS_GROUP_READ_ONLY, group.isReadOnly());
        if (isGroupType(createGroupOrMass)) {
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_GROUP_ITEM);
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, inst.getSortKey(group.getName(), false, false));
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_MASS_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_GROUP_ITEM_SORT);
        }else if(isMassType(createGroupOrMass)){
            values.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_MASS_ITEM);
            values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, inst.getSortKey(group.getName(), false, false));
            values.put(EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_MASS_ITEM_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_GROUP_HEAD_SORT_KEY);
            values.put(EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_MASS_ITEM_SORT);
        }

        // Leaving a column out of ContentValues means the update does not overwrite it, unlike
        // putting a null.
        if (group.getName() != null) {
            values.put(EDU_CONTACTS_DISPLAY_NAME, group.getName());
        }
        if (group.getHeadUrl() != null) {
            values.put(EDU_CONTACTS_DATA2, group.getHeadUrl());
        }
        if (group.getAdmin() != null) {
            values.put(EDU_CONTACTS_ADMIN, group.getAdmin());
        }
        if (group.getMembers() != null) {
            values.put(EDU_CONTACTS_MEMBERS, group.getMembersStr());
        }
        if (group.getIntroduction() != null) {
            values.put(EDU_CONTACTS_DECS, group.getIntroduction());
        }
        updateOrInsertGroup(group.getId(), values);
    }
    
    /**
     * Same lookup-then-write choice as updateGroups but through mContext; the lookup matches data1
     * across all row types, so any existing row with that id gets updated.
     */
    private void updateOrInsertGroup(String mUsername, ContentValues values) {
        if (mContext == null) {
            return;
        }
        boolean isExsit = getGroupById(mContext, mUsername) == null;
        if (isExsit) {
            try {
                mContext.getContentResolver().insert(EDU_CONTACTS_URI, values);
            } catch (Exception e) {
                Log.error(THIS_FILE, "", e);
            }
        }else{
            try {
                mContext.getContentResolver().update(EDU_CONTACTS_URI, values, "data1 = ? ", new String[]{mUsername});
            } catch (Exception e) {
                Log.error(THIS_FILE, "", e);
            }
        }
    }

    /**
     * Updates rows matching data1 only; when none exists nothing is inserted, unlike
     * updateOrInsertGroup.
     */
    private void updateGroup(String mUsername, ContentValues values) {
        if (mContext == null) {
            return;
        }
        try {
            mContext.getContentResolver().update(EDU_CONTACTS_URI, values, "data1 = ? ", new String[]{mUsername});
        } catch (Exception e) {
            Log.error(THIS_FILE, "", e);
        }
    }

    /**
     * Builds a Group from the first row whose data1 matches, of any type; null for null inputs, no
     * match or a failed query. The upsert methods take this null as the signal to insert.
     */
    public static Group getGroupById(Context context, String mUsername) {
        if (context == null || mUsername == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(EDU_CONTACTS_URI, null, "data1 = ?",
                    new String[] { mUsername }, null);
            Group me = null;
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                me = new Group(c);
            }
            return me;
        } catch (Exception e) {
            Log.error(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
    
    /**
     * True unless a row exists with this data1 and is_deleted stored as 0. Null arguments, a null
     * cursor and query errors all give true, so a group that was never stored also counts as
     * deleted.
     */
    public static boolean isGroupDeleted(Context context, String mUsername) {
        if (context == null || mUsername == null) {
            return true;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(EDU_CONTACTS_URI, null, 
                    "data1 = ? AND " + EDU_CONTACTS_IS_DELETED + " =?",
                    new String[] { mUsername, "0" }, null);
            if (c != null) {
                int count = c.getCount();
                if (count > 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.error(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return true;
    }

    /**
     * Refreshes the active account's caller info, then requests contacts, public accounts, groups
     * (2) and mass lists (4) from the server with the active profile's username and data, in that
     * order.
     */
    public static void updateAllRemoteContactsAndGroups(Context context) {
        SipProfile activeProfile = SipProfile.getActiveProfile(context, null);
        CallerInfo.updateCallerInfo(context, activeProfile.username, true);
        OapHttpUtils.loadRemoteContacts(activeProfile.username, activeProfile.data, context);
        OapHttpUtils.loadRemotePublicAccounts(activeProfile.username, activeProfile.data, (String) null, context);
        GroupHttpUtils.getGroupList(activeProfile.username, activeProfile.data, null, context, EDU_CONTACTS_TYPE_GROUP_ITEM);
        GroupHttpUtils.getGroupList(activeProfile.username, activeProfile.data, null, context, EDU_CONTACTS_TYPE_MASS_ITEM);
    }
    
    /**
     * Classification by first letter only: "g" marks a group and, below, "m" a mass list; null or
     * empty gives false.
     */
    public static boolean isGroup(String username) {
        return (!TextUtils.isEmpty(username) && username.startsWith("g"));
    }
    
    public static boolean isMass(String username) {
        return (!TextUtils.isEmpty(username) && username.startsWith("m"));
    }
    
    /**
     * "s" or "c" with no hyphen; a hyphenated name such as "s01-123" is treated as a member
     * account instead, see isPublicAccountMember.
     */
    public static boolean isPublic(String username) {
        return (!TextUtils.isEmpty(username) && (username.startsWith("s") || username.startsWith("c")) && !username.contains("-"));
    }
    
    /**
     * Matches the whole string: "s" or "c", a "0", at least one digit, a hyphen, then one or more
     * digits. "s01-12345" and "c02-7" match, "s1-123" lacks the "0" and fails, and null gives
     * false.
     */
    public static boolean isPublicAccountMember(String username) {
        return username != null && publicAccountMember.matcher(username).matches();
    }
    
    /**
     * Returns everything after the first hyphen: "s01-12345" gives "12345". Without a hyphen
     * indexOf returns -1, so the whole string comes back.
     */
    public static String parsePublicAccountMemberUsername(String username) {
        return username.substring(username.indexOf("-") + 1);
    }
    
    /**
     * 静态公众号下的子账户，以c开头，除外
     */
    public static boolean isStaticPublic(String username) {
        // Examples: "c100" is true, while "c_100", "c01-5" and any name starting with "s" are
        // false.
        return (!TextUtils.isEmpty(username) && username.startsWith("c") && !username.contains("-")) && !username.startsWith("c_");
    }
    
    /**
     * Delegates to SipUri.isPhoneNumber, so a person is recognized by the number form of the name
     * rather than by a prefix.
     */
    public static boolean isPerson(String username) {
        return SipUri.isPhoneNumber(username);
    }
    
    public static boolean isCreateGroup(int createGroupOrMass) {
        return createGroupOrMass == CREATE_MASS;
    }
    
    public static boolean hasMenu(String menuString) {
        return menuString.matches(PATTERN_HAS_MENU);
    }

    /**
     * Parses a line-based reply: the first line "key=N" gives the batch id, the second "key=T" the
     * expected item total, and each later "name:number" line becomes a row for contactId stamped
     * with that id. When the helper reports the message complete, the entry is removed from
     * ServiceMessageHelper, the rows are bulk-inserted, and the contact's older rows with another
     * _id are deleted. Example: "id=7", "total=2", "A:100", "B:200" builds two rows with _id 7.
     */
    @Override
    public void analyzeApiMessage(ContentResolver contentResolver, String contactId, String response) {
        String[] lines = response.split("\n");
        if (lines.length > 0) {
            int first_data_id = 0;
            ServiceMessageHelper.ServiceMessage msgs = null;
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    // The text after the first "=", up to any second "=", is parsed as an integer;
                    // the id must come before the total because the message is created with it.
                    first_data_id = Integer.parseInt(lines[i].split("=")[1]);
                } else if (i == 1) {
                    int total = Integer.parseInt(lines[i].split("=")[1]);
                    msgs = ServiceMessageHelper.createMessage(total, first_data_id);
                    Log.debug(THIS_FILE, "service message items total " + total);
                } else if (msgs != null) {
                    // Lines without a ":" are skipped and not counted; with extra colons only the
                    // first two fields are used.
                    String[] items = lines[i].split(":");
                    
                    if (items.length > 1) {
                        msgs.increaseCount();
                        ContentValues values = new ContentValues();
                        values.put(EDU_CONTACTS_ID, first_data_id);
                        values.put(EDU_CONTACTS_CONTACT_ID, contactId);
                        values.put(EDU_CONTACTS_DISPLAY_NAME, items[0]);
                        values.put(EDU_CONTACTS_NUMBER, items[1]);
                        values.put(EDU_CONTACTS_SORT_KEY_PRIMARY, "");
                        msgs.addValues(values);
                            
                    }
                }
            }
            // If the helper does not report completion, nothing is written here.
            if (msgs != null && msgs.isComplete()) {
                ServiceMessageHelper.removeMessage(first_data_id);
                try {
                    contentResolver.bulkInsert(EDU_CONTACTS_URI, msgs.getValues());
                    // Deleting after the insert keeps the contact's previous rows in place until
                    // the new batch is stored.
                    contentResolver.delete(EDU_CONTACTS_URI, EDU_CONTACTS_CONTACT_ID + " = ? AND " + EDU_CONTACTS_ID + " != ?", 
                            new String[] { contactId, "" + first_data_id });
                } catch (Exception e) {
                    Log.error(THIS_FILE, "", e);
                }
            }
        }
    }

    @Override
    public Uri getContentUri() {
        return EDU_CONTACTS_URI;
    }

    @Override
    public String[] getFullProjection() {
        return FULL_PROJECTION;
    }

    /**
     * The key column reported to TableBase is data1; _id here carries generation stamps shared by
     * many rows.
     */
    @Override
    protected String getId() {
        return EDU_CONTACTS_NUMBER;
    }
    
    /**
     * Lazily creates the shared context-free instance; the static query, insert and delete helpers
     * below all go through it.
     */
    public static TableBase getProxy() {
        if (proxy == null) {
            proxy = new EduContacts();
        }
        return proxy;
    }
    
    private static final String[] FULL_PROJECTION = new String[] { EDU_CONTACTS_ID,
        EDU_CONTACTS_CONTACT_ID, EDU_CONTACTS_DISPLAY_NAME, EDU_CONTACTS_NUMBER, EDU_CONTACTS_DATA2,
        EDU_CONTACTS_IS_SYNC, EDU_CONTACTS_GROUP_READ_ONLY, EDU_CONTACTS_GROUP_READ_ONLY,
        EDU_CONTACTS_TYPE, EDU_CONTACTS_MEMBERS, EDU_CONTACTS_DECS, EDU_CONTACTS_ADMIN,
        EDU_CONTACTS_NAME_LAST_UPDATE_TIME, EDU_CONTACTS_IS_DELETED, EDU_CONTACTS_GROUP_TYPE, 
        EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_GROUP_SORT, EDU_CONTACTS_SORT_KEY_PRIMARY };
    /**
     * Columns for list rows, used by getContactCursorByGroupTag.
     */
    public static final String[] SUMMARY_PROJECTION = new String[] { EDU_CONTACTS_ID,
        EDU_CONTACTS_DISPLAY_NAME, EDU_CONTACTS_NUMBER, EDU_CONTACTS_TYPE, EDU_CONTACTS_DATA2, EDU_CONTACTS_DECS,
        EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_NAME_LAST_UPDATE_TIME };
    
    public static final String[] GROUP_TAG_PROJECTION = new String[] { EDU_CONTACTS_ID, EDU_CONTACTS_GROUP_TAG, EDU_CONTACTS_NUMBER, };
    
    /**
     * Single-column projection used by the username list queries.
     */
    public static final String[] USERNAME_PROJECTION = { EDU_CONTACTS_NUMBER };
    
    /**
     * Columns handed to NameCard by getNameCardByUsername: name, username, avatar and type.
     */
    public static final String[] NAME_CARD_PROJECTION = { EDU_CONTACTS_DISPLAY_NAME,
        EDU_CONTACTS_NUMBER, EDU_CONTACTS_DATA2, EDU_CONTACTS_TYPE };
    
    /**
     * Returns an open cursor over rows with this tag, ordered by pinyin sort key; the caller must
     * close it.
     */
    public static Cursor getContactCursorByGroupTag(Context context, String groupTag) {
        return getProxy().query(context, 
                SUMMARY_PROJECTION, EDU_CONTACTS_GROUP_TAG + "=?",
                new String[] { groupTag }, EDU_CONTACTS_SORT_KEY_PRIMARY);
    }
    
    /**
     * Collects data1 of every row with the tag, in provider order and with duplicates kept; null
     * for null inputs or a null cursor.
     */
    public static ArrayList<String> getContactsByGroupTag(Context context, String groupTag) {
        if (context == null || groupTag == null) {
            return null;
        }
        Cursor cursor = getProxy().query(context, 
                USERNAME_PROJECTION, EDU_CONTACTS_GROUP_TAG + "=?",
                new String[] { groupTag }, null);
        if (cursor != null) {
            ArrayList<String> result = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(EDU_CONTACTS_NUMBER)));
            }
            cursor.close();
            return result;
        }
        return null;
    }
    /**
     * 排除群组信息，群发信息，公众号信息
     */
    public static ArrayList<String> getAllContacts(Context context) {
        if (context == null) {
            return null;
        }
        // Selects type 0 rows whose group_type is not 1, i.e. personal accounts and friends; under
        // SQL comparison rules a row with a null group_type also fails "!=" and is left out.
        WhereBuilder whereBuilder = new WhereBuilder();
        whereBuilder.and(EDU_CONTACTS_TYPE + "=?", String.valueOf(EDU_CONTACTS_TYPE_CONTACT));
        whereBuilder.and(EDU_CONTACTS_GROUP_TYPE + "!=?", String.valueOf(EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT));
        Cursor cursor = getProxy().query(context, 
                USERNAME_PROJECTION, whereBuilder.getWhereClause(),
                whereBuilder.getWhereArgs(), null);
        if (cursor != null) {
            ArrayList<String> result = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(EDU_CONTACTS_NUMBER)));
            }
            cursor.close();
            return result;
        }
        return null;
    }
    
    /**
     * Counts distinct usernames, so a person stored both as personal account and as friend counts
     * once.
     */
    public static int getTotalCount(Context context) {
        if (context == null) {
            return 0;
        }
        return new HashSet<String>(getAllContacts(context)).size();
    }
    
    /**
     * The first row with this data1 becomes the card; null for a null context, an empty username
     * or no match.
     */
    public static NameCard getNameCardByUsername(Context context, String username) {
        NameCard card = null;
        if (context != null && !TextUtils.isEmpty(username)) {
            Cursor cursor = getProxy().query(context, NAME_CARD_PROJECTION, 
                    EDU_CONTACTS_NUMBER + "=?",
                    new String[] { username }, null);
            if (cursor != null && cursor.moveToNext()) {
                card = new NameCard(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return card;
    }
    
    /**
     * Inserts a contact only if no row of any type already has its number, storing group_type "1"
     * for a public account and "3" otherwise; returns true only when TableBase.insert returned
     * non-null. An existing row is not updated and yields false.
     */
    public static boolean addContact(Context context, NameCard c) {
        boolean add = false;
        if (context != null && c != null) {
            TableBase table = getProxy();
            boolean notExist = false;
            Cursor cursor = table.query(context, new String[] { EDU_CONTACTS_NUMBER }, EDU_CONTACTS_NUMBER + "=?", new String[] { c.number }, null);
            if (cursor != null) {
                notExist = !cursor.moveToNext();
                cursor.close();
            } else {
                notExist = true;
            }
            if (notExist) {
                ContentValues cv = new ContentValues();
                cv.put(EDU_CONTACTS_NUMBER, c.number);
                cv.put(EDU_CONTACTS_DATA2, c.avatar);
                cv.put(EDU_CONTACTS_DISPLAY_NAME, c.name);
                cv.put(EDU_CONTACTS_GROUP_TYPE, String.valueOf(c.isPublicAccount ? EDU_CONTACTS_TYPE_PUBLIC_ACCOUNT : EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                add = table.insert(context, cv) != null;
            }
        }
        return add;
    }
    
    /**
     * A friend is a plain contact row (type 0) with group_type 3 for this username; a
     * personal-account row alone does not count.
     */
    public static boolean isMyFriend(Context context, String username) {
        boolean isFriend = false;
        if (context != null && !TextUtils.isEmpty(username)) {
            TableBase table = getProxy();
            Cursor cursor = table.query(context, new String[] { EDU_CONTACTS_NUMBER }, 
                    EDU_CONTACTS_NUMBER + "=? AND " + EDU_CONTACTS_TYPE + "=? AND " 
                    + EDU_CONTACTS_GROUP_TYPE + "=?",
                    new String[] { username, String.valueOf(EDU_CONTACTS_TYPE_CONTACT),
                      String.valueOf(EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS)}, null);
            if (cursor != null) {
                isFriend = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return isFriend;
    }
    
    /**
     * Returns display_name of the first matching row, or "" when there is no match or the inputs
     * are null.
     */
    public static String getDisplayName(Context context, String username) {
        String displayName = "";
        if (context != null && username != null) {
            TableBase table = getProxy();
            Cursor c = table.query(context, new String[] { EDU_CONTACTS_DISPLAY_NAME }, 
                    EDU_CONTACTS_NUMBER + "=?", new String[] { username }, null);
            if (c != null) {
                displayName = c.moveToFirst() ? c.getString(c.getColumnIndex(EDU_CONTACTS_DISPLAY_NAME)) : "";
                c.close();
            }
        }
        return displayName;
    }
    
    /**
     * Base values for a personal account row (type 0, group_type 2) stamped with the current time;
     * the friend and public variants below differ only in group_type, 3 and 1.
     */
    public static ContentValues getContactCV() {
        ContentValues cv = new ContentValues();
        cv.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_CONTACT);
        cv.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_TYPE_PERSONAL_ACCOUNT);
        cv.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
        return cv;
    }
    
    public static ContentValues getFriendCV() {
        ContentValues cv = new ContentValues();
        cv.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_CONTACT);
        cv.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS);
        cv.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
        return cv;
    }
    
    public static ContentValues getPublicAccountCV() {
        ContentValues cv = new ContentValues();
        cv.put(EDU_CONTACTS_TYPE, EDU_CONTACTS_TYPE_CONTACT);
        cv.put(EDU_CONTACTS_GROUP_TYPE, EDU_CONTACTS_TYPE_PUBLIC_ACCOUNT);
        cv.put(EDU_CONTACTS_NAME_LAST_UPDATE_TIME, System.currentTimeMillis());
        return cv;
    }
    
    /**
     * Removes every plain contact row with group_type 1, leaving groups, mass rows and personal
     * contacts.
     */
    public static void deleteAllPublicAccount(Context context) {
        getProxy().delete(context, "type=? AND group_type=?", 
                new String[] { String.valueOf(EDU_CONTACTS_TYPE_CONTACT), String.valueOf(EDU_CONTACTS_TYPE_PUBLIC_ACCOUNT) });
    }
    
    /**
     * Reads the local data counter from preferences; increaseLocalVersion bumps the same key.
     */
    public static Long getLocalVersion(Context context) {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstance(context);
        return preferencesWrapper.getLong("contacts_data_local_version");
    }
    
    /**
     * Read, add one, write back: a stored 4 becomes 5, is saved, and 5 is returned.
     */
    public static Long increaseLocalVersion(Context context) {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstance(context);
        Long localVersion = preferencesWrapper.getLong("contacts_data_local_version") + 1;
        preferencesWrapper.setLong("contacts_data_local_version", localVersion);
        return localVersion;
    }
    
    /**
     * A second counter under its own key, independent of the local version; increaseVersion bumps
     * it the same way.
     */
    public static Long getVersion(Context context) {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstance(context);
        return preferencesWrapper.getLong("contacts_data_version");
    }
    
    public static Long increaseVersion(Context context) {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstance(context);
        Long version = preferencesWrapper.getLong("contacts_data_version") + 1;
        preferencesWrapper.setLong("contacts_data_version", version);
        return version;
    }
    
    /**
     * Starts data load 1 for the active account and, in the completion callback, saves the current
     * time as the last remote contacts check; the time is stored whatever answerStatus reports.
     */
    public static void refreshContactsInBackground(final Context context) {
        SipProfile activeAccount = SipProfile.getActiveProfile(context);
        OapHttpDataHelper.loadData(1, new OapHttpDataHelper.OnOapDataLoadCompleteListener() {
            
            @Override
            public void OnOapDataLoadComplete(int answerStatus, Object[] obj) {
                PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstance(context);
                preferencesWrapper.setLong("remote_contacts_check_date", System.currentTimeMillis());
            }
        }, activeAccount.username, activeAccount.data, null, context);
    }
    
    /**
     * Splits usernames into a personal list and a group list, dropping names that are neither,
     * such as mass or public names. Personal comes first, but an empty list is omitted, so with
     * only group names the group list sits at index 0 and position alone does not tell the kind.
     * Null or empty input returns null.
     */
    public static List<List<String>> separateAccount(List<String> usernames) {
        List<List<String>> separatedAccount = null;
        if (usernames != null && usernames.size() > 0) {
            separatedAccount = new ArrayList<List<String>>();
            List<String> personalAccounts = new ArrayList<String>();
            List<String> groupAccounts = new ArrayList<String>();
            for (String username : usernames) {
                // The group test runs first, so a name starting with "g" never reaches isPerson.
                if (isGroup(username)) {
                    groupAccounts.add(username);
                } else if (isPerson(username)) {
                    personalAccounts.add(username);
                }
            }
            if (personalAccounts.size() > 0) {
                separatedAccount.add(personalAccounts);
            }
            if (groupAccounts.size() > 0) {
                separatedAccount.add(groupAccounts);
            }
        }
        return separatedAccount;
    }
}
