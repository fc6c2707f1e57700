/*
 * Screen that lists EduContacts rows through a RemoteCommonAdapter in mode 2, narrowed by a search
 * box. onStart calls refreshList, which loads the SIP profile and builds the adapter on first use,
 * reapplies the search text and posts a one-time group request. When that request completes, the
 * search text is applied again. Row taps open a contact picker, a message screen or a contacts
 * screen, depending on the row's type tag and on mainTab. Picked contacts come back through
 * onActivityResult and become a new group, with a waiting dialog shown until the group request
 * reports back.
 */
package com.zenvono.ui.contacts.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.Group;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.contacts.RemoteContactExpandableActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.Arrays;

public class RemoteGroupsActivity extends SherlockFragmentActivity implements
        OnGroupDataLoadCompleteListener {

    private ListView listView;
    private ActionBar actionBar;
    EditText searchBox;
    /**
     * Set after the first fetchGroups, so later refreshList calls from onStart or group creation
     * only reapply the search text.
     */
    private boolean dataRequested = false;
    RemoteCommonAdapter adapter;
    SipProfile profile;
    WaitingDialogHandler waitingDialog;
    /**
     * Chooses between the browsing title and click behavior and the picking ones in setupViews.
     */
    boolean mainTab;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.remote_groups_activity);
        bindViews();
        setupViews();
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start also reapplies the current search text after returning from
        // another screen.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is paired: the page ends on pause and starts again on resume.
        MobclickAgent.onPageEnd("RemoteGroupsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RemoteGroupsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // changeCursor(null) lets go of the adapter's cursor before the adapter reference is
        // dropped.
        if (adapter != null) {
            adapter.changeCursor(null);
            adapter = null;
        }
    }

    private void bindViews() {
        actionBar = (ActionBar) findViewById(R.id.ActionBar);
        searchBox = (EditText) findViewById(R.id.search_edit);
        listView = (ListView) findViewById(R.id.search_list);
    }

    private void setupViews() {
        actionBar.setHomeAction(new BackToMainTabAction(this));
        if (mainTab) {
            actionBar.setTitle(R.string.remote_groups_title);
        } else {
            actionBar.setTitle(R.string.remote_groups_pick_title);
        }
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before refreshList creates the adapter are not lost, because
                // applySearchText reads the box again later.
                if (adapter != null)
                    adapter.setSelectedText(s.toString());
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plain tag is read as the row's user name, which only the message branch
                // uses.
                final String userName = (String)view.getTag();
                // item type and sub type are stored as view tags by the adapter
                final int itemType = (Integer)view.getTag(R.id.element_badge_layout);
                final int subType = (Integer)view.getTag(R.id.item_name);
                // In browse mode, type 1 rows open the remote contacts screen under request code
                // 0, which onActivityResult ignores; any other type closes this screen.
                if (mainTab) {
                    if (itemType == 1) {
                        Intent intent = new Intent(RemoteGroupsActivity.this, RemoteContactExpandableActivity.class);
                        intent.putExtra("remote_contact_request_code", 0);
                        intent.putExtra("remote_contact_goto_message", false);
                        startActivityForResult(intent, 0);
                    } else {
                        finish();
                    }
                } else {
                    // In pick mode, type 1 starts the contact picker and type 2 opens a message
                    // screen to the user's SIP URI built from the profile; other types do nothing.
                    if (itemType == 1) {
                        PickContactsOrGroups.startPickContacts(RemoteGroupsActivity.this, 1, 2);
                    } else if (itemType == 2) {
                        HttpMessageUtils.openMessageActivityDefault(userName, SipUri.getSipUriByUserName(profile, userName), RemoteGroupsActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 is handled, and its picked IDs are passed
        // to createGroup.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String[] userNames = PickContactsOrGroups.getSelectedContactIds(data);
                    createGroup(userNames);
                    break;
                default:
                    break;
            }
        }
    }

    private void createGroup(String[] userNames) {
        // A group needs at least two picked users, so null or single-user selections are ignored
        // without notice.
        if (userNames != null && userNames.length > 1) {
            boolean createSuccess = Group.createGroup(Arrays.asList(userNames),
                    new OnGroupDataLoadCompleteListener() {

                        @Override
                        public void OnGroupDataLoadComplete(int requestType, Object[] info) {
                            // The dialog is cancelled whatever the outcome. info[1] is unboxed as
                            // an Integer status, and anything but 200 shows the load-failed toast.
                            if (waitingDialog != null) {
                                waitingDialog.cancel();
                            }
                            if ((Integer)info[1] != 200) {
                                ToastHelper.show(getApplicationContext(),
                                        getString(R.string.remote_contacts_load_failed),
                                        1);
                            } else {
                                // On success remote_contacts_check_date is stamped with the
                                // current time; because dataRequested is already set, refreshList
                                // does not fetch again.
                                refreshList();
                                PreferencesWrapper.getInstance(context).setLong("remote_contacts_check_date",
                                        System.currentTimeMillis());
                            }
                        }
                    });
            // The waiting dialog is created once, reused, and shown only when Group.createGroup
            // returned true.
            if (createSuccess) {
                if (waitingDialog == null) {
                    waitingDialog = new WaitingDialogHandler(context);
                }
                waitingDialog.show(R.string.loading_please_wait);
            }
        }
    }

    final void refreshList() {
        //get current user profile
         if (profile == null) {
             profile = SipProfile.getProfileFromDbId(this,
                     SipProfile.getProfileAccountId(this), DBProvider.ACCOUNT_FULL_PROJECTION);
         }

        // create the adapter on first use
        if (adapter == null) {
            // The adapter starts with a null cursor. In mode 2 its queries cover type 1 and 2
            // rows, or only type 2 rows while filtering.
            adapter = new RemoteCommonAdapter(this, null, 2);
            adapter.setAccount(profile);
            listView.setAdapter(adapter);
        }
        applySearchText();

        if (!dataRequested) {
            fetchGroups();
            dataRequested = true;
        }
    }

    private void fetchGroups() {
        // Request type 2 is the one OnGroupDataLoadComplete acts on. The activity passes itself as
        // the completion listener, and profile must already be loaded by refreshList.
        GroupHttpDataHelper.postRequest(2, this,
                profile.username, profile.data, null, this,
                2);
    }

    private void applySearchText() {
        if (adapter != null) {
            adapter.setSelectedText(searchBox.getText().toString());
        }
    }
    
    private class BackToMainTabAction extends AbstractAction {

        final RemoteGroupsActivity activity;

        public BackToMainTabAction(RemoteGroupsActivity contactactivity) {
            super(R.drawable.title_bar_back);
            activity = contactactivity;
        }

        @Override
        public void performAction(View view) {
            // The search box's keyboard is hidden before the screen closes.
            InputMethodUtils.hideSoftInput(activity, activity.searchBox);
            activity.finish();
        }
    }

    @Override
    public void OnGroupDataLoadComplete(int requestType, Object[] info) {
        // Only request type 2 is acted on: once the group data has loaded, the current search text
        // is reapplied to the adapter, and other request types are ignored.
        switch (requestType) {
            case 2:
                applySearchText();
                break;
            default:
                break;
        }
    }
}
