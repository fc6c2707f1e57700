/*
 * Lets the user pick which groups a post is shared with, or mark it public, and returns that
 * choice to the caller. Group rows come from a CursorLoader and are shown by ShareToAdapter, which
 * holds the selection. Taps on a row's check image come back through onGroupSelect, which toggles
 * that group in the adapter. Public and group selection exclude each other: checking public clears
 * every group, and any selected group unchecks public. On the home action or back, handleResult
 * packs the selected names and ids into parallel lists, which are empty when public is checked,
 * and finishes with RESULT_OK.
 */
package com.zenvono.ui.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.Group;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.contacts.GroupMemberActivity;
import com.zenvono.ui.contacts.RemoteContactExpandableActivity;
import com.zenvono.utils.group.GroupHttpDataHelper;

import java.util.ArrayList;

public class ShareToActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, 
                                                View.OnClickListener, AdapterView.OnItemClickListener, ShareToAdapter.ShareToDelegate, GroupHttpDataHelper.OnGroupDataLoadCompleteListener {
    /**
     * These two keys name both the incoming extras and the result extras; the two lists are
     * index-aligned, so names[i] belongs to ids[i].
     */
    public static final String SELECTED_GROUP_NAMES = "SELECT_GROUP_NAMES";
    public static final String SELECTED_GROUP_IDS = "SELECT_GROUP_IDS";
    public static final String KEY_TO_ORG = "key_to_org";

    /**
     * The adapter reads display_name, data1 (used both as the avatar number and as the group id)
     * and data2 (passed to the avatar helper as sex).
     */
    private static final String[] PROJECTION = new String[] {
        "_id", 
        "contact_id", 
        "display_name",
        "type",
        "data2",
        "decs",
        "data1"
    };
    private static final int LOADER_GROUPS = 1;
    private ShareToAdapter mAdapter;
    private ActionBar mActionBar;

    private ListView mListView;
    private ImageView mRbPublic;
    private SipProfile mAccount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_activity);
        // mAccount must be set before initViews, because the adapter is built with it and uses it
        // for avatars.
        mAccount = SipProfile.getActiveProfile(this, null);
        initActionBar();
        initViews(); 
        // The adapter starts with no cursor; rows appear once onLoadFinished hands it the loaded
        // cursor.
        getSupportLoaderManager().initLoader(LOADER_GROUPS, null, this);
        // OnGroupDataLoadComplete ignores the response, so the list shows only what the loader
        // query returns.
        GroupHttpDataHelper.postRequest(2, this, mAccount.username, mAccount.data, null, this, 2);


        // The caller must supply both lists, with an entry in names for each id; for example ids
        // [7, 9] and names [A, B] select Group(7, A) and Group(9, B).
        Bundle bundle = this.getIntent().getExtras();
        ArrayList<String> ids = bundle.getStringArrayList(SELECTED_GROUP_IDS);
        ArrayList<String> names = bundle.getStringArrayList(SELECTED_GROUP_NAMES);
        for (int i = 0; i < ids.size(); i++) {
        	mAdapter.addSelectGroup(new Group(ids.get(i), names.get(i)));
        }

        // With no preselected group the public row starts checked.
        setPublicButtonState(mAdapter.getSelectedItems().size() > 0 ? false : true);
    }

    /**
     * The image's selected flag is the public state that onItemClick and handleResult read.
     * Passing true also empties the group selection; passing false leaves the selection untouched.
     */
    public void setPublicButtonState(boolean value) {
    	mRbPublic.setImageResource(value ? R.drawable.share_to_checked : R.drawable.share_to_unchecked);
	    mRbPublic.setSelected(value);

    	if (value) {
    		mAdapter.clearAllSelect();
    	}
    }
    	
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new BackToMainTabAction());
        mActionBar.setTitle(R.string.share_to_title);
    }
    
    @SuppressLint("InflateParams")
    private void initViews() {
        // Although named foot, this view is added as the first header, so it is list position 0;
        // the groups header becomes position 1.
        View foot = getLayoutInflater().inflate(R.layout.share_to_public_item, null);
        mRbPublic = (ImageView) foot.findViewById(R.id.iv_is_choosed);
        
        View head = getLayoutInflater().inflate(R.layout.share_to_groups_header, null);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.addHeaderView(foot);
        mListView.addHeaderView(head);
        mListView.setOnItemClickListener(this);
        mAdapter = new ShareToAdapter(mAccount, this, this, null, false);
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == LOADER_GROUPS) {
            // Selects rows whose type column equals "2" and whose is_deleted column is not "1".
            return new CursorLoader(this, EduContacts.EDU_CONTACTS_URI, PROJECTION, "type=? AND is_deleted !=?", new String[] { "2", "1" }, null);
        }
        return null;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the previous cursor, so the adapter never holds a stale one.
        mAdapter.changeCursor(cursor);
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the adapter does not read a closed
        // cursor.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onGroupSelect(String id, String name) {
        // The id here is the row's data1 value; toggling matches on that id, so a second tap on
        // the same row removes the group again.
        mAdapter.toggleSelect(new Group(id, name));
        setPublicButtonState(mAdapter.getSelectedItems().size() > 0 ? false : true);
    }

    @Override
    public void OnGroupDataLoadComplete(int requestCode, Object[] result) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Two header rows (public, contacts) come before the group rows
		if (position == 0) {
		    // Tapping public while it is already checked does nothing; it is unchecked only by
		    // selecting a group.
		    if (!mRbPublic.isSelected()) {
		        setPublicButtonState(true);
		    }
		} else if (position == 1) {
			Intent intent = new Intent(this, RemoteContactExpandableActivity.class);
			intent.putExtra("remote_contact_goto_message", false);
			intent.putExtra("remote_contact_request_code", 0);
			startActivityForResult(intent, 0);

		} else {
			Cursor cursor = mAdapter.getCursor();
			// Subtracting the two headers maps list rows to cursor rows, e.g. position 4 reads
			// cursor row 2; if the cursor cannot move there, the tap is ignored.
			if (cursor.moveToPosition(position - 2)) {
				String number = cursor.getString(cursor.getColumnIndex("data1"));
		    	Intent intent = new Intent(this, GroupMemberActivity.class);
		    	intent.putExtra("number", number);
		    	startActivity(intent);
			}
		}
	}
	
    /**
     * Home action: returns the current selection and closes the screen.
     */

    class BackToMainTabAction extends ActionBar.AbstractAction {
        /**
         * Passes the back-arrow drawable as the action's icon.
         */
        public BackToMainTabAction() {
            super(R.drawable.title_bar_back);
        }

        @Override
        public void performAction(View view) {
        	// handleResult sets the result and finishes, so the home action both returns the
        	// choice and closes the screen.
        	handleResult();
        }
    }
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onBackPressed() {
		// The result is set before the default back handling runs, so the caller always receives
		// the current choice.
		handleResult();
		super.onBackPressed();
	}

	/**
	 * Groups are copied only when public is unchecked; otherwise both lists stay empty, which the
	 * caller receives as "public".
	 */
	final void handleResult() {
		Intent intent = new Intent();
	    ArrayList<String> names = new ArrayList<String>();
	    ArrayList<String> ids = new ArrayList<String>();
    	if (!mRbPublic.isSelected()) {
    	    ArrayList<Group> items = mAdapter.getSelectedItems();
    	    int size = items.size();
    	    Group item = null;
    	    for (int i = 0; i < size; i++) {
    	        item = items.get(i);
    	        String name = item.getName();
    	        String id = item.getId();
    	        names.add(name);
    	        ids.add(id);
    	    }
    	}
    	
    	intent.putExtra(SELECTED_GROUP_NAMES, names);
    	intent.putExtra(SELECTED_GROUP_IDS, ids);
    	// The result is always RESULT_OK, even when nothing changed.
    	setResult(RESULT_OK, intent);
    	finish();
	}
}
