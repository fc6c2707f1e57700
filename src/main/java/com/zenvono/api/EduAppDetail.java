/*
 * Parses a JSON object of four parallel arrays (caption, param, action, type) into rows of the
 * edu_app_detail table for one contact. Each array index becomes one row. The new batch then
 * replaces that contact's earlier rows through the content resolver.
 */
package com.zenvono.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EduAppDetail implements iEduApp, IGsonEntity {

    private static final String THIS_FILE = "EduAppDetail";

    public static final String EDU_APP_DETAIL_TABLE_NAME = "edu_app_detail";

    /**
     * Provider URI for the table; both the insert and the delete below go through it.
     */
    public static final Uri EDU_APP_DETAIL_URI = Uri.parse("content://com.zenvono.db/edu_app_detail");

    public static final Uri EDU_APP_DETAIL_ID_URI_BASE = Uri.parse("content://com.zenvono.db/edu_app_detail/");

    public static final String EDU_APP_DETAIL_ID = "_id";
    public static final String EDU_APP_DETAIL_CONTACT_ID = "contact_id";
    public static final String EDU_APP_DETAIL_SORT_KEY = "sort_key";
    /**
     * Caption text goes in the display_name column, param in data1, action in data2 and the int
     * type in data3.
     */
    public static final String EDU_APP_DETAIL_CAPTION = "display_name";
    public static final String EDU_APP_DETAIL_PARAM = "data1";
    public static final String EDU_APP_DETAIL_ACTION = "data2";
    public static final String EDU_APP_DETAIL_UI_TYPE = "data3";
    public static final String EDU_APP_DETAIL = "show";
    
    @Override
    public void analyzeApiMessage(ContentResolver cr,String contactId,String detailStr) throws JSONException{
        // A missing array key, or a type entry that cannot be read as an int, throws JSONException
        // out of the method, since these calls sit outside the try.
        JSONObject detailJsonObject = new JSONObject(detailStr);
        JSONArray captionJson = detailJsonObject.getJSONArray("caption");
        JSONArray paramJson = detailJsonObject.getJSONArray("param");
        JSONArray actionJson = detailJsonObject.getJSONArray("action");
        JSONArray typeJson = detailJsonObject.getJSONArray("type");
        int length = captionJson.length();
        Log.debug(THIS_FILE, "analyzeApiMessage length "+ length);
        // All four arrays must be the same length; otherwise nothing is written and the old rows
        // stay. For example, captions ["A","B"] with a one-entry type array are skipped.
        if(paramJson.length() == length && length == actionJson.length()
                && length == typeJson.length()){
            ContentValues[] cvSet = new ContentValues[length];
            // all rows of this batch share one id so older rows can be removed afterwards
            int itemId = HttpMessageUtils.randomInt();
            for(int j=0;j<length;j++){
                ContentValues cValues = new ContentValues();
                cValues.put(EduAppDetail.EDU_APP_DETAIL_ID, itemId);
                cValues.put(EduAppDetail.EDU_APP_DETAIL_CONTACT_ID, contactId);
                cValues.put(EduAppDetail.EDU_APP_DETAIL_CAPTION, captionJson.getString(j));
                cValues.put(EduAppDetail.EDU_APP_DETAIL_ACTION, actionJson.getString(j));
                cValues.put(EduAppDetail.EDU_APP_DETAIL_PARAM, paramJson.getString(j));
                cValues.put(EduAppDetail.EDU_APP_DETAIL_UI_TYPE, typeJson.getInt(j));
                cvSet[j] = cValues;
            }
            try{
                // The insert runs first, so the contact's old rows go only once the new ones are in.
                // If bulkInsert throws, the delete is skipped and the old rows stay.
                cr.bulkInsert(EduAppDetail.EDU_APP_DETAIL_URI, cvSet);
                // Removes only this contact's rows whose _id differs from the batch id, so other
                // contacts keep their rows. An empty batch (length 0) inserts nothing and clears
                // this contact's rows.
                cr.delete(EduAppDetail.EDU_APP_DETAIL_URI, 
                        EduAppDetail.EDU_APP_DETAIL_CONTACT_ID + " == ? and " + EduAppDetail.EDU_APP_DETAIL_ID 
                            + " != ?", new String[]{contactId,itemId+""});
            }catch(Exception e){
                Log.error(THIS_FILE, "", e);
            }
        }
    }
    
}
