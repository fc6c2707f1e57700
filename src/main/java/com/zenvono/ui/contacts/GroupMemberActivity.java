/*
 * Shows the members of one group, named by the "number" intent extra, in a grid. The list comes
 * from the local EduContacts row whose data1 matches that number. The loader started in onCreate
 * delivers the cursor, and loadMembers parses its "members" JSON and hands the list to
 * GroupMembersAdapter. Alongside this, an HTTP request through GroupHttpDataHelper reports to
 * OnGroupDataLoadComplete, which acts only on failures. When launched with group_member_action 1,
 * tapping a member returns that member's display name as the result.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.reflect.TypeToken;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.GroupMember;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;

import java.util.ArrayList;

public class GroupMemberActivity extends SherlockFragmentActivity implements LoaderCallbacks, OnGroupDataLoadCompleteListener {
    private GridView gridView;
    private ActionBar actionBar;
    private SipProfile profile;
    private GroupMembersAdapter adapter;

    private String membersJson;
    private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private String number;

    /**
     * LoaderCallbacks is used as a raw type, so the loader and its data arrive as Object and are
     * cast back to the cursor types that onCreateLoader produces.
     */
    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        loadMembers((Loader<Cursor>) arg0, (Cursor) arg1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member);
        // The active profile's username and data go straight into the group request below, so an
        // active profile has to exist when this screen opens.
        profile = SipProfile.getActiveProfile(this,null);
        number = getIntent().getStringExtra("number");
        
        initActionBar();
        initGridView();
        
        getSupportLoaderManager().initLoader(0, null, this);
        // The reply to this request comes back through OnGroupDataLoadComplete on this activity.
        GroupHttpDataHelper.postRequest(11, this, 
    			profile.username, profile.data, number, 
    			this, 2);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new BackToMainTabAction(this));
        actionBar.setTitle(R.string.fg_im_group_member_title);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.group_members);
        adapter = new GroupMembersAdapter(this, members);
        adapter.setProfile(profile);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // action defaults to 0 when the intent lacks the extra. Only value 1 is handled;
                // any other value makes the tap do nothing.
                int action = 0;
        		Intent intent = getIntent();
        		if(null != intent) {
        			action = intent.getIntExtra("group_member_action", 0);
        		}
        		switch (action) {
					case 1:
						// 指定会话者
						Intent returnIntent = new Intent();
						// GroupMembersAdapter.getView stored the display name on the cell under
						// R.id.name.
						String memberName = (String)view.getTag(R.id.name);
						returnIntent.putExtra("group_member_name", memberName);
						GroupMemberActivity.this.setResult(Activity.RESULT_OK, returnIntent);
						GroupMemberActivity.this.finish();
						break;
				}
            }
        });
    }
    
    /**
     * Home button of the custom action bar; it only finishes this activity.
     */
    static class BackToMainTabAction extends AbstractAction {
        final GroupMemberActivity activity;

        public BackToMainTabAction(final GroupMemberActivity activity) {
            super(R.drawable.ic_back);
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.finish();
        }
    }


	@Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Rows are matched on the group number in the data1 column. All columns are requested and
        // no sort order is given.
        final String selectWhere = "data1=?";

        return new CursorLoader(this, 
                                EduContacts.EDU_CONTACTS_URI, 
                                null, 
                                selectWhere, 
                                new String[] { 
                                    number
                                }, 
                                null);
    }

	@Override
    public void onLoaderReset(Loader arg0) {
    }
	
    public void loadMembers(Loader<Cursor> loader, Cursor cursor) {
        // Only the first matching row is read. A null or empty cursor leaves the current list
        // untouched.
        if (cursor != null && cursor.moveToFirst()) {
            membersJson = cursor.getString(cursor.getColumnIndex("members"));
            // If parsing throws, members still holds the previous list, and that list is handed to
            // the adapter again.
            try {
            	members = (ArrayList<GroupMember>) JsonHelper.parseType(membersJson, 
            			new TypeToken<ArrayList<GroupMember>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setMembers(members);
        }
    }

    @Override
    public void OnGroupDataLoadComplete(int src, Object[] response) {
        // requestResult becomes 1 only for HTTP 200. A null response skips both branches, so no
        // message is shown.
        int requestResult = 0;
        int httpResultCode = 0;
        if (response != null) {
        	// response[1] holds the HTTP status code
        	httpResultCode = (Integer) response[1];
        	if (httpResultCode == 200) { 
        		requestResult = 1;
        	}
        }
        if (response != null && requestResult != 1) {
        	int msgId;
        	// 401 reports missing authorization. 404 marks the group deleted locally and closes
        	// the screen after 1000 ms. 400 shows the same group-deleted message but does not
        	// close. 0 is treated as a network error, and any other code as a busy service.
        	if (httpResultCode == 401) {
        		msgId = R.string.account_not_auth;
        	} else if (httpResultCode == 404) {
        		new EduContacts(this).updateGroupDeleted(number, 2);
        		gridView.postDelayed(new Runnable(){

					@Override
					public void run() {
						GroupMemberActivity.this.finish();
					}
        			
        		}, 1000);
                msgId = R.string.receive_back_group_deleted;
                
            } else if (httpResultCode == 400) {
        		msgId = R.string.receive_back_group_deleted;
        	} else if (httpResultCode == 0) {
        		msgId = R.string.network_connect_error;
            } else {
        		msgId= R.string.send_evt_service_busy;
        	}
            // A failure to show the toast is ignored.
            try{
                ToastHelper.show(this, msgId, Toast.LENGTH_LONG);
            } catch(Exception e){
            }
        }
    }
}
