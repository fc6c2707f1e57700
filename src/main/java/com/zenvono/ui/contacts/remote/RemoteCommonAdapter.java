/*
 * Cursor adapter over the EduContacts provider that hides each row's selection and badge layouts
 * after the base binding. Through runQueryOnBackgroundThread it builds the query for one of three
 * fixed modes chosen at construction. Each mode selects rows by is_deleted, type and sometimes
 * group_type. The unfiltered form returns every column, and the filtered form returns eight
 * columns and keeps rows whose sort_key or display_name contains the typed text. All queries share
 * one sort order, and any other mode or a query error yields a null cursor.
 */
package com.zenvono.ui.contacts.remote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.ui.edu.EduContactsAndGroupAdapter;
import com.zenvono.utils.Log;

public class RemoteCommonAdapter extends EduContactsAndGroupAdapter {

    /**
     * Query mode: 1, 2 and 3 select the row sets below, while the default -1 or any other value
     * makes every query return null.
     */
    private int mode = -1;
    /**
     * Used by runQueryOnBackgroundThread to reach the content resolver; if null, the query returns
     * null without touching the provider.
     */
    private Context context;
    
    public RemoteCommonAdapter(Context context, Cursor cursor, int mode) {
        super(context, cursor);
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Hiding after super.bindView keeps both layouts gone on every bind, whatever the base
        // binding set for them.
        RelativeLayout selectLayout = (RelativeLayout) view.findViewById(R.id.contact_select_layout);
        selectLayout.setVisibility(View.GONE);
        LinearLayout videoCallLayout = (LinearLayout) view.findViewById(R.id.element_badge_layout);
        videoCallLayout.setVisibility(View.GONE);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Log.debug("RemoteCommonAdapter", "runQueryOnBackgroundThread");
        // Without a context there is no content resolver, so filtering yields a null cursor.
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String selection = null;
            switch (mode) {
            // Mode 1 keeps rows with is_deleted not 1, group_type 1 and type 0; an empty
            // constraint passes a null projection, so every column is returned.
            case 1:
                if (TextUtils.isEmpty(constraint)) {
                    selection = "is_deleted !=? AND group_type =? AND type =? ";
                    // All modes sort by group_sort_key ascending, then group_tag descending, then
                    // sort_key ascending.
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            null,
                            selection,
                            new String[] { String.valueOf(1),
                                    String.valueOf(1),
                                    String.valueOf(0) },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                } else {
                    // LIKE escaping with '/' as the escape character. Slashes are doubled first so
                    // that the slash later added before '%' is not doubled as well. Example: 50%/a
                    // becomes 50%//a, then 50/%//a, and the pattern %50/%//a% matches that literal
                    // text anywhere in the column.
                    String filterStr = constraint.toString().replace("/", "//");
                    if (filterStr.indexOf("%") >= 0) {
                        filterStr = filterStr.replace("%", "/%");
                    }
                    // The same pattern is bound twice, once per column, so a match in either
                    // sort_key or display_name keeps the row.
                    selection = "is_deleted !=? AND group_type =? AND type =? AND (sort_key LIKE ? ESCAPE '/' OR display_name LIKE ? ESCAPE '/')";
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            new String[] { "_id",
                                    "display_name",
                                    "data1",
                                    "data2", "type",
                                    "group_type",
                                    "sort_key",
                                    "name_last_update_time" },
                            selection,
                            new String[] { String.valueOf(1),
                                    String.valueOf(1),
                                    String.valueOf(0),
                                    "%" + filterStr + "%", "%" + filterStr + "%" },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                }
                break;
            // Mode 2 lists type 2 or type 1 rows when unfiltered, but a filtered search covers
            // type 2 only; group_type is not constrained in either form.
            case 2:
                if (TextUtils.isEmpty(constraint)) {
                    selection = "is_deleted !=? AND (type =? OR type =?)";
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            null,
                            selection,
                            new String[] { String.valueOf(1),
                                    String.valueOf(2),
                                    String.valueOf(1) },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                } else {
                    String filterStr = constraint.toString().replace("/", "//");
                    if (filterStr.indexOf("%") >= 0) {
                        filterStr = filterStr.replace("%", "/%");
                    }
                    selection = "is_deleted !=? AND (type =?) AND (sort_key LIKE ? ESCAPE '/' OR display_name LIKE ? ESCAPE '/')";
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            new String[] { "_id",
                                    "display_name",
                                    "data1",
                                    "data2", "type",
                                    "group_type",
                                    "sort_key",
                                    "name_last_update_time" },
                            selection,
                            new String[] {
                                    String.valueOf(1),
                                    String.valueOf(2),
                                    "%" + filterStr + "%", "%" + filterStr + "%" },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                }
                break;
            // Mode 3 lists type 4 or type 3 rows when unfiltered, while a filtered search covers
            // type 4 only.
            case 3:
                if (TextUtils.isEmpty(constraint)) {
                    selection = "is_deleted !=? AND (type =? OR type =?)";
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            null,
                            selection,
                            new String[] { String.valueOf(1),
                                    String.valueOf(4),
                                    String.valueOf(3) },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                } else {
                    String filterStr = constraint.toString().replace("/", "//");
                    if (filterStr.indexOf("%") >= 0) {
                        filterStr = filterStr.replace("%", "/%");
                    }
                    selection = "is_deleted !=? AND (type =?) AND (sort_key LIKE ? ESCAPE '/' OR display_name LIKE ? ESCAPE '/')";
                    cursor = context.getContentResolver().query(
                            EduContacts.EDU_CONTACTS_URI,
                            new String[] { "_id",
                                    "display_name",
                                    "data1",
                                    "data2", "type",
                                    "group_type",
                                    "sort_key",
                                    "name_last_update_time" },
                            selection,
                            new String[] { String.valueOf(1),
                                    String.valueOf(4),
                                    "%" + filterStr + "%", "%" + filterStr + "%" },
                            "group_sort_key asc, group_tag desc, sort_key asc");
                }
                break;
            // Unknown modes leave the cursor null.
            default:
                break;
            }
        } catch (Exception e) {
            // A provider failure is logged and returned as a null cursor rather than thrown to the
            // caller.
            Log.warn("RemoteCommonAdapter", "runQueryOnBackgroundThread", e);
            cursor = null;
        }
        return cursor;
    }

}
