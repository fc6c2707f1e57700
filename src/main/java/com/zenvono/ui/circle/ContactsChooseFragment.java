/*
 * Lets the user pick contacts from a local contacts provider, grouped by tag, and shows the picks
 * as a strip of avatars. onCreateView builds the views and both adapters, reads the preselected
 * numbers from the arguments, then starts an InnerQueryHandler query. Its onQueryComplete builds
 * TagInfo groups holding ContactInfo members, marks the preselected ones, and hands the same list
 * to both adapters. InnerContactsAdapter owns the selection flags and the expand state, splicing
 * members into that list under their header. InnerSelectedContactsAdapter rebuilds the strip from
 * those flags whenever the main adapter asks. A pull-to-refresh fetches remote data and, on status
 * 200, reruns the local query.
 */
package com.zenvono.ui.circle;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import mobi.parchment.widget.adapterview.listview.ListView;

/**
 * A fragment to choose specific contacts.
 */
public class ContactsChooseFragment extends StandardVoipFragment implements
        OnGroupDataLoadCompleteListener, OnOapDataLoadCompleteListener {

    /**
     * Used both as the log tag and as the page name given to the analytics page start and end
     * calls.
     */
    private static final String THIS_FILE = "ContactsChooseFragment";

    /**
     * Strip of selected contacts' avatars, backed by mSelectedContactsAdapter; tapping an avatar
     * unselects that contact.
     */
    private ListView mSelectedContactsListView;
    /**
     * Pull-to-refresh list of group headers and expanded members, backed by mContactsAdapter.
     */
    PullToRefreshListView mContactsListView;

    /**
     * Select-all box; InnerContactsAdapter.notifyDataSetChanged sets its state with the listener
     * detached, so syncing it never cascades into onSelectAll or onUnselectAll.
     */
    CheckBox mSelectAllCheckBox;

    /**
     * Active account read in onCreateView; its username names the creator when mRequestType is 0.
     */
    SipProfile mAccount;

    /**
     * Created once in initViews; gets its list through setContactsTree when the query completes.
     */
    InnerContactsAdapter mContactsAdapter;

    /**
     * Created once in initViews; shares the list instance given to mContactsAdapter and only reads
     * its flags.
     */
    InnerSelectedContactsAdapter mSelectedContactsAdapter;

    /**
     * Numbers from the "key_contacts_ids" argument; matching contacts start selected and their
     * groups expanded. May be null when the argument is missing, and every reader checks for that.
     */
    ArrayList<String> mInitialGroupMembers;

    /**
     * Set when the user pulls to refresh, so that OnOapDataLoadComplete reloads local contacts
     * only after a refresh the user started; it is cleared only on status 200.
     */
    boolean isPullToRefresh = false;
    /**
     * Only the value 0 is checked, in getCurrentSelectedContactsDisplayName, where it puts the
     * account's own name first.
     */
    int mRequestType = 2;

    private String mGroupName;
    private String mGroupMessageNotify;
    private boolean mNeedGoToMessage = true;
    private WaitDialog mProgressDialog;
    /**
     * Set by a tap on a group row or a group checkbox. While this and hadchecked are both false,
     * getView keeps inserting members under expanded groups automatically.
     */
    boolean hadClicked = false;// 从成员到分组编辑是否有过用户操作的keycode
    /**
     * Set by a toggle of a contact checkbox; together with hadClicked it switches off the
     * automatic insertion in getView.
     */
    boolean hadchecked = false;// 从分组到成员编辑是否有过用户操作的keycode

    /**
     * Order matters: initViews must create the select-all box and both adapters before the query
     * completes, because setContactsTree calls notifyDataSetChanged, which dereferences
     * mSelectAllCheckBox. initData must run before completion too, since onQueryComplete reads
     * mInitialGroupMembers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        View view = inflater.inflate(R.layout.contacts_choose_fragnent, null);
        view.setBackgroundResource(R.color.white);
        mAccount = SipProfile.getActiveProfile(getActivity(), null, false);
        initViews(view);
        initData();
        loadContacts();
        return view;
    }

    /**
     * Requires non-null fragment arguments. The list read here is the one onQueryComplete and
     * getView check to preselect members and to auto-expand groups.
     */
    private void initData() {
        mInitialGroupMembers = new ArrayList<String>();
        mInitialGroupMembers = getArguments().getStringArrayList(
                "key_contacts_ids");
        ArrayList<String> initialGroupMembersDisplayNames = new ArrayList<String>();
    }

    /**
     * Pairs with onResume so the analytics page time is recorded under THIS_FILE.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(THIS_FILE);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Starts the analytics page timer that onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(THIS_FILE);
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Hides the title, the top container and the tips view, wires both lists to their adapters,
     * and sets up select-all and pull-to-refresh.
     */
    private void initViews(View view) {
        View titleView = view.findViewById(R.id.title_container);
        titleView.setVisibility(View.GONE);

        mContactsListView = (PullToRefreshListView) view
                .findViewById(R.id.contacts_list_view);
        mSelectedContactsListView = (ListView) view
                .findViewById(R.id.selected_contacts_avatar_view);
        mSelectAllCheckBox = (CheckBox) view
                .findViewById(R.id.select_all_checkbox);
        View topView = view.findViewById(R.id.ll_contacts);
        topView.setVisibility(View.GONE);

        View overScrollView = view.findViewById(R.id.voip_contacts_top_tips);
        overScrollView.setVisibility(View.GONE);

        if (mContactsAdapter == null) {
            mContactsAdapter = new InnerContactsAdapter(this);
        }
        mContactsListView.setAdapter(mContactsAdapter);

        if (mSelectedContactsAdapter == null) {
            mSelectedContactsAdapter = new InnerSelectedContactsAdapter(this);
        }
        mSelectedContactsListView.setAdapter(mSelectedContactsAdapter);

        // Consumes every touch while the strip has no items, so an empty strip neither scrolls nor
        // reacts; once it has items, touches reach the list normally.
        mSelectedContactsListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSelectedContactsAdapter != null
                        && mSelectedContactsAdapter.getCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        mSelectAllCheckBox.setOnCheckedChangeListener(mSelectAllListener);

        // Keeps the list still while a refresh runs, so rows cannot be toggled mid-reload.
        mContactsListView.setScrollingWhileRefreshingEnabled(false);
        // The flag is set before the remote request so that its completion callback knows to rerun
        // the local query.
        mContactsListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<android.widget.ListView> refreshView) {
                        isPullToRefresh = true;
                        getRemoteContacts();
                    }
                });
        // Texts shown by the refresh header in its pull, refreshing and release states.
        mContactsListView.getLoadingLayoutProxy().setPullLabel(
                getResources().getString(R.string.pull_to_refresh));
        mContactsListView.getLoadingLayoutProxy().setRefreshingLabel(
                getResources().getString(R.string.loading));
        mContactsListView.getLoadingLayoutProxy().setReleaseLabel(
                getResources().getString(R.string.release_to_refresh));
    }

    /**
     * Requests remote data of type 1 with the account's username and data, passing this fragment
     * as the listener, so the outcome arrives in OnOapDataLoadComplete.
     */
    final void getRemoteContacts() {
        OapHttpDataHelper.loadData(1, this,
                account.username, account.data, null, getActivity());
    }

    /**
     * Ends the refresh header 200 ms later through the list view's message queue. It is called at
     * the end of every onQueryComplete, including the first load, when no refresh is running.
     */
    @Override
    public void stopRefreshAnimation() {
        if (mContactsListView != null) {
            mContactsListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mContactsListView.onRefreshComplete();
                }
            }, 200);
        }
    }

    /**
     * Calls the main adapter before the strip adapter. The main adapter sets the flags, and the
     * strip adapter only rebuilds from them, so the reverse order would leave the strip one step
     * behind.
     */
    CompoundButton.OnCheckedChangeListener mSelectAllListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if (isChecked) {
                if (mContactsAdapter != null) {
                    mContactsAdapter.onSelectAll();
                }

                if (mSelectedContactsAdapter != null) {
                    mSelectedContactsAdapter.onSelectAll();
                }
            } else {
                if (mContactsAdapter != null) {
                    mContactsAdapter.onUnselectAll();
                }

                if (mSelectedContactsAdapter != null) {
                    mSelectedContactsAdapter.onUnselectAll();
                }
            }
        }
    };

    /**
     * Returns the numbers of the checkable contacts now in the strip, as a new list; null only
     * before initViews has created the adapter.
     */
    public ArrayList<String> selectContacts() {
        return mSelectedContactsAdapter != null ? mSelectedContactsAdapter
                .getSelectedContactsNumberList() : null;
    }

    /**
     * Appends to the caller's non-null containers without clearing them. Numbers go to numberList,
     * a short label of at most three entries to nameList, and a full label to showNameList. For
     * example, with A, B, C and D selected individually and mRequestType 2, nameList gets "A、B、C等"
     * and showNameList gets "A、B、C、D". A fully selected group appears in the labels by its group
     * name, not by its members.
     */
    public void getSelectContacts(List<String> numberList,
            StringBuffer nameList, StringBuffer showNameList) {
        if (mSelectedContactsAdapter != null) {
            ArrayList<String> name = mSelectedContactsAdapter
                    .getSelectedContactsNumberList();
            numberList.addAll(name);

            String shortName = mSelectedContactsAdapter
                    .getCurrentSelectedContactsDisplayName(3);
            String longName = mSelectedContactsAdapter
                    .getCurrentSelectedContactsDisplayName(-1);
            nameList.append(shortName);
            showNameList.append(longName);
        }
    }

    /**
     * No-op; this screen does not react to the SIP service connecting.
     */
    @Override
    public void OnSipServiceConnected() {

    }

    /**
     * No-op; this screen does not react to the SIP service disconnecting.
     */
    @Override
    public void OnSipServiceDisconnected() {

    }

    /**
     * No-op; group data results are ignored here.
     */
    @Override
    public void OnGroupDataLoadComplete(int type, Object[] resultSet) {

    }

    /**
     * Expects resultSet[1] to be an Integer status; a missing or non-Integer value fails the cast
     * or unboxing. Any status other than 200 shows a network error toast. The type argument is
     * ignored.
     */
    @Override
    public void OnOapDataLoadComplete(int type, Object[] resultSet) {
        if ((Integer) resultSet[1] != 200) {
            ToastHelper.show(getActivity(),
                    getString(R.string.network_connecting_error), 1);
        }
        // A successful refresh clears the flag and requeries the provider, and that completion
        // ends the refresh animation.
        if (isPullToRefresh && (Integer) resultSet[1] == 200) {
            isPullToRefresh = false;
            loadContacts();
        }
    }

    /**
     * Each call makes a new handler. AsyncQueryHandler runs the query on a worker thread and
     * delivers onQueryComplete on the thread that created it, which here is the UI thread.
     * getActivity() must be non-null.
     */
    private void loadContacts() {
        InnerQueryHandler handler = new InnerQueryHandler(this,
                getActivity().getContentResolver());
        handler.startQueryContacts();
    }

    /**
     * Static nested class holding an explicit fragment reference; its completion writes into the
     * fragment's adapters and flags.
     */
    static class InnerQueryHandler extends AsyncQueryHandler {

        /**
         * Tag used for rows with an empty group_tag, so all untagged contacts fall into one group.
         */
        private static final String NO_GROUP = "no group";
        /**
         * The only token this handler acts on; other tokens pass through startQuery unchanged and
         * are ignored on completion.
         */
        private static final int TOKEN_CONTACTS = 1;

        final ContactsChooseFragment fragment;

        public InnerQueryHandler(ContactsChooseFragment fragment,
                ContentResolver cr) {
            super(cr);
            this.fragment = fragment;
        }

        /**
         * For TOKEN_CONTACTS, whatever uri, projection, selection and order the caller passed are
         * replaced with fixed values, so startQueryContacts can pass nulls.
         */
        @Override
        public void startQuery(int token, Object cookie, Uri uri,
                String[] projection, String selection, String[] selectionArgs,
                String orderBy) {
            Uri targetUri = uri;
            String[] targetProjection = projection;
            String targetSelection = selection;
            String[] targetSelectionArgs = selectionArgs;
            String targetOrderBy = orderBy;
            switch (token) {
                case TOKEN_CONTACTS:
                    targetUri = EduContacts.EDU_CONTACTS_URI;
                    targetProjection = new String[] { "_id",
                            "display_name", "data1",
                            "data2", "sort_key",
                            "group_tag", };
                    targetSelection = "is_deleted !=? AND (group_type =? OR group_type =?) AND type =? ";
                    // is_deleted != 1, group_type 2 or 3, type 0
                    targetSelectionArgs = new String[] { "1", "2", "3", "0" };
                    // Rows come sorted by group, but building the tree does not rely on that,
                    // because groups are found by indexOf rather than by adjacency.
                    targetOrderBy = "group_sort_key desc, group_tag desc";
                    break;
                default:
                    break;
            }
            // 查询本地联系人

            super.startQuery(token, cookie, targetUri, targetProjection,
                    targetSelection, targetSelectionArgs, targetOrderBy);
        }

        /**
         * Token 1 with a null cookie; everything else is filled in by startQuery.
         */
        public void startQueryContacts() {
            startQuery(TOKEN_CONTACTS, null, null, null, null, null, null);
        }

        /**
         * Builds the group tree from the cursor. A null or empty cursor still yields an empty
         * list, which clears both adapters. An exception is logged and swallowed, and then neither
         * adapter is updated. The cursor is closed in every case, and the refresh animation is
         * stopped for every token.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case TOKEN_CONTACTS:
                    try {
                        // At this point the list holds only TagInfo objects; members stay inside
                        // each group's contacts list until getView or a tap splices them in.
                        ArrayList<AbstractInfo> tagInfos = new ArrayList<AbstractInfo>();
                        if (cursor != null) {
                            // On an empty cursor moveToFirst fails and isAfterLast is true, so the
                            // loop body never runs.
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                String name = cursor.getString(cursor
                                        .getColumnIndex("display_name"));
                                String number = cursor.getString(cursor
                                        .getColumnIndex("data1"));
                                String avatar = cursor.getString(cursor
                                        .getColumnIndex("data2"));
                                String tagName = cursor.getString(cursor
                                        .getColumnIndex("group_tag"));
                                if (TextUtils.isEmpty(tagName)) {
                                    tagName = NO_GROUP;
                                }

                                // TagInfo equality is by display name, so indexOf finds the group
                                // already created for this tag and the new instance is dropped. A
                                // number listed under two tags gets two separate ContactInfo
                                // objects, which numberEquals later keeps in sync.
                                TagInfo tagInfo = new TagInfo(fragment, tagName);
                                int index = tagInfos.indexOf(tagInfo);
                                if (index >= 0) {
                                    tagInfo = (TagInfo) tagInfos.get(index);
                                } else {
                                    tagInfos.add(tagInfo);
                                }

                                ContactInfo contactInfo = new ContactInfo(
                                        fragment, name, number, avatar, tagInfo);
                                tagInfo.contacts.add(contactInfo);

                                // Logs every row, including its number, at debug level.
                                Log.debug(THIS_FILE,
                                        "Read contacts: " + tagInfo.displayName
                                                + " name  :"
                                                + contactInfo.displayName
                                                + " number:"
                                                + contactInfo.number);
                                cursor.moveToNext();
                            }
                        }

                        // 是否需要回填是否选中状态以及无效化
                        if (fragment.mInitialGroupMembers != null
                                && fragment.mInitialGroupMembers.size() > 0) {
                            // First pass over the preselected numbers. For example, with initial
                            // ["100"] and group A holding 100 and 200, contact 100 becomes
                            // selected and A is expanded, but A itself stays unselected.
                            for (AbstractInfo info : tagInfos) {
                                if (info instanceof TagInfo) {
                                    TagInfo removedTagInfo = (TagInfo) info;
                                    for (ContactInfo contact : removedTagInfo.contacts) {
                                        if (fragment.mInitialGroupMembers
                                                .contains(contact.number)) {
                                            contact.isSelected = true;
                                            contact.isCheckable = true;
                                            removedTagInfo.isExpanded = true;
                                        }
                                    }
                                }
                            }

                            // Second pass derives each group's flags from its members. A group is
                            // uncheckable only if every member is uncheckable, and selected only
                            // if every member is selected. For example, a group whose only member
                            // is a preselected number becomes selected.
                            for (AbstractInfo info : tagInfos) {
                                if (info instanceof TagInfo) {
                                    int notCheckableCount = 0;
                                    int checkedCount = 0;
                                    TagInfo removedTagInfo = (TagInfo) info;
                                    for (ContactInfo contact : removedTagInfo.contacts) {
                                        if (!contact.isCheckable) {
                                            notCheckableCount++;
                                        }
                                        if (contact.isSelected) {
                                            checkedCount++;
                                        }
                                    }

                                    if (notCheckableCount == removedTagInfo.contacts
                                            .size()) {
                                        removedTagInfo.isCheckable = false;
                                    }

                                    if (checkedCount == removedTagInfo.contacts
                                            .size()) {
                                        removedTagInfo.isSelected = true;
                                    }

                                }
                            }

                        }
                        // Both adapters get the same list instance. The main adapter goes first,
                        // so its notify syncs the select-all box; the strip adapter then rebuilds
                        // from the flags. Members the main adapter later inserts into this list
                        // are skipped by the strip adapter, whose loops act only on TagInfo.
                        if (fragment.mContactsAdapter != null) {
                            fragment.mContactsAdapter.setContactsTree(tagInfos);
                        }
                        if (fragment.mSelectedContactsAdapter != null) {
                            fragment.mSelectedContactsAdapter
                                    .setContactsTree(tagInfos);
                        }
                    } catch (Exception e) {
                        Log.warn(THIS_FILE, "onQueryComplete", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }

            fragment.stopRefreshAnimation();
        }
    }

    /**
     * Flat list of group headers, each followed by its members while it is expanded. Expanding
     * splices the group's ContactInfo objects into infos right after the header, and collapsing
     * removes them. It owns every selection change and pushes each one to the strip adapter.
     */
    static class InnerContactsAdapter extends BaseAdapter implements
            CheckBoxCallback {

        private static final int ITEM_TYPE_GROUP = 0;
        private static final int ITEM_TYPE_CHILD = 1;

        /**
         * Starts empty so that counting and notifying work before the first query completes.
         */
        private ArrayList<AbstractInfo> infos = new ArrayList<AbstractInfo>();

        final ContactsChooseFragment fragment;

        InnerContactsAdapter(ContactsChooseFragment fragment) {
            this.fragment = fragment;
        }

        public void setContactsTree(ArrayList<AbstractInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof TagInfo ? ITEM_TYPE_GROUP
                    : ITEM_TYPE_CHILD;
        }

        /**
         * After the base notify, it checks whether every group and every member of each group is
         * selected. It then sets the select-all box with its listener detached, so the sync does
         * not select or unselect everything. Member rows in infos are skipped, and the first
         * unselected group or member stops the scan. mSelectAllCheckBox must already exist, which
         * initViews ensures.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            boolean allIsSelected = true;
            for (AbstractInfo info : infos) {
                if (!(info instanceof TagInfo)) {
                    continue;
                }

                TagInfo tagInfo = (TagInfo) info;

                if (!tagInfo.isSelected) {
                    allIsSelected = false;
                    break;
                }

                boolean tagAllIsSelected = true;
                for (ContactInfo contactInfo : tagInfo.contacts) {
                    if (!contactInfo.isSelected) {
                        tagAllIsSelected = false;
                        break;
                    }
                }

                if (!tagAllIsSelected) {
                    allIsSelected = false;
                    break;
                }
            }

            // detach the listener so that updating the state does not
            // trigger select all / unselect all
            fragment.mSelectAllCheckBox.setOnCheckedChangeListener(null);
            fragment.mSelectAllCheckBox.setChecked(allIsSelected);
            fragment.mSelectAllCheckBox
                    .setOnCheckedChangeListener(fragment.mSelectAllListener);
        }

        /**
         * Called when a strip avatar is tapped. It clears the contact and its group, mirrors the
         * change to the same number in other groups, resyncs this list, then rebuilds the strip so
         * the avatar disappears.
         */
        public void unselectContact(ContactInfo info) {
            info.isSelected = false;
            if (info.groupTag.isSelected) {
                info.groupTag.isSelected = false;
            }
            updateOtherGroupsContactIfNeeded(info);
            notifyDataSetChanged();

            if (fragment.mSelectedContactsAdapter != null) {
                fragment.mSelectedContactsAdapter.refreshSelectedContacts();
            }
        }

        /**
         * Handles only groups other than the contact's own, compared by name, and leaves the
         * owning group's flag to the caller. The first loop copies the selection to checkable
         * same-number contacts. The second loop recomputes each other checkable group's flag from
         * its members. For example, if number 100 is in A and B, and B's other member 300 is
         * selected, selecting 100 in A also selects B.
         */
        final void updateOtherGroupsContactIfNeeded(ContactInfo info) {
            for (AbstractInfo i : infos) {
                if (i instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) i;
                    if (!tagInfo.equals(info.groupTag)) {
                        for (ContactInfo contactInfo : tagInfo.contacts) {
                            if (contactInfo.isCheckable
                                    && contactInfo.numberEquals(info)) {
                                contactInfo.isSelected = info.isSelected;
                            }
                        }
                    }
                }
            }
            for (AbstractInfo i : infos) {
                if (i instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) i;
                    if (!tagInfo.equals(info.groupTag) && tagInfo.isCheckable) {
                        int checkedCount = 0;
                        for (ContactInfo contactInfo : tagInfo.contacts) {
                            if (contactInfo.isSelected) {
                                checkedCount++;
                            }
                        }

                        if (checkedCount == tagInfo.contacts.size()) {
                            tagInfo.isSelected = true;
                        } else {
                            tagInfo.isSelected = false;
                        }
                    }
                }
            }
        }

        /**
         * Rebinds the whole row on every call and replaces the click and check listeners each
         * time, so a recycled row never keeps listeners bound to an old position or item.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final int type = getItemViewType(position);
            final AbstractInfo info = (AbstractInfo) getItem(position);
            final FragmentActivity activity = fragment.getActivity();

            ViewHolder holder;
            switch (type) {
                case ITEM_TYPE_GROUP:
                    if (convertView == null) {
                        holder = new ViewHolder(this);
                        convertView = View.inflate(activity,
                                R.layout.contact_group, null);
                        holder.groupNameTextView = (TextView) convertView
                                .findViewById(R.id.group_text);
                        holder.groupCheckBox = (CheckBox) convertView
                                .findViewById(R.id.group_checkbox);
                        holder.groupIndicator = (ImageView) convertView
                                .findViewById(R.id.group_indicator);
                        holder.groupDivider = convertView
                                .findViewById(R.id.group_divider);
                        holder.groupCheckBoxFrame = convertView
                                .findViewById(R.id.group_checkbox_frame);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    TagInfo tagInfo = (TagInfo) info;
                    holder.groupNameTextView.setText(tagInfo.displayName);
                    // The old listener is detached before setChecked, so binding a recycled row
                    // does not fire a selection change.
                    holder.groupCheckBox.setOnCheckedChangeListener(null);
                    holder.groupCheckBox.setChecked(tagInfo.isSelected);
                    holder.groupCheckBox.setVisibility(View.VISIBLE);
                    // The indicator icon and the divider reflect the expand state; the divider is
                    // hidden while the group is open.
                    holder.groupIndicator
                            .setImageResource(tagInfo.isExpanded ? R.drawable.group_indicator_ep_up
                                    : R.drawable.group_indicator_ep);
                    holder.groupDivider.setVisibility(tagInfo.isExpanded ? View.INVISIBLE
                            : View.VISIBLE);

                    // 从添加成员填入当前数据源
                    if (tagInfo.isExpanded
                            && fragment.mInitialGroupMembers != null
                            && fragment.mInitialGroupMembers.size() > 0
                            && !fragment.hadClicked && !fragment.hadchecked
                            && !infos.containsAll(tagInfo.contacts)) {
                        // While the fragment was opened with initial members, and neither
                        // hadClicked nor hadchecked is set, rendering an expanded group whose
                        // contacts are not yet in the list inserts them directly after it at
                        // position + 1. The list is changed in place, then notified.
                        int size = infos.size();
                        // The containsAll guard compares by group name plus number, so once the
                        // members sit in infos this block is skipped on later binds. The notify
                        // from inside getView makes the list rebind with the new rows.
                        infos.addAll(position + 1, tagInfo.contacts);
                        notifyDataSetChanged();
                    }

                    // A row tap marks user interaction, which stops the automatic insertion for
                    // good, and removes the members first. Expanding therefore never duplicates
                    // rows that were inserted automatically. position is the header's index at
                    // bind time, and the bounds check keeps addAll from throwing when that index
                    // is stale.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 和用户交互过keycode
                            fragment.hadClicked = true;
                            infos.removeAll(tagInfo.contacts);
                            if (!tagInfo.isExpanded) {
                                // expand
                                int size = infos.size();
                                int index = position + 1;
                                if (index >= 0 && index <= size) {
                                    infos.addAll(index, tagInfo.contacts);
                                    tagInfo.isExpanded = true;
                                    notifyDataSetChanged();
                                } else {
                                    Log.error(THIS_FILE, String.format(
                                            "Some internal error occurs! That size=%d and index=%d.",
                                            size, index));
                                }
                            } else {
                                // collapse
                                infos.removeAll(tagInfo.contacts);
                                // Collapsing only hides the members; their selection flags are
                                // kept.
                                tagInfo.isExpanded = false;
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // The frame widens the tap target. It toggles the box only while it is
                    // enabled, and the toggle then runs the check listener below.
                    holder.groupCheckBoxFrame
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (holder.groupCheckBox.isEnabled()) {
                                        holder.groupCheckBox.toggle();
                                    }
                                }
                            });

                    // Applies the new state to every checkable member and mirrors each one to its
                    // copies in other groups. It then sets the group flag, resyncs select-all and
                    // rebuilds the strip. hadClicked is set even when the group is not checkable,
                    // in which case nothing else changes.
                    holder.groupCheckBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    // 和用户交互过keyCode
                                    fragment.hadClicked = true;
                                    if (tagInfo.isCheckable) {
                                        for (final ContactInfo contactInfo : tagInfo.contacts) {
                                            if (contactInfo.isCheckable) {
                                                contactInfo.isSelected = isChecked;
                                                updateOtherGroupsContactIfNeeded(contactInfo);
                                            }
                                        }
                                        tagInfo.isSelected = isChecked;
                                        notifyDataSetChanged();

                                        if (fragment.mSelectedContactsAdapter != null) {
                                            fragment.mSelectedContactsAdapter
                                                    .refreshSelectedContacts();
                                        }
                                    }
                                }
                            });

                    // Set after the listeners, so an uncheckable group still shows its state, but
                    // neither the box nor the frame can change it.
                    holder.groupCheckBox.setEnabled(tagInfo.isCheckable);
                    break;

                // The contact row layout reuses the group row's view ids for its avatar, name,
                // checkbox and frame, and its number view is hidden.
                case ITEM_TYPE_CHILD:
                    if (convertView == null) {
                        holder = new ViewHolder(this);
                        convertView = View.inflate(activity,
                                R.layout.contact_item, null);
                        holder.avatarImageView = (ImageView) convertView
                                .findViewById(R.id.group_indicator);
                        holder.contactNameTextView = (TextView) convertView
                                .findViewById(R.id.group_text);
                        holder.contactCheckBox = (CheckBox) convertView
                                .findViewById(R.id.group_checkbox);
                        convertView.findViewById(R.id.contact_number_view)
                                .setVisibility(View.GONE);
                        holder.contactCheckBoxFrame = convertView
                                .findViewById(R.id.group_checkbox_frame);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    final ContactInfo contactInfo = (ContactInfo) info;
                    holder.contactNameTextView.setText(contactInfo.displayName);
                    holder.contactCheckBox.setOnCheckedChangeListener(null);
                    holder.contactCheckBox.setChecked(contactInfo.isSelected);
                    holder.contactCheckBox.setVisibility(View.VISIBLE);

                    // ContactsAsyncHelper fills the avatar from the number, the name and the
                    // stored avatar value.
                    ContactsAsyncHelper.setAvatarImage(activity,
                            holder.avatarImageView, contactInfo.number,
                            contactInfo.displayName, contactInfo.avatar, null,
                            false, false);

                    // Tapping anywhere on the row toggles the box when it is enabled, and the
                    // toggle goes through the check listener.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (holder.contactCheckBox.isEnabled()) {
                                holder.contactCheckBox.toggle();
                            }
                        }
                    });

                    holder.contactCheckBoxFrame
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (holder.contactCheckBox.isEnabled()) {
                                        holder.contactCheckBox.toggle();
                                    }
                                }
                            });
                    // Unchecking always clears the group flag. Checking sets the group flag only
                    // once every member is selected; for example, in a group of three with two
                    // already selected, checking the third gives a count of 3 that equals the
                    // size, so the header shows checked after the notify. Copies in other groups
                    // follow, then the strip is rebuilt.
                    holder.contactCheckBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    // 和用户交互过keycode
                                    fragment.hadchecked = true;
                                    if (contactInfo.isCheckable) {
                                        contactInfo.isSelected = isChecked;
                                        if (!isChecked
                                                && contactInfo.groupTag.isSelected) {
                                            contactInfo.groupTag.isSelected = false;
                                        }

                                        if (isChecked) {
                                            int checkedCount = 0;
                                            for (final ContactInfo member : contactInfo.groupTag.contacts) {
                                                checkedCount += member.isSelected ? 1
                                                        : 0;
                                            }
                                            if (checkedCount == contactInfo.groupTag.contacts
                                                    .size()) {
                                                contactInfo.groupTag.isSelected = true;
                                            }
                                        }
                                        updateOtherGroupsContactIfNeeded(contactInfo);
                                        notifyDataSetChanged();

                                        if (fragment.mSelectedContactsAdapter != null) {
                                            fragment.mSelectedContactsAdapter
                                                    .refreshSelectedContacts();
                                        }
                                    }
                                }
                            });
                    holder.contactCheckBox
                            .setEnabled(contactInfo.isCheckable);
                    break;

                default:
                    break;
            }
            return convertView;
        }

        /**
         * Marks every checkable group and member as selected. Member rows reached through the else
         * branch are the same objects, so they are set twice with no effect. The strip is
         * refreshed by the fragment's listener, not here.
         */
        @Override
        public void onSelectAll() {
            for (AbstractInfo info : infos) {
                if (info instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) info;
                    if (tagInfo.isCheckable) {
                        tagInfo.isSelected = true;
                    }
                    for (ContactInfo contactInfo : tagInfo.contacts) {
                        if (contactInfo.isCheckable) {
                            contactInfo.isSelected = true;
                        }
                    }
                } else {
                    if (info.isCheckable) {
                        info.isSelected = true;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Mirror of onSelectAll, clearing the flags of every checkable group and member.
         */
        @Override
        public void onUnselectAll() {
            for (AbstractInfo info : infos) {
                if (info instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) info;
                    if (tagInfo.isCheckable) {
                        tagInfo.isSelected = false;
                    }
                    for (ContactInfo contactInfo : tagInfo.contacts) {
                        if (contactInfo.isCheckable) {
                            contactInfo.isSelected = false;
                        }
                    }
                } else {
                    if (info.isCheckable) {
                        info.isSelected = false;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * One holder class serves both row kinds; only the fields of the row's own kind are
         * filled, and the others stay null.
         */
        static class ViewHolder {
            final InnerContactsAdapter adapter;
            // TagInfo
            TextView groupNameTextView;
            CheckBox groupCheckBox;
            View groupCheckBoxFrame;
            ImageView groupIndicator;
            View groupDivider;
            // ContactInfo
            ImageView avatarImageView;
            TextView contactNameTextView;
            CheckBox contactCheckBox;
            View contactCheckBoxFrame;

            ViewHolder(InnerContactsAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }

    /**
     * Strip of selected contacts, derived from the shared tree and deduplicated by number. It owns
     * no selection flags; the main adapter calls refreshSelectedContacts after each change.
     */
    static class InnerSelectedContactsAdapter extends BaseAdapter implements
            CheckBoxCallback {

        private ArrayList<AbstractInfo> infos = new ArrayList<AbstractInfo>();
        /**
         * Replaced as a whole by refreshSelectedContacts, never edited in place.
         */
        private ArrayList<ContactInfo> selectedContactInfos = new ArrayList<ContactInfo>();

        final ContactsChooseFragment fragment;

        InnerSelectedContactsAdapter(ContactsChooseFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Rebuilds the strip from the new tree's flags before notifying.
         */
        public void setContactsTree(ArrayList<AbstractInfo> infos) {
            this.infos = infos;
            refreshSelectedContacts();
            notifyDataSetChanged();
        }

        /**
         * Returns a new list of numbers in strip order; uncheckable entries are left out.
         */
        public ArrayList<String> getSelectedContactsNumberList() {
            ArrayList<String> numberList = new ArrayList<String>();

            for (ContactInfo info : selectedContactInfos) {
                if (info.isCheckable) {
                    numberList.add(info.number);
                }
            }

            return numberList;
        }

        /**
         * A selected group is listed once, as the group itself, deduplicated by name. An
         * unselected group contributes its checkable selected members, deduplicated by number. For
         * example, with A selected and B unselected but holding a selected 100, the result is [A,
         * contact 100]. Only checkable groups are considered.
         */
        private ArrayList<AbstractInfo> getCurrentSelectedInfos() {
            ArrayList<AbstractInfo> contactInfos = new ArrayList<AbstractInfo>();
            ArrayList<String> contactGroupNames = new ArrayList<String>();
            ArrayList<String> contactNumbers = new ArrayList<String>();
            // Add the tag itself if it is selected, else its selected members.
            for (AbstractInfo i : infos) {
                if (i.isCheckable && i instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) i;
                    if (tagInfo.isSelected) {
                        if (!contactGroupNames.contains(tagInfo.displayName)) {
                            contactGroupNames.add(tagInfo.displayName);
                            contactInfos.add(tagInfo);
                        }
                    } else {
                        for (ContactInfo contactInfo : tagInfo.contacts) {
                            if (contactInfo.isCheckable
                                    && contactInfo.isSelected) {
                                if (!contactNumbers
                                        .contains(contactInfo.number)) {
                                    contactNumbers.add(contactInfo.number);
                                    contactInfos.add(contactInfo);
                                }
                            }
                        }
                    }
                }
            }
            return contactInfos;
        }

        /**
         * A maxDisplayCount of zero or less means show everything. showAll is fixed before the
         * creator slot is subtracted, so -1 still shows all. An empty selection returns "" before
         * any creator handling.
         */
        public String getCurrentSelectedContactsDisplayName(int maxDisplayCount) {
            ArrayList<AbstractInfo> contactInfos = getCurrentSelectedInfos();
            if (contactInfos == null || contactInfos.size() == 0) {
                return "";
            }

            boolean showAll = maxDisplayCount <= 0;
            StringBuilder sb = new StringBuilder();
            int length = 0;
            // In creator mode the account's name comes first, taking one slot, and the account's
            // own contact entry is removed so it is not named twice. For example, with a limit of
            // 3, creator "Owner" and A, B and C selected, the result is "Owner、A、B等".
            if (fragment.mRequestType == 0) {
                // 将群主添加到名字显示
                CallerInfo callerInfo = CallerInfo
                        .getCallerInfoFromSipUri(fragment.getActivity(),
                                fragment.mAccount.username, 0L, true, true);

                // The SIP username is used when no caller name is known.
                String nameCreator = callerInfo.name;
                if (TextUtils.isEmpty(nameCreator)) {
                    nameCreator = fragment.mAccount.username;
                }
                ContactInfo contactInfo = null;
                for (AbstractInfo info : contactInfos) {
                    if (info instanceof ContactInfo) {
                        ContactInfo temp = (ContactInfo) info;
                        if (fragment.mAccount != null
                                && fragment.mAccount.username
                                        .equals(temp.number)) {
                            contactInfo = temp;
                            break;
                        }
                    }
                }

                sb.append(nameCreator);
                sb.append("、");
                maxDisplayCount--;
                if (contactInfo != null) {
                    contactInfos.remove(contactInfo);
                }
            }
            for (AbstractInfo info : contactInfos) {
                if (info instanceof TagInfo) {
                    sb.append(((TagInfo) info).displayName);
                    sb.append("、");
                    length++;
                } else if (info instanceof ContactInfo) {
                    sb.append(((ContactInfo) info).displayName);
                    sb.append("、");
                    length++;
                }

                if (!showAll && length == maxDisplayCount) {
                    break;
                }
            }
            // Removes the trailing one-character separator.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            // Compares the count shown with the entries left after any creator removal, and marks
            // a cut-off list with "等".
            if (!showAll && length < contactInfos.size()) {
                sb.append("等");
            }

            return sb.toString();
        }

        /**
         * Linear scan by number; refreshSelectedContacts uses it so that the same number in
         * several groups appears once.
         */
        private boolean numberContains(ArrayList<ContactInfo> infos, String number) {
            for (ContactInfo info : infos) {
                if (info.number.equals(number)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A selected group contributes all its members, whatever their own flags. Otherwise only
         * individually selected members are added. The first occurrence of a number wins, so the
         * strip holds the ContactInfo from the earliest group, and that copy is the one a tap
         * passes to unselectContact.
         */
        public void refreshSelectedContacts() {
            ArrayList<ContactInfo> selectedInfos = new ArrayList<ContactInfo>();
            for (AbstractInfo i : infos) {
                if (i instanceof TagInfo) {
                    TagInfo tagInfo = (TagInfo) i;
                    if (tagInfo.isSelected) {
                        for (ContactInfo contactInfo : tagInfo.contacts) {
                            if (!numberContains(selectedInfos,
                                    contactInfo.number)) {
                                selectedInfos.add(contactInfo);
                            }
                        }
                    } else {
                        for (ContactInfo contactInfo : tagInfo.contacts) {
                            if (contactInfo.isSelected
                                    && !contactInfo.groupTag.isSelected
                                    && !numberContains(selectedInfos,
                                            contactInfo.number)) {
                                selectedInfos.add(contactInfo);
                            }
                        }
                    }
                }

            }
            selectedContactInfos = selectedInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectedContactInfos != null ? selectedContactInfos.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return selectedContactInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each strip item is one avatar. A tap unselects the contact through the main adapter,
         * which calls back here to rebuild the strip. Uncheckable contacts get a disabled avatar
         * that cannot be tapped away.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = fragment.getActivity();

            final ContactInfo info = (ContactInfo) getItem(position);
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new ViewHolder(this);
                // Inflated against the parent without attaching, so the item's XML layout
                // parameters are applied.
                convertView = inflater.inflate(R.layout.selected_contacts_item,
                        parent, false);
                holder.avatarImageView = (ImageView) convertView
                        .findViewById(R.id.selected_avatar_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.avatarImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fragment.mContactsAdapter != null) {
                        fragment.mContactsAdapter.unselectContact(info);
                    }
                }
            });
            holder.avatarImageView.setEnabled(info.isCheckable);
            ContactsAsyncHelper.setAvatarImage(context,
                    holder.avatarImageView, info.number, info.displayName,
                    info.avatar, null, false, false);
            return convertView;
        }

        /**
         * Only rebuilds from the flags, which the fragment's select-all listener has the main
         * adapter set first.
         */
        @Override
        public void onSelectAll() {
            refreshSelectedContacts();
        }

        /**
         * Same as onSelectAll; rebuilding from the now cleared flags empties the strip.
         */
        @Override
        public void onUnselectAll() {
            refreshSelectedContacts();
        }

        static class ViewHolder {
            final InnerSelectedContactsAdapter adapter;
            ImageView avatarImageView;

            ViewHolder(InnerSelectedContactsAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }

    /**
     * Common flags for groups and members. New items start unselected and checkable.
     */
    static abstract class AbstractInfo {

        final ContactsChooseFragment fragment;

        String displayName;
        boolean isCheckable;

        boolean isSelected;

        AbstractInfo(ContactsChooseFragment fragment) {
            this.fragment = fragment;
            isSelected = false;
            isCheckable = true;
        }
    }

    static class TagInfo extends AbstractInfo {

        final ContactsChooseFragment fragment;

        /**
         * Decides whether the main adapter splices this group's members into its list.
         */
        boolean isExpanded = false;
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();

        TagInfo(ContactsChooseFragment fragment, String displayName) {
            super(fragment);
            this.fragment = fragment;
            this.displayName = displayName;
        }

        /**
         * Equality by display name makes indexOf, removeAll and the group comparisons treat
         * same-named tags as one group.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TagInfo) {
                TagInfo other = (TagInfo) o;
                return displayName.equals(other.displayName);
            } else {
                return super.equals(o);
            }
        }
    }

    static class ContactInfo extends AbstractInfo {

        final ContactsChooseFragment fragment;

        String number;
        String avatar;
        /**
         * Back-reference to the owning group, used to set or clear the group flag when a member
         * changes.
         */
        TagInfo groupTag;

        ContactInfo(ContactsChooseFragment fragment, String displayName,
                String number, String avatar, TagInfo groupTag) {
            super(fragment);
            this.fragment = fragment;

            this.displayName = displayName;
            this.number = number;
            this.avatar = avatar;
            this.groupTag = groupTag;
        }

        /**
         * Matches only the same number in a group with the same name. containsAll and removeAll in
         * the main adapter rely on this to touch one group's members and not same-number copies
         * elsewhere.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ContactInfo) {
                ContactInfo other = (ContactInfo) o;
                return groupTag.equals(other.groupTag)
                        && number.equals(other.number);
            } else {
                return super.equals(o);
            }
        }

        /**
         * Number-only comparison, used to keep copies of one number in different groups in the
         * same state.
         */
        public boolean numberEquals(Object o) {
            if (o instanceof ContactInfo) {
                ContactInfo other = (ContactInfo) o;
                return number.equals(other.number);
            } else {
                return false;
            }
        }
    }

    @Override
    public void onAccountStateChanged(SipProfile account) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Implemented by both adapters; the fragment's select-all listener calls them main adapter
     * first.
     */
    interface CheckBoxCallback {
        public void onSelectAll();

        public void onUnselectAll();
    }
}
