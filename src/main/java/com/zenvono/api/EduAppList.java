/*
 * Holds one app entry (id, type, name, param, icon, description). Through updateEduAppList it
 * writes a whole list of entries into the edu_applist table and refreshes each entry's user
 * profile. The table is replaced as a unit: the new rows share one random _id, then every row with
 * another _id is deleted, whatever its contact. analyzeApiMessage does nothing here.
 */
package com.zenvono.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.Log;

import java.util.List;

public class EduAppList implements iEduApp, IGsonEntity {

    private static final String THIS_FILE = "EduAppList";

    public static final String EDU_APP_LIST_TABLE_NAME = "edu_applist";

    public static final Uri EDU_APP_LIST_URI = Uri.parse("content://com.zenvono.db/edu_applist");

    public static final Uri EDU_APP_LIST_ID_URI_BASE = Uri.parse("content://com.zenvono.db/edu_applist/");

    public static final String EDU_APP_LIST_ID = "_id";
    public static final String EDU_APP_LIST_CONTACT_ID = "contact_id";
    public static final String EDU_APP_LIST_NAME = "name";
    public static final String EDU_APP_LIST_PARAM = "data2";
    public static final String EDU_APP_LIST_ICON = "data1";
    public static final String EDU_APP_LIST_TYPE = "type";
    public static final String EDU_APP_LIST_DATA = "data";
    public static final String EDU_APP_LIST = "applist";

    /**
     * updateEduAppList writes name, type, icon (data1), param (data2) and des (data column); id is
     * never written.
     */
    private String id;
    private String type;
    private String name;
    private String param;
    private String icon;
    private String des;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public void analyzeApiMessage(ContentResolver cr, String contactId, String detailStr) {

    }

    /**
     * A null context or list returns at once and leaves the table untouched.
     */
    public static void updateEduAppList(Context context, List<EduAppList> appList) {
        if (context == null || appList == null) {
            return;
        }

        // all rows of this batch share one id so older rows can be removed afterwards
        int itemId = HttpMessageUtils.randomInt();
        int size = appList.size();

        // An empty list skips the insert but still reaches the delete below. That delete then
        // removes every row whose _id is not the fresh random id, which in practice empties the
        // table.
        if (size > 0) {
            ContentValues cvSet[] = new ContentValues[size];

            // With two apps, both rows get the same itemId, say 42, and the later delete removes
            // every row whose _id is not 42.
            for (int i = 0; i < size; i++) {
                EduAppList app = appList.get(i);
                ContactsAsyncHelper.evictFromCaches(app.getParam());
                ContentValues cValues = new ContentValues();
                cValues.put(EDU_APP_LIST_ID, itemId);
                cValues.put(EDU_APP_LIST_NAME, app.getName());
                cValues.put(EDU_APP_LIST_ICON, app.getIcon());
                cValues.put(EDU_APP_LIST_PARAM, app.getParam());
                cValues.put(EDU_APP_LIST_TYPE, app.getType());
                cValues.put(EDU_APP_LIST_DATA, app.getDes());
                cvSet[i] = cValues;

                // Each profile is saved inside the loop, before the bulk insert, so profile
                // updates stay even if the insert then fails.
                UserProfile userProfile = new UserProfile(context, app.getParam(), app.getName(),
                        app.getIcon());
                userProfile.updateUserProfile(context);
            }
            try {
                // The insert comes before the delete, so old rows go only once new ones are in. If
                // the insert throws, the delete is skipped and the old rows stay.
                context.getContentResolver().bulkInsert(EduAppList.EDU_APP_LIST_URI, cvSet);
            } catch (Exception e) {
                Log.error(THIS_FILE, "", e);
                return;
            }
        }
        try {
            // Unlike in EduAppDetail, this delete is not limited to one contact.
            context.getContentResolver().delete(EduAppList.EDU_APP_LIST_URI,
                    EduAppList.EDU_APP_LIST_ID + "!= ?", new String[] {
                        itemId + ""
                    });
        } catch (Exception e) {
            Log.error(THIS_FILE, "", e);
        }
    }

}
