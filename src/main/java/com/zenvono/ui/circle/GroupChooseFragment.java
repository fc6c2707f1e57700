/*
 * Lets the user pick groups from those stored in the local contacts provider. A CursorLoader
 * queries the rows and feeds them to a ShareToAdapter, which is seeded with groups already chosen
 * and passed in through the arguments. Pull-to-refresh asks the server for groups through
 * GroupHttpDataHelper, and a successful reply re-runs the loader. Tapping a row opens that group's
 * members, while the create button or the first row starts a contact picker whose result creates a
 * new group behind a waiting dialog. Callers read the final choice through getSelectedGroup or
 * getSelectGroup.
 */
package com.zenvono.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.Group;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.contacts.GroupMemberActivity;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitingDialogHandler;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupChooseFragment extends StandardVoipFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener, ShareToAdapter.ShareToDelegate, OnGroupDataLoadCompleteListener {

	/**
	 * Used as the same ID by onCreateView, getData and onCreateLoader.
	 */
	private final static int LOADER_GROUPS = 1;
	PullToRefreshListView mListView;
	/**
	 * onActivityResult acts on this code only when the result is RESULT_OK.
	 */
	static final int REQUEST_CODE_CREATE_GROUP = 1;
	private ImageView mRbPublic;
	private ShareToAdapter mAdapter;
	private SipProfile mAccount;

	public static final String SELECTED_GROUP_IDS = "SELECT_GROUP_IDS";
	public static final String SELECTED_GROUP_NAMES = "SELECT_GROUP_NAMES";

	/**
	 * onItemClick reads the "data1" column, so it must stay in this projection.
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

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_group_fragment, null);
		// The account must be set before initViews, because the adapter is built with it and
		// getGroupsFromServer reads its username and data.
		mAccount = SipProfile.getActiveProfile(getActivity() , null);
		// initData must run before initViews so that selectItems exists when it is handed to the
		// adapter.
		initData();
		initViews(view);
		// Started only after the adapter is in place, since onLoadFinished pushes the cursor into
		// mAdapter.
		getLoaderManager().initLoader(LOADER_GROUPS, null, this);
		return view;
	}

	//处理传过来的已选择群组数据
	private ArrayList<String> groupIDS = null;
	private ArrayList<String> groupNameList = null;
	private ArrayList<Group> selectItems = null;
	/**
	 * Both argument lists must be non-null and are paired by index. The loop length comes from the
	 * ID list, so the name list must be at least as long. For example, IDs [a, b] and names [x, y]
	 * give Group(a, x) and Group(b, y). If either list is empty, nothing is preselected.
	 */
	private void initData(){
		groupIDS = new ArrayList<String>();
		groupNameList = new ArrayList<String>();

		groupIDS = getArguments().getStringArrayList("key_group_ids");
		groupNameList = getArguments().getStringArrayList("key_group_names");

		selectItems = new ArrayList<Group>();
		if(groupIDS.size() > 0 && groupNameList.size() > 0){
			int len = groupIDS.size();
			for (int i = 0; i < len; i++) {
				Group group = new Group(groupIDS.get(i), groupNameList.get(i));
				selectItems.add(group);
			}
		}
	}

	final void getGroupsFromServer(){
		// Passes this fragment as the listener, so the reply arrives in OnGroupDataLoadComplete.
		GroupHttpDataHelper.postRequest(2, this, mAccount.username, mAccount.data, null, this.getActivity(), 2);
	}

	public void setPublicButtonState(boolean selected){
	}

	/**
	 * 初始化相关控件
	 * @param view
	 */

	private void initViews(View view){
		View btnLayout = view.findViewById(R.id.ll_bns_layout);
		btnLayout.setVisibility(View.GONE);

		getActivity().getLayoutInflater().inflate(R.layout.circle_groupchoose_choosebutton, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.group_choose_list);

		mListView.setOnItemClickListener(this);

		// The adapter survives repeated onCreateView calls on the same instance. Each time, it is
		// handed the selection rebuilt from the arguments.
		if(mAdapter == null) {
			mAdapter = new ShareToAdapter(mAccount, this, getActivity(), null, false);
		}

		mAdapter.setSelectGroup(selectItems);
		mListView.setAdapter(mAdapter);

		// Stops the list from scrolling while a refresh is in progress.
		mListView.setScrollingWhileRefreshingEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before the request so that the completion callback knows to reload the local
				// rows.
				isPullToRefresh = true;
				getGroupsFromServer();
			}
		});
		mListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		mListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		mListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		view.findViewById(R.id.btn_create_group).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PickContactsOrGroups.startPickContactsFromFragmentWithRequest(getActivity(), GroupChooseFragment.this, REQUEST_CODE_CREATE_GROUP, 2);
			}
		});
	}
	@Override
	public void stopRefreshAnimation() {
		// mListView is null until initViews has run. The short delay lets the list settle before
		// the refresh header is closed.
		if (mListView!= null) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 200);
		}
	}
	/**
	 * initLoader keeps an existing loader with this ID instead of creating a new one. A
	 * CursorLoader reloads on its own when its content URI reports a change.
	 */
	private void getData(){
		getLoaderManager().initLoader(LOADER_GROUPS, null, this);
	}
	/*-----------------------------------------------------------------------------------------------------------*/
	/*  LoaderManager                    */
	/*-----------------------------------------------------------------------------------------------------------*/
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if(id == LOADER_GROUPS){
			// Selects rows whose type is "2" and whose is_deleted is not "1".
			return new CursorLoader(getActivity(), EduContacts.EDU_CONTACTS_URI, PROJECTION, "type=? AND is_deleted !=?",
					new String[] { "2" , "1"}, null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Each new cursor also ends any pull-to-refresh animation that is still running.
		mAdapter.changeCursor(data);
		stopRefreshAnimation();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor that is being reset.
		mAdapter.changeCursor(null);
	}

	/*-----------------------------------------------------------------------------------------------------------*/
	/*    ShareToAdapter.ShareToDelegate                    */
	/*-----------------------------------------------------------------------------------------------------------*/
	@Override
	public void onGroupSelect(String groupID, String groupName) {
		// Adds the group if it is absent and removes it if present, according to the adapter's
		// toggle.
		mAdapter.toggleSelect(new Group(groupID, groupName));
		setPublicButtonState(mAdapter.getSelectedItems().size() <= 0);
	}
	/*-----------------------------------------------------------------------------------------------------------*/
	/*    GroupHttpDataHelper.OnGroupDataLoadCompleteListener                    */
	/*-----------------------------------------------------------------------------------------------------------*/
	boolean isPullToRefresh = false;
	@Override
	public void OnGroupDataLoadComplete(int requestType, Object[] resultData) {
		// resultData[1] holds the HTTP status as an Integer. Any status other than 200 shows a
		// network toast.
		int httpResult = (Integer) resultData[1];
		if(httpResult != HttpStatus.SC_OK){
			ToastHelper.show(getActivity(),  getString(R.string.network_unavailable), Toast.LENGTH_LONG);
		}
		// The local query is re-run only when the request came from a pull.
		if(isPullToRefresh && (Integer)resultData[1] == HttpStatus.SC_OK){
			isPullToRefresh = false;
			getData();
		}
	}

	/**
	 * Created on first use in createGroup and cancelled in that request's callback.
	 */
	WaitingDialogHandler waitingDialogHandler;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 starts the group-creation picker. Other positions map to cursor row position
		// − 1, so position 1 reads row 0.
		if(position == 0){
			PickContactsOrGroups.startPickContactsFromFragmentWithRequest(getActivity(), this, REQUEST_CODE_CREATE_GROUP, 2);

		}else{
			Cursor cs = mAdapter.getCursor();

			if(cs.moveToPosition(position - 1)){
				// The row's data1 value goes to the member screen as the "number" extra.
				String phoneNumber = cs.getString(cs.getColumnIndex("data1"));
				Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
				intent.putExtra("number", phoneNumber);
				startActivity(intent);
			}
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_CODE_CREATE_GROUP){
				// The IDs returned by the picker are passed to createGroup as its names parameter.
				String[] contacts = PickContactsOrGroups.getSelectedContactIds(data);
				createGroup(contacts);
			}
		}

	}

	/**
	 * Needs a non-null array with more than one entry: two contacts qualify, one does not. Because
	 * of short-circuit evaluation, Group.createGroup runs only when both checks pass, and the
	 * dialog appears only if it returns true. The callback closes the dialog, then either shows a
	 * network toast or stores the current time under "remote_contacts_check_date".
	 */
	private void createGroup(String[] names){
		if (names != null && names.length > 1 && Group.createGroup(Arrays.asList(names), new OnGroupDataLoadCompleteListener() {

			@Override
			public void OnGroupDataLoadComplete(int requestType, Object[] resultData) {
				if(waitingDialogHandler != null){
					waitingDialogHandler.cancel();
				}
				if((Integer)resultData[1] != HttpStatus.SC_OK){
					ToastHelper.show(getActivity(),  getString(R.string.network_unavailable), Toast.LENGTH_LONG);
				}else{
					PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
					prefs.setLong("remote_contacts_check_date", System.currentTimeMillis());
				}
			}
		}
				)){
			// One dialog is created lazily and reused for later group creations.
			if (waitingDialogHandler == null) {
				waitingDialogHandler = new WaitingDialogHandler(getActivity());
			}
			waitingDialogHandler.show(R.string.group_creating);
		}
	}



	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns null if it is called before initViews has created the adapter.
	 */
	public ArrayList<Group> getSelectedGroup(){
		return mAdapter != null ? mAdapter.getSelectedItems() : null; 
	}
	
	/**
	 * Appends the selected names to buffer separated by commas, with no trailing comma, and adds
	 * names and IDs to the two lists in the same order. For example, groups A and B give "A,B". It
	 * needs mAdapter to be set, and it does not clear the buffer or lists first.
	 */
	public void getSelectGroup(StringBuffer buffer,List<String> stringGroupID,List<String> stringGroupName){
		ArrayList<Group> tempSelectGroup = mAdapter.getSelectedItems();
		int len = tempSelectGroup.size();

		for (int i = 0; i < len; i++) {

			Group groupItem = tempSelectGroup.get(i);

			String groupName = groupItem.getName();
			String groupID = groupItem.getId();

			if(i == len - 1){
				buffer.append(groupName);
			}else{
				buffer.append(groupName+",");
			}
			stringGroupName.add(groupName);
			stringGroupID.add(groupID);
		}
	}

	@Override
	public void onAccountStateChanged(SipProfile account) {

	}

	@Override
	public void OnSipServiceDisconnected() {

	}

	@Override
	public void OnSipServiceConnected() {

	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}
}
