/*
 * Binds a list of GroupMember objects to grid cells that show an avatar, a name and an optional
 * badge. The adapter keeps the list reference it receives from the constructor or setMembers; it
 * does not copy it. Each cell carries the member's user name and display name as view tags for
 * click handlers to read. Selection mode and the current user's name together decide which cells
 * show the badge.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.GroupMember;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;

public class GroupMembersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String currentUserName;
    private SipProfile profile;
    
    /**
     * May be null, in which case getCount reports 0.
     */
    ArrayList<GroupMember> members = new ArrayList<GroupMember>();

    private boolean selectionMode = false;

    public GroupMembersAdapter(Context context ,ArrayList<GroupMember> members) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.members = members;
    }

    public void setProfile(SipProfile profile) {
        this.profile = profile;
    }

    @Override
    public int getCount() {
        return members != null? members.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell members apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        
        // A new cell is inflated only when none is passed in for reuse. Its child views are cached
        // in a ViewHolder under the plain tag, so later binds skip findViewById.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            
            convertView = inflater.inflate(R.layout.group_member_item, null);
            viewHolder.badge = (ImageView) convertView.findViewById(R.id.badge);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.member_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.member_name);
            
            convertView.setTag(viewHolder);
            
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        final GroupMember member = (GroupMember) this.getItem(position);
        // A null member leaves a recycled cell showing whatever it was last bound to.
        if(member != null) {
        	String displayName = member.getDisplayName();
        	String headeUrl = member.getHeadUrl();
        	String userName = member.getUserName();
            
        	viewHolder.nameView.setText(displayName);
            // These keyed tags sit alongside the ViewHolder tag. GroupMemberActivity reads the
            // R.id.name tag when a cell is tapped.
            convertView.setTag(R.id.group_member_text, userName);
            convertView.setTag(R.id.name, displayName);
            ContactsAsyncHelper.setAvatarImage(context, viewHolder.avatar, userName, null, headeUrl, profile, false, false);
            
            // In selection mode the badge is shown for every member except the current user
            if (selectionMode && !userName.equals(currentUserName)) {
                // With currentUserName "alice", the cell for "alice" is set GONE and every other
                // cell VISIBLE. If no current name was set, every cell shows the badge.
                viewHolder.badge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }

    public void setCurrentUserName(String currentUserName) {
        // Setting the name does not trigger a redraw. The new name applies from the next bind,
        // such as the one setSelectionMode causes.
        this.currentUserName = currentUserName;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.notifyDataSetChanged();
    }
    
    public boolean isSelectionMode() {
        return selectionMode;
    }

    public static class ViewHolder {
    	ImageView badge;
    	ImageView avatar;
        TextView  nameView;
    }    
}
