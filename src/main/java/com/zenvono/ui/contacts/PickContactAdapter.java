/*
 * Cursor adapter for a contact picker. Rows show a name, an optional number and group tag, an
 * avatar and a checkbox, and one kind of row offers to create a group. The cursor starts empty,
 * and the FilterQueryProvider supplies a new one each time filterByKeyword runs; the same keyword
 * drives highlighting in bindView. The Mode decides whether the group tag, the number and the
 * checkbox appear. The HashSet of selected numbers, held by reference, decides which boxes are
 * ticked.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.contacts.ContactsHighLight;

import java.util.HashSet;

public class PickContactAdapter extends CursorAdapter {
    final Context context;
    final PickContactGroupActivity.Mode mode;
    HashSet<String> selectedNumbers;

    String keyword = null;
    final LayoutInflater inflater;

    public PickContactAdapter(Context context, HashSet<String> selectedNumbers, FilterQueryProvider queryProvider,
            PickContactGroupActivity.Mode mode) {
        // There is no initial cursor. The true flag asks CursorAdapter to requery automatically
        // when it is notified of a content change.
        super(context, null, true);
        setFilterQueryProvider(queryProvider);

        this.mode = mode;
        this.context = context;
        this.selectedNumbers = selectedNumbers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The keyword is kept for highlighting and is also passed to the adapter's Filter, which calls
     * the query provider and swaps in the cursor it returns.
     */
    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        getFilter().filter(keyword);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View v = inflater.inflate(R.layout.create_group_list_entry, null);

        // Child views are cached as tags keyed by their own ids, so bindView reads them with
        // getTag instead of searching the layout on every bind.
        v.setTag(R.id.name, v.findViewById(R.id.name));
        v.setTag(R.id.group_tag, v.findViewById(R.id.group_tag));
        v.setTag(R.id.number, v.findViewById(R.id.number));
        v.setTag(R.id.item_checkbox, v.findViewById(R.id.item_checkbox));
        v.setTag(R.id.avatar, v.findViewById(R.id.avatar));
        v.setTag(R.id.txt_group_create, v.findViewById(R.id.txt_group_create));
        v.setTag(R.id.iv_create_group, v.findViewById(R.id.iv_create_group));

        View groupTagV = v.findViewById(R.id.element_badge_layout);
        // The mode is fixed for the life of the adapter, so hiding the badge once at inflation is
        // enough.
        if (groupTagV != null && mode.hidesGroupTag()) {
            groupTagV.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int nameCol = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        if (nameCol != -1) {
            TextView textView = (TextView) view.getTag(R.id.name);
            textView.setText(cursor.getString(nameCol));
            
            if (keyword != null) {
                ContactsHighLight.highlight(keyword, textView);
            }
        }

        // Stays null without a number column. The avatar lookup then gets null, and the checkbox
        // is shown unticked.
        String number = null;
        int numberCol = cursor.getColumnIndex(Phone.NUMBER);
        if (numberCol != -1) {
            number = cursor.getString(numberCol);

            TextView textView = (TextView) view.getTag(R.id.number);
            // When the mode hides numbers, the view is set GONE and never made visible again. This
            // is consistent because the mode cannot change.
            if (mode.showsNumber()) {
                textView.setText(number);
                if (keyword != null) {
                    ContactsHighLight.highlight(keyword, textView);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // The group tag is filled in and shown only when the mode shows numbers and the cursor has
        // a group_tag column.
        if(mode.showsNumber()) {
            int grouptagCol = cursor.getColumnIndex("group_tag");
            if (grouptagCol != -1) {
                String grouptag = cursor.getString(grouptagCol);
                TextView textView = (TextView) view.getTag(R.id.group_tag);
                textView.setText(grouptag);
                textView.setVisibility(View.VISIBLE);
            }
        }

        boolean showCreateGroupBtn = false;
        int typeCol = cursor.getColumnIndex("type");
        // A row is the create-group entry when EduContacts.isCreateGroup accepts its type value.
        // Without a type column, no row is.
        if (typeCol != -1) {
            int type = cursor.getInt(typeCol);
            showCreateGroupBtn = EduContacts.isCreateGroup(type);
        }
        TextView txtGroupCreate = (TextView) view.getTag(R.id.txt_group_create);
        ImageView imageView = (ImageView) view.getTag(R.id.avatar);
        ImageView groupUserIcon = (ImageView) view.getTag(R.id.iv_create_group);
        if (showCreateGroupBtn) {
            txtGroupCreate.setVisibility(View.VISIBLE);
            groupUserIcon.setVisibility(View.VISIBLE);
            txtGroupCreate.setText(R.string.fg_im_create_group_txt);
            imageView.setImageResource(R.drawable.default_group_icon);
        } else {
            txtGroupCreate.setVisibility(View.GONE);
            groupUserIcon.setVisibility(View.GONE);
            
            // The avatar is requested only when a data2 column exists; otherwise a recycled row
            // keeps its previous image. If the name_last_update_time column is missing, 0 is
            // passed as the update time.
            int header = cursor.getColumnIndex("data2");
            if (header != -1) {
                String headerurl = cursor.getString(header);
                
                int timeState = cursor.getColumnIndex("name_last_update_time");
                long updateTime = 0;
                if (timeState != -1) {
                    updateTime = cursor.getLong(timeState);
                }
                ContactsAsyncHelper.setAvatarImage(context, imageView, number,
                        null, headerurl, SipProfile.getActiveProfile(context), false, false,
                        Long.valueOf(updateTime));
            }
        }

        CheckBox checkBox = (CheckBox) view.getTag(R.id.item_checkbox);
        // Create-group rows never show a checkbox. Otherwise the box is ticked exactly when the
        // row's number is in selectedNumbers: a row with number "100" is ticked only if the set
        // contains "100".
        if (mode.hidesCheckBox() || showCreateGroupBtn) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(number != null && selectedNumbers.contains(number));
        }
    }

}
