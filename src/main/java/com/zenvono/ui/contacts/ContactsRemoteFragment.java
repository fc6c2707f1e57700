/*
 * Shows the remote contacts as a pull-to-refresh expandable list with a search box, a header that
 * links to public accounts and groups, and row taps that go to chat, profile or contact-picker
 * screens. The lifecycle drives it. onCreateView inflates the layout and binds the list and
 * header, onViewCreated installs the adapter and listeners, and onResume reapplies the search
 * filter when contact data changed or a refresh is pending. Pull-to-refresh and service or account
 * events call refreshRemoteContacts, which starts a background sync; its completion callback
 * records the check time, refilters and stops the spinner. Scroll position is saved in
 * onDestroyView and restored on the next onResume.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.remote.RemoteGroupsActivity;
import com.zenvono.ui.contacts.remote.RemotePublicAccountsActivity;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.backup.BackupWrapper;
import com.zenvono.utils.contacts.ContactsSearchAdapter;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.AccountChooserButton;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

public class ContactsRemoteFragment extends StandardVoipFragment
        implements TextWatcher, View.OnKeyListener, SipHome.ViewPagerVisibilityListener, OnGroupDataLoadCompleteListener, OnOapDataLoadCompleteListener {
    private static final String THIS_FILE = "ContactsRemoteFragment";
    private ContactsExpandableAdapter expandableAdapter;
    private EditText searchInput;

    /**
     * The pull-to-refresh wrapper around the ExpandableListView; bindViews assigns it, and every
     * later callback depends on it.
     */
    PullToRefreshExpandableListView listView;

    private ViewGroup contactsContainer;
    private RelativeLayout emptyView;

    ContactsSearchAdapter searchAdapter;
    
    WaitDialog waitDialog;

    boolean syncing = false;
    boolean searching = false;
    /**
     * Starts true so the first onResume applies the filter; after that, onPause sets it true only
     * when the search field held text before being cleared.
     */
    boolean needsRefresh = true;
    /**
     * Last EduContacts local version seen; onResume compares the current version against it to
     * detect contact data that changed while the fragment was away.
     */
    private long localVersion = 0;
    /**
     * Scroll snapshot written by saveListState and consumed once by restoreListState, with
     * restorePending marking that a snapshot is waiting.
     */
    private int listPosition = 0;
    private int itemOffset = 0;
    private boolean restorePending = false;

    AccountChooserButton.OnAccountChangeListener accountChangeListener = new AccountChooserButton.OnAccountChangeListener() {

        @Override
        public void onAccountChanged(SipProfile account) {
            // A null account is passed on as filter id -1.
            long accountId = (account != null) ? account.id : -1L;
            searchAdapter.setFilterId(accountId);
        }
    };
    private RemoteContactsCallback contactsCallback = new RemoteContactsCallback() {
        
        @Override
        public void onContactAction(View v, String key, boolean isRemoteContact) {
            // Only a non-empty key opens the profile screen, with the key sent as the
            // "contactPhoto" extra.
            if(!TextUtils.isEmpty(key)) {
                Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                intent.putExtra("contactPhoto", key);
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // The untyped tag carries the user key; as in onContactAction, only a non-empty key
            // opens the profile screen.
            String livecreator = (String) v.getTag();
            int type = (Integer) v.getTag(R.id.tag_type);
            int action = (Integer) v.getTag(R.id.tag_action);
            if(!TextUtils.isEmpty(livecreator)) {
                Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                intent.putExtra("contactPhoto", livecreator);
                getActivity().startActivity(intent);
            }
        }
        
        @Override
        public void onContactLongAction(View v, String key,
                boolean isRemoteContact) {
            
        }
    };
    
    /**
     * Set by the row-click handler (2 or 4) before a picker screen is started, and read in
     * OnGroupDataLoadComplete to choose between the group and mass success text.
     */
    int contactType;
    /**
     * Used when building the creation message: a non-empty callerId wraps the SIP address, and
     * groupName is inserted into the success text.
     */
    private String callerId;
    private String groupName;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        MobclickAgent.onPageStart("ContactsRemoteFragment");

        // Created once and kept in a field, so onPause can remove the same instance that onResume
        // added.
        if(layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A hidden list has pulling disabled; a visible list not already in
                    // PULL_FROM_START is switched back after a 10 ms post, which undoes the
                    // DISABLED mode set in onPause.
                    if (listView.getVisibility() == View.GONE) {
                        listView.setMode(Mode.DISABLED);
                    }else if(listView.getMode().equals(Mode.PULL_FROM_START)){
                        
                    }else{
                        listView.postDelayed(new Runnable() {
                            public void run() {
                                listView.setMode(Mode.PULL_FROM_START);
                            }
                        }, 10);
                        
                    }
                }

            };
        }
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        
        // Three cases refilter. If the version rose (for example stored 5, now 7), 7 is stored and
        // the flag is cleared; otherwise a pending needsRefresh is consumed; otherwise a non-empty
        // query with the container and list both visible is reapplied.
        long localVersionNow = EduContacts.getLocalVersion(getActivity());
        if (localVersionNow > localVersion) {
            localVersion = localVersionNow;
            needsRefresh = false;
            applySearchFilter();
        } else if (needsRefresh) {
            applySearchFilter();
            needsRefresh = false;
            
        }else if(!TextUtils.isEmpty(searchInput.getText().toString()) && contactsContainer.getVisibility() == View.VISIBLE && listView.getVisibility() == View.VISIBLE){
            
            applySearchFilter();
        }
        
        // Registered on each resume and removed in onPause, so at most one registration exists
        // while the fragment is active.
        searchInput.addTextChangedListener(this);

        // Runs after the filter pass above, so the saved scroll is applied to the refiltered list.
        restoreListState();
    }
    
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 sends the restart broadcast and the backup notice; the row-click
        // screens are started with code 0 and skip this.
        if (requestCode == 1) {
            // Broadcast intent for new account
            getActivity().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));

            // Refresh backup service
            BackupWrapper backupWrapper = BackupWrapper.getInstance(getActivity());
            backupWrapper.dataChanged();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Captures the baseline version so that only later changes count as newer in onResume.
        localVersion = EduContacts.getLocalVersion(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.spinner_pulllist_fragment,
                container, false);

        searchInput = (EditText) view.findViewById(R.id.contacts_filter_text);

        emptyView = (RelativeLayout) view
                .findViewById(R.id.remote_contacts_search_empty);
        contactsContainer = (ViewGroup) view.findViewById(R.id.contacts_container);
        
        // bindViews adds the list header here, before onViewCreated sets the adapter; older
        // ListView versions reject header views added after setAdapter.
        bindViews(view);

        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Taken as the view goes away, so the next view created by this fragment instance can
        // scroll back.
        saveListState();
    }
    
    private void saveListState() {
        if(listView != null){
            ExpandableListView expandableListView = listView.getRefreshableView();
            if(expandableListView != null){
                
                // For example, first visible position 12 whose top child sits at -30 px is later
                // restored by setSelectionFromTop(12, -30), showing row 12 scrolled 30 px above
                // the top.
                listPosition = expandableListView.getFirstVisiblePosition();
                
                View v = expandableListView.getChildAt(0);
                // An empty list has no child, so the offset falls back to 0.
                itemOffset = (v == null) ? 0 : v.getTop();
                
                restorePending = true;
                
                Log.debug(THIS_FILE, "storeExpandableListViewInstanceState: mListPosition=" + listPosition + " mItemPosition=" + itemOffset);
            }
        }
    }
    
    private void restoreListState() {
        // Applies a snapshot only once after a save; clearing the flag stops later resumes that
        // had no view teardown from jumping back.
        if(restorePending && listView != null){
            ExpandableListView expandableListView = listView.getRefreshableView();
            if(expandableListView != null){
                expandableListView.setSelectionFromTop(listPosition, itemOffset);
                Log.debug(THIS_FILE, "restoreExpandableListViewInstanceState: mListPosition=" + listPosition + " mItemPosition=" + itemOffset);
                restorePending = false;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContent();
        setupListView();
    }

    private void setupListView() {
        // Scrolling is locked while a refresh runs, until onRefreshComplete is called from
        // stopRefreshAnimation.
        listView.setScrollingWhileRefreshingEnabled(false);

        listView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The refresh callback can arrive after detach; without an activity, neither the
                // date label nor the sync can run.
                if(getActivity() != null){
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);

                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(label);

                    // Do work to refresh the list here.
                    refreshRemoteContacts(true);
                }
            }
        });
        listView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.history_fragment_tip_pullrefresh));
        listView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pullrefresh_refreshing));
        listView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pullrefresh_release));
        
        ExpandableListView actualListView = listView.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                    long id) {
                // Rows are routed by their tags. A missing type or action tag becomes -1, so no
                // branch matches and the tap does nothing. Type 1 opens the expandable picker,
                // group or mass types open chat, type 3 opens the contact picker, and type 0 uses
                // action 1 for chat and 2 for the profile.
                String username = (String) itemView.getTag();
                int type = itemView.getTag(R.id.tag_type) != null ? ((Integer) itemView.getTag(R.id.tag_type)) : -1;
                int action = itemView.getTag(R.id.tag_action) != null ? ((Integer) itemView.getTag(R.id.tag_action)) : -1;
                
                if (type == 1) {
                    contactType = 2;
                    Intent intent = new Intent(getActivity(), RemoteContactExpandableActivity.class);
                    intent.putExtra("remote_contact_request_code", 0);
                    startActivityForResult(intent, 0);
                } else if (EduContacts.isGroupType(type)
                        || EduContacts.isMassType(type)) {

                        // account is the inherited current SIP profile, used to turn the username
                        // into a SIP URI.
                        HttpMessageUtils.openMessageActivityDefault(username, SipUri.getSipUriByUserName(account, username), getActivity());

                } else if (type == 3) {
                    contactType = 4;
                    Intent intent = new Intent(getActivity(), RemoteContactActivity.class);
                    intent.putExtra("remote_contact_request_code", 1);
                    startActivityForResult(intent, 0);
                } else if(type == 0){
                    if(action == 1){
                        HttpMessageUtils.openMessageActivityDefault(username, SipUri.getSipUriByUserName(account, username), getActivity());
                    }else if(action == 2){
                        Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                        intent.putExtra("contactPhoto", username);
                        getActivity().startActivity(intent);
                    }
                }
            }

        });
    }
    
    private void setupHeader() {
        // Inflated without a parent; addHeaderView below attaches it to the list.
        View viewHeadSher = View.inflate(getActivity(), R.layout.contact_expandable_head, null);
        
        // 公共账号入口
        View publicAccounts = viewHeadSher.findViewById(R.id.tab_public_accounts);
        // 群组入口
        View contactsGrouplayout = viewHeadSher.findViewById(R.id.contact_group_layout);

        publicAccounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemotePublicAccountsActivity.class);
                startActivity(intent);
            }
        });

        contactsGrouplayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemoteGroupsActivity.class);
                startActivity(intent);
            }
        });

        ExpandableListView expandableListView = listView.getRefreshableView();
        // The false flag makes the header row non-selectable, so the item click listener never
        // receives it.
        expandableListView.addHeaderView(viewHeadSher, null, false);
    }
    
    private void initContent() {
        
        setupAdapter();

    }

    private void setupAdapter() {
        // The adapter outlives view recreation. On first creation it applies an empty search to
        // fill the list; on later views it is only reattached to the new list and empty view.
        if (expandableAdapter == null) {
            expandableAdapter = new ContactsExpandableAdapter(null, getActivity(), contactsCallback);
            expandableAdapter.setAccount(account);
            expandableAdapter.setSearchView(emptyView);
            listView.getRefreshableView().setAdapter(expandableAdapter);
            expandableAdapter.applySearch("");
        } else {
            expandableAdapter.setSearchView(emptyView);
            listView.getRefreshableView().setAdapter(expandableAdapter);
        }
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // A long press shows the row's action tag as a short toast when it is non-empty
                // and consumes the event; otherwise it returns false so default handling
                // continues.
                String tag = (String) itemView.getTag(R.id.tag_action);
                if (getActivity() != null && !TextUtils.isEmpty(tag)) {
                    ToastHelper.show(getActivity(), tag, Toast.LENGTH_SHORT);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void stopRefreshAnimation() {
        if (listView != null) {
            // The 200 ms delay lets the refreshing state display briefly before the list is reset.
            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        // Pulling is disabled while paused; the global-layout listener re-enables it after the
        // next resume.
        listView.setMode(Mode.DISABLED);
        if(layoutListener != null) {
            listView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        searchInput.removeTextChangedListener(this);

        // The text listener is removed first, so setText(null) leaves the adapter filtered by the
        // old query; the flag makes onResume refilter with the empty text.
        needsRefresh = !TextUtils.isEmpty(searchInput.getText().toString()); 
        searchInput.setText(null);
        super.onPause();

        MobclickAgent.onPageEnd("ContactsRemoteFragment");
    }

    @Override
    public void onStop() {
        Log.debug(THIS_FILE, "onStop ");
        super.onStop();
    }

    public void refreshRemoteContacts(boolean force){
        //Refresh remote contacts list
        if(!ifServiceBoundAndAccountRegistered()){
            stopRefreshAnimation();
        }else{
            long currentDate = System.currentTimeMillis();
            // Reload at most once a day unless forced
            if (force || (currentDate - 86400000L) > getLastCheckDate()) {
                Log.info(THIS_FILE, "try to get message");
                // Try to sync in background with remote server
                OapHttpDataHelper.loadData(1, this, this.account.username, this.account.data, null, getActivity());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is defined, querying just the _id column of the contacts URI; any other
        // id yields no loader.
        if (id == 0) {
            CursorLoader loader = new CursorLoader(getActivity(), EduContacts.EDU_CONTACTS_URI, new String[] {
                "_id"
            }, null, null, null);
            return loader;
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is dropped when the loader resets, so the adapter stops reading a closed
        // cursor.
        if (expandableAdapter != null) {
            expandableAdapter.changeCursor(null);
        }
    }

    @Override
    public void onAccountStateChanged(SipProfile account) {
        // Account changes use the non-forced path, so the once-a-day rule still applies.
        refreshRemoteContacts(false);
        Log.debug(THIS_FILE, "onAccountStateChanged account="+account);
        if (expandableAdapter != null) {
            expandableAdapter.setAccount(account);
        }
    }

    @Override
    public void OnSipServiceConnected() {
        refreshRemoteContacts(false);
    }

    @Override
    public void OnSipServiceDisconnected() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Lazy creation; the check-date helpers repeat the same null check before use.
        if (prefsWrapper == null) {
            prefsWrapper = PreferencesWrapper.getInstance(getActivity());
        }
    }

    @Override
    public void onDetach() {
        if (expandableAdapter != null) {
            expandableAdapter.changeCursor(null);
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    // TextListener
    @Override
    public void afterTextChanged(Editable s) {
        // Each edit refilters the adapter with the full current text of the search field.
        applySearchFilter();
    }

    private void applySearchFilter() {
        CharSequence input = searchInput.getText();
         if(expandableAdapter != null){
             expandableAdapter.applySearch(input.toString());
         }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards to afterTextChanged, which reads the field's current text rather than the
        // changed range.
        afterTextChanged(searchInput.getText());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A fresh ACTION_DOWN event is built whatever the incoming event's action, and the key is
        // forwarded to the search field.
        KeyEvent localEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        return searchInput.onKeyDown(keyCode, localEvent);
    }

    

    private void bindViews(View view)
    {
        listView = (PullToRefreshExpandableListView) view .findViewById(R.id.contacts_pull_list);
        
        setupHeader();
    }
    
    @Override
    public void OnOapDataLoadComplete(int type, Object[] data) {
        // Results that arrive after detach are ignored, since refiltering and toasts need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        switch (type) {
        
        case 1:
            if (data != null) {
                // data[1] holds the HTTP status; only 200 saves the check date and refilters,
                // while the spinner is stopped on every outcome, including null data.
                int HttpCode = (Integer) data[1];

                if (HttpCode == 200) {
                    saveLastCheckDate();
                    applySearchFilter();
                }
            }
            stopRefreshAnimation();
            break;
            
        default:
            break;
        }
    }

    @Override
    public void OnGroupDataLoadComplete(int type, Object[] data) {
        int HttpCode;
        // Type 10 carries a group creation result, with the new group id in data[0] and the HTTP
        // status in data[1].
        String selfAddress = SipProfile.getCurrentAccountUsername(getActivity());
        switch(type)
        {
        
        case 10:
            // Decided by contactType from the last row click, which selects the group or mass
            // success string below.
            boolean bIsGroup = EduContacts.isGroupType(contactType);
            if(data != null && (HttpCode = (Integer)data[1]) == 200)
            {
                final String groupId = (String)data[0];
                if(account.isValid())
                {
                    final String sipAddress = SipUri.getSipUriByUserName(account, groupId);
                    final String sip = !TextUtils.isEmpty(callerId) ? SipUri.getSipContactWithCallerId(callerId, sipAddress) : sipAddress;

                    String sendMsg = bIsGroup ? String.format(
                        getResources().getString(R.string.group_create_success), groupName) : String
                        .format(getResources().getString(R.string.mass_create_success),
                            groupName);
                    // A local info message is inserted from "SELF", so the opened chat starts with
                    // the creation notice.
                    SipMessage sipMessage = new SipMessage("SELF", groupId, "", sendMsg, "text/info", System.currentTimeMillis(), 1, sip, "", 100, true, null, selfAddress);
                    HttpMessageUtils.insertMessage(getActivity(), sipMessage);
                    // After a 300 ms delay, the chat for the new group opens and the wait dialog
                    // is dismissed.
                    listView.postDelayed(new Runnable() {
                        public void run() {
                            HttpMessageUtils.openMessageActivityDefault(groupId, sip, getActivity());
                            if(waitDialog != null){
                                waitDialog.dismiss();
                            }
                        }
                    }, 300);

                }
                else if(waitDialog != null)
                {
                    waitDialog.dismiss();
                }
            }
            else
            {
                // Toast creation is wrapped so that a failure is logged instead of propagating,
                // and the dialog is still dismissed below.
                try {
                    ToastHelper.show(getActivity(), R.string.contact_create_mass_fail, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Log.error(THIS_FILE, "create group make text failed");
                }
                if(waitDialog != null){
                    waitDialog.dismiss();
                }
            }
            break;
        }
    }

    public long getLastCheckDate() {
        if (prefsWrapper == null) {
            prefsWrapper = PreferencesWrapper.getInstance(getActivity());
        }
        // Stored as a millisecond timestamp written by saveLastCheckDate and compared in
        // refreshRemoteContacts.
        return prefsWrapper.getLong("remote_contacts_check_date");
    }

    public void saveLastCheckDate() {
        if (prefsWrapper == null) {
            prefsWrapper = PreferencesWrapper.getInstance(getActivity());
        }
        
        // endEditing is called right after the write so that the new timestamp is committed.
        prefsWrapper.setLong("remote_contacts_check_date", System.currentTimeMillis());
        prefsWrapper.endEditing();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        
        
    }
}
