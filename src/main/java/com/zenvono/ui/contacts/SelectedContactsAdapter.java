/*
 * BaseAdapter that shows only an avatar for each SelectedContactUitl, using a list it holds by
 * reference from its caller. getView inflates selected_contact_item only when no recycled row is
 * given and keeps the avatar ImageView in a ViewHolder tag. It then asks ContactsAsyncHelper to
 * load the avatar from the contact's name. setContacts swaps in a new list and notifies observers
 * so the list redraws.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;

public class SelectedContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    
    private ArrayList<SelectedContactUitl> contacts = new ArrayList<SelectedContactUitl>();

    public SelectedContactsAdapter(Context context, ArrayList<SelectedContactUitl> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before any contacts are supplied.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell contacts apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.selected_contact_item, parent, false);
            holder.avatar = (ImageView)convertView.findViewById(R.id.selected_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Any failure, including an out-of-range position, is only printed. The row then keeps its
        // previous avatar, which on a recycled view belongs to another contact.
        try {
            String name = contacts.get(position).getName();
            ContactsAsyncHelper.setAvatarImage(context, holder.avatar, name, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setContacts(ArrayList<SelectedContactUitl> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }
    
    public class ViewHolder {
        ImageView avatar;
    }

}
