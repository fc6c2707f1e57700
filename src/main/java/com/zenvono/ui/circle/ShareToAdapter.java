/*
 * Shows group rows from a cursor, each with a name, an avatar and a check image, and keeps the
 * list of selected groups. Check images are drawn from that list at bind time, and every change to
 * the selection calls notifyDataSetChanged so the visible rows redraw. A tap on a check image does
 * not change the selection here; it passes the row's data1 value and display name to the
 * ShareToDelegate, which in ShareToActivity calls toggleSelect. Membership is decided by group id
 * alone.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.Group;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;

public class ShareToAdapter extends CursorAdapter {
    private SipProfile mAccount;
    ShareToDelegate mDelegate;
    /**
     * getSelectedItems returns this same list, so callers see, and can change, the live selection.
     */
    private ArrayList<Group> selectItems = new ArrayList<Group>();

    public ShareToAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
    
    public ShareToAdapter(SipProfile mAccount, ShareToDelegate delegate, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.mAccount = mAccount;
        mDelegate = delegate;
    }
    
    public void setSelectGroup(ArrayList<Group> items) {
    	// Stores the caller's list itself, so later additions and removals change that list.
    	selectItems = items;
    	notifyDataSetChanged();
    }
    
    public void addSelectGroup(Group item) {
    	selectItems.add(item);
    	notifyDataSetChanged();
    }
    
    public void removeSelectGroup(Group item) {
    	selectItems.remove(item);
    	notifyDataSetChanged();
    }

    public void clearAllSelect() {
    	selectItems.clear();
    	notifyDataSetChanged();
    }
    
    public void toggleSelect(Group item) {
    	// The lookup is by id, and the instance already stored is the one removed, so a new Group
    	// with a matching id still clears the selection. For example, toggling Group(7, A) twice
    	// adds it and then removes it.
    	Group group = hasGroup(item.getId());
    	if (group != null) {
    		removeSelectGroup(group);
    	} else {
    		addSelectGroup(item);
    	}
    }

    public ArrayList<Group> getSelectedItems() {
    	return selectItems;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        // data1 is read twice: as number for the avatar and the delegate, and as id for the
        // selection check.
        final String number = cursor.getString(cursor.getColumnIndex("data1"));
        String sex = cursor.getString(cursor.getColumnIndex("data2"));
        String id = cursor.getString(cursor.getColumnIndex("data1"));

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(displayName);
        ContactsAsyncHelper.setAvatarImage(mContext, holder.avatarView, number, displayName, sex, mAccount, false, false, 0, R.drawable.share_to_default_avatar);

        Group item = hasGroup(id);
        holder.mItemCheckBox.setImageResource(item != null ? R.drawable.share_to_checked : R.drawable.share_to_unchecked);
        // A fresh listener is set on every bind because row views are recycled; the final locals
        // tie each click to this row's values.
        holder.mItemCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (mDelegate != null) {
                	mDelegate.onGroupSelect(number, displayName);
                }
			}
        	
        });
    }
    
    /**
     * Linear search returning the first stored group with this id, or null. The id argument must
     * not be null, since equals is called on it.
     */
    private Group hasGroup(String id) {
    	for (Group v : selectItems) {
    		if (id.equals(v.getId())) {
    			return v;
    		}
    	}
    	
    	return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_to_group_item, null);
        ViewHolder holder = new ViewHolder(view);
        // The check image is forced visible on every new row.
        holder.mItemCheckBox.setVisibility(View.VISIBLE);
        view.setTag(holder);
        return view;
    }
    @Override
    public int getCount() {
    	// This is the cursor's row count only, or 0 with no cursor; the ListView header rows are
    	// not included.
    	int count = super.getCount();
        return count;
    }

    public interface ShareToDelegate {
        void onGroupSelect(String number, String displayName);
    }

    static final class ViewHolder {
        public ImageView avatarView;
        public ImageView mItemCheckBox;
        public TextView name;

        public ViewHolder(View view) {
            this.name = (TextView) view.findViewById(R.id.share_to_name);
            this.avatarView = (ImageView) view.findViewById(R.id.share_to_avatar);
            this.mItemCheckBox = (ImageView) view.findViewById(R.id.share_to_check);
        }
    }

}
