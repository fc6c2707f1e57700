/*
 * Keeps one user's name, avatar URL, display name, cash and update time, and copies them to and
 * from the user_profile table through the content resolver. Reads go through getUserProfileById,
 * which turns the first matching row into an instance with the Cursor constructor. Writes go
 * through the update methods, which each build a ContentValues and pass it to
 * updateUserProfile(String, ContentValues) to insert or update the row keyed by username. Every
 * write needs a Context, held in mContext.
 */
package com.zenvono.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.Log;

public class UserProfile implements IGsonEntity {
    private static final String THIS_FILE = "UserProfile";

    public static final String USER_PROFILE_TABLE_NAME = "user_profile";
    public static final Uri USER_PROFILE_LIST_URI = Uri.parse("content://"
            + "com.zenvono.db" + "/" + USER_PROFILE_TABLE_NAME);
    /**
     * Same path as USER_PROFILE_LIST_URI, with a trailing slash.
     */
    public static final Uri USER_PROFILE_LIST_ID_URI_BASE = Uri.parse("content://"
            + "com.zenvono.db" + "/" + USER_PROFILE_TABLE_NAME + "/");

    public static final String USER_PROFILE_AVATAR = "avatar";
    public static final String USER_PROFILE_ADMINS = "admins";
    /**
     * The row key in this table is the username, stored in the _id column.
     */
    public static final String USER_PROFILE_ID = "_id";

    public static final String USER_PROFILE_ACCEPT_MSG = "accept_msg";

    public static final String USER_PROFILE_CASH = "cash";
    public static final String USER_PROFILE_UPDATE_TIME = "updatetime";

    public static final String USER_PROFILE_CNNAME = "cnname";

    public static final String HTTP_AVATAR_PARAM = "headUrl";

    public static final String HTTP_USERNAME_PARAM = "username";

    private String username;
    private String headUrl;
    private String cnname;

    private String cash;
    /**
     * Stays 0 unless it is set directly or read from a row whose updatetime column is non-null.
     */
    private Long updateTime = 0L;

    /**
     * Every write needs this. The Cursor constructor leaves it null, so such an instance writes
     * only after a Context-taking update method supplies one.
     */
    private Context mContext;

    public UserProfile() {
    }

    public UserProfile(Context context) {
        mContext = context;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long time) {
        updateTime = time;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String c) {
        cash = c;
    }

    public UserProfile(Context context, String userName, String headUrl) {
        this.username = userName;
        this.headUrl = headUrl;
        mContext = context;
    }

    public UserProfile(Context context, String userName, String cnName, String headUrl) {
        this.username = userName;
        this.headUrl = headUrl;
        this.cnname = cnName;
        mContext = context;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public String getUserName() {
        return username;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public UserProfile(Cursor c) {
        createFromDb(c);
    }

    /**
     * Does nothing without mContext or values. It looks the row up first, inserts when none
     * exists, and otherwise updates the row whose _id equals userName. Resolver failures are
     * logged and dropped, so callers get no signal.
     */
    public void updateUserProfile(String userName, ContentValues cv) {
        if (mContext == null) {
            return;
        }

        if (cv == null) {
            return;
        }

        if (getUserProfileById(mContext, userName) == null) {
            try {
                mContext.getContentResolver().insert(USER_PROFILE_LIST_URI, cv);
            } catch (Exception e) {
                Log.debug(THIS_FILE, "", e);
            }
        } else {
            try {
                mContext.getContentResolver().update(USER_PROFILE_LIST_URI, cv, USER_PROFILE_ID + " = ? ",
                        new String[]{
                                userName
                        });
            } catch (Exception e) {
                Log.debug(THIS_FILE, "", e);
            }
        }
    }

    public void updateUserProfile(Context context) {
        // A null context keeps the mContext already stored.
        if (context != null) {
            mContext = context;
        }
        ContentValues cv = new ContentValues();
        // An empty or null username writes nothing. Avatar and display name are put even when
        // null, so an update clears those columns. Cash is put only when non-empty, so a stored
        // value survives a profile without cash.
        if (!TextUtils.isEmpty(username)) {
            cv.put(USER_PROFILE_ID, username);
            cv.put(USER_PROFILE_AVATAR, headUrl);
            // The timestamp is taken at write time, not from updateTime.
            cv.put(USER_PROFILE_UPDATE_TIME, System.currentTimeMillis());
            if (!TextUtils.isEmpty(cash)) {
                cv.put(USER_PROFILE_CASH, cash);
            }
            cv.put(USER_PROFILE_CNNAME, cnname);
            updateUserProfile(username, cv);
        }
    }

    public void updateUserAvatar(Context context) {
        if (context != null) {
            mContext = context;
        }
        ContentValues cv = new ContentValues();
        // Unlike updateUserProfile(Context), an empty username passes this check. A null cnname
        // leaves the stored column alone, while a null headUrl still clears the avatar.
        if (username != null) {
            cv.put(USER_PROFILE_ID, username);
            cv.put(USER_PROFILE_AVATAR, headUrl);
            cv.put(USER_PROFILE_UPDATE_TIME, System.currentTimeMillis());
            if (cnname != null) {
                cv.put(USER_PROFILE_CNNAME, cnname);
            }
            updateUserProfile(username, cv);
        }
    }

    public void updateCnName(Context context) {
        if (context != null) {
            mContext = context;
        }
        ContentValues cv = new ContentValues();
        // Nothing is written unless both names are set. Only the display name and time are
        // written, so avatar and cash keep their stored values.
        if (username != null && cnname != null) {
            cv.put(USER_PROFILE_ID, username);
            cv.put(USER_PROFILE_CNNAME, cnname);
            cv.put(USER_PROFILE_UPDATE_TIME, System.currentTimeMillis());
            updateUserProfile(username, cv);
        }
    }


    /**
     * Reads the cursor's current row, so the cursor must already be positioned, as
     * getUserProfileById does with moveToFirst.
     */
    private final void createFromDb(Cursor c) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, cv);

        createFromContentValue(cv);
    }

    /**
     * Each field is set only when its column is present and non-null, so missing columns keep the
     * field defaults; for example, updateTime stays 0.
     */
    private final void createFromContentValue(ContentValues args) {
        String data = args.getAsString(USER_PROFILE_ID);
        if (data != null) {
            username = data;
        }

        data = args.getAsString(USER_PROFILE_AVATAR);
        if (data != null) {
            headUrl = data;
        }

        data = args.getAsString(USER_PROFILE_CASH);
        if (data != null) {
            cash = data;
        }

        data = args.getAsString(USER_PROFILE_CNNAME);
        if (data != null) {
            cnname = data;
        }

        Long timeData = args.getAsLong(USER_PROFILE_UPDATE_TIME);

        if (timeData != null) {
            updateTime = timeData;
        }

    }


    /**
     * Returns null for a null argument, no matching row, or any query failure. When rows match,
     * only the first is used, and the cursor is closed on every path.
     */
    public static UserProfile getUserProfileById(Context cxt, String localId) {
        UserProfile userProfile = null;
        if (cxt == null || localId == null) {
            return null;
        }

        Cursor c = null;
        try {
            c = cxt.getContentResolver().query(USER_PROFILE_LIST_URI, null, USER_PROFILE_ID + " = ?",
                    new String[]{
                            localId
                    }, null);
            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    userProfile = new UserProfile(c);
                }
            }
        } catch (Exception e) {
            Log.debug(THIS_FILE, "Something went wrong while retrieving the account", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return userProfile;
    }

    /**
     * Returns null when no current account username comes back or no profile row exists for it.
     */
    public static String getCurrentUserCnName(Context cxt) {
        String currentUserId = SipProfile.getCurrentAccountUsername(cxt);
        if (currentUserId != null) {
            UserProfile userProfile = UserProfile.getUserProfileById(cxt, currentUserId);
            if (userProfile != null) {
                return userProfile.getCnname();
            }
        }
        return null;
    }

    /**
     * Same value as getHeadUrl.
     */
    public String getAvatar() {
        return headUrl;
    }

}
