/*
 * Hosts the picker. onCreate binds the views and adapters, reads the intent, and starts the local
 * contact query whose result fills both lists. Pull-to-refresh asks the server for new data and
 * queries again on a 200 status. Confirming collects the selected numbers and names. Request codes
 * 0 and 1 open a one-to-one chat for a single number, or post a group creation whose reply inserts
 * an info message and opens that chat; any other code returns the numbers to the caller.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;

import mobi.parchment.widget.adapterview.listview.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks remote contacts grouped by tag, then opens a chat, creates a group
 * chat or returns the selection to the caller.
 */
public class RemoteContactExpandableActivity extends SherlockFragmentActivity
		implements ActionBar.CustomAddButtonActionListener,
		GroupHttpDataHelper.OnGroupDataLoadCompleteListener,
		OapHttpDataHelper.OnOapDataLoadCompleteListener {
	private static final String TAG = "RemoteContactExpandableActivity";

	PullToRefreshListView refreshList;
	private ActionBar actionBar;
	RemoteContactExpandableActivity$InnerContactsAdapter contactsAdapter;
	RemoteContactExpandableActivity$InnerSelectedContactsAdapter selectedAdapter;
	private ListView selectedList;
	CheckBox selectAllCheckBox;
	/**
	 * Numbers the caller marks as already chosen. The query checks and locks the matching
	 * contacts, and they are left out of the numbers returned.
	 */
	ArrayList<String> selectedMembers;
	SipProfile profile;
	private WaitDialog waitDialog;
	private String groupName, displayName;
	/**
	 * Defaults to 2, which takes the return-to-caller branch of customAddButtonCallBack. The
	 * intent may replace it.
	 */
	int requestCode = 2;
	/**
	 * When false, a successful group creation still inserts the info message but neither opens the
	 * chat nor dismisses the dialog in that branch. The later dismiss and finish still run.
	 */
	private boolean gotoMessage = true;
	boolean readOnlyMode = false;

	/**
	 * Set by pull-to-refresh and cleared only on a successful load, so only loads started by a
	 * refresh run the query again.
	 */
	boolean refreshing = false;

	/**
	 * Kept in a field so notifyDataSetChanged can detach and reattach it around changes made by
	 * code.
	 */
	CompoundButton.OnCheckedChangeListener selectAllListener = new RemoteContactExpandableActivity$1(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_contact_activity);
		profile = SipProfile.getActiveProfile(this, null, false);
		// Order matters: initViews creates actionBar and both adapters, which readIntentExtras and
		// the query callback use.
		initViews();
		readIntentExtras();
		queryContacts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RemoteContactExpandableActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RemoteContactExpandableActivity");
		MobclickAgent.onResume(this);
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.ActionBar);
		refreshList = (PullToRefreshListView) findViewById(R.id.remote_contact_list);
		selectedList = (ListView) findViewById(R.id.selected_list);
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_box);
		findViewById(R.id.alphabet_bar).setVisibility(View.GONE);

		// Set up action bar
		actionBar.setHomeAction(new ActionBar.FinishAction(this,
				R.drawable.title_bar_back));
		// readIntentExtras has not run yet, so this branch sees the field's initial value.
		// readIntentExtras sets the title again afterwards.
		if (readOnlyMode) {
			actionBar.setTitle(R.string.contacts_picker_readonly_title);
			findViewById(R.id.selection_bar).setVisibility(View.GONE);
		} else {
			actionBar.setTitle(R.string.contacts_picker_title);
			actionBar.addButtonAction(new ActionBar.CustomAddButton(this,
					R.drawable.title_bar_button_bg, R.string.dialog_ok));
		}

		// Contact list view
		contactsAdapter = new RemoteContactExpandableActivity$InnerContactsAdapter(this);
		refreshList.setAdapter(contactsAdapter);

		// Selected list view
		selectedAdapter = new RemoteContactExpandableActivity$InnerSelectedContactsAdapter(this);
		selectedList.setAdapter(selectedAdapter);
		refreshList.setScrollingWhileRefreshingEnabled(false);
		refreshList
				.setOnRefreshListener(new RemoteContactExpandableActivity$2(this));
		refreshList.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_to_refresh_pull));
		refreshList.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.pull_to_refresh_refreshing));
		refreshList.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.pull_to_refresh_release));
		selectedList.setOnTouchListener(new RemoteContactExpandableActivity$3(this));

		// select-all checkbox
		selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
	}

	/**
	 * Server load of type 1, whose result arrives in OnOapDataLoadComplete. profile must be
	 * non-null here, since its fields are read directly.
	 */
	final void requestContactData() {
		OapHttpDataHelper.loadData(1, this,
				profile.username, profile.data, null, this);
	}

	/**
	 * Ends the refresh animation 200 ms later on the list's own message queue. Nothing happens if
	 * the list was never bound.
	 */
	private void scheduleRefreshComplete() {
		if (refreshList != null) {
			refreshList.postDelayed(new RemoteContactExpandableActivity$4(this), 200L);
		}
	}

	@Override
	public void OnOapDataLoadComplete(int type, Object[] data) {
		// data[1] carries the status, and any value other than 200 shows a failure toast.
		if ((Integer) data[1] != 200) {
			ToastHelper.show(getApplicationContext(),
					getString(R.string.remote_contacts_load_failed), Toast.LENGTH_LONG);
		}
		if (refreshing && (Integer) data[1] == 200) {
			refreshing = false;
			queryContacts();
		}
		// The check time is stored after every load, successful or not, and the end of the
		// animation is scheduled in both cases.
		PreferencesWrapper.getInstance(this).setLong(
				"remote_contacts_check_date",
				System.currentTimeMillis());
		scheduleRefreshComplete();
	}

	private void showWaitDialog(CharSequence message) {
		// An empty message shows nothing. One dialog is created lazily and reused while it exists.
		if (!TextUtils.isEmpty(message)) {
			if (waitDialog == null) {
				waitDialog = new WaitDialog(this);
			}
			waitDialog.setMessage(message.toString());
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			// Cleared after dismissal so the next showWaitDialog builds a new dialog.
			waitDialog = null;
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to code 2, opening the chat after group creation, and no
			// preset members.
			requestCode = intent.getIntExtra(
					"remote_contact_request_code",
					2);
			gotoMessage = intent.getBooleanExtra(
					"remote_contact_goto_message", true);
			selectedMembers = intent
					.getStringArrayListExtra("selected_group_member_list");
		}
		// Any code other than 2 gets the add title, whatever readOnlyMode holds.
		if (requestCode != 2) {
			actionBar.setTitle(R.string.contacts_picker_add_title);
		} else if (readOnlyMode) {
			actionBar.setTitle(R.string.contacts_picker_readonly_title);
		} else {
			actionBar.setTitle(R.string.contacts_picker_title);
		}
	}

	/**
	 * Returns a bundle only when a non-empty path and a positive duration are both passed.
	 * Otherwise it returns null; a path with 0 seconds, for example, gives null.
	 */
	private Bundle buildVideoBundle() {
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			String videoLocalPath = intent
					.getStringExtra("_video_local_path");
			int videoSeconds = intent.getIntExtra("_video_seconds",
					0);
			if (!TextUtils.isEmpty(videoLocalPath) && videoSeconds > 0) {
				bundle = new Bundle();
				bundle.putString("_video_local_path",
						videoLocalPath);
				bundle.putInt("_video_seconds", videoSeconds);
			}
		}
		return bundle;
	}

	@Override
	public void customAddButtonCallBack() {
		String displayName = null, displayFullName = null;
		ArrayList<String> numbers = null;
		if (selectedAdapter != null) {
			numbers = selectedAdapter.getSelectedNumbers();
			// The short form holds at most three names and the full form every name. Both come
			// from the current selection flags.
			displayName = selectedAdapter.buildDisplayNames(3);
			displayFullName = selectedAdapter.buildDisplayNames(-1);
		}
		Log.debug(TAG, "select numbers : " + numbers);
		Log.debug(TAG, "displayName    : " + displayName);
		Log.debug(TAG, "displayFullName: " + displayFullName);
		// An empty selection stops here with a toast. A null list, which occurs when no selected
		// adapter exists, falls through.
		if (numbers != null && numbers.size() == 0) {
			ToastHelper.show(this, "请选择联系人...", Toast.LENGTH_SHORT);
			return;
		}
		switch (requestCode) {
		case 0:
		case 1:
			if (numbers != null) {
				// A single number opens a one-to-one chat instead of creating a group, and the
				// activity closes only when the profile is valid.
				if (numbers.size() == 1) {
					String number = numbers.get(0);
					SipProfile p = profile;
					if (p != null && p.isValid()) {
						if (!readOnlyMode) {
							HttpMessageUtils.openMessageActivity(number,
									number, buildVideoBundle(), this);
						}
						finish();
					}
				} else {
					showWaitDialog(getString(R.string.creating_group_wait));
					// Code 1 names the group with every selected name, and code 0 with the
					// shortened list.
					if (requestCode == 1) {
						groupName = displayFullName;
					} else {
						groupName = String.copyValueOf(displayName.toCharArray());
					}

					this.displayName = displayName;
					JSONObject jsonObj = new JSONObject();
					try {
						// The request body always carries the short name, whatever groupName
						// holds.
						jsonObj.put("name", this.displayName);
						jsonObj.put("introduction", "");

						JSONArray jarray = new JSONArray();
						for (String number : numbers) {
							jarray.put(number);
						}
						jsonObj.put("members", jarray);
					} catch (Exception e) {
						Log.error(TAG, "JSON error", e.fillInStackTrace());
					}
					String data = jsonObj.toString();
					// The reply arrives in OnGroupDataLoadComplete as type 10. The last argument
					// is 2 for code 0 and 4 for code 1.
					GroupHttpDataHelper
							.postRequest(
									10,
									this, profile.username, profile.data, data,
									this,
									requestCode == 0 ? 2 : 4);
				}
			}
			break;
		default:
			// Returns the numbers, short name and full name under fixed keys. With no list the
			// activity closes without setting a result.
			if (numbers != null && numbers.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("GET_CONTACT", numbers);
				bundle.putString("display_name", displayName);
				bundle.putString("members_name", displayFullName);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void OnGroupDataLoadComplete(int type, Object[] data) {
		String currentUsername = SipProfile
				.getCurrentAccountUsername(RemoteContactExpandableActivity.this);
		switch (type) {
		case 10: {
			boolean gotoContactBook = (requestCode == 0);
			// Success needs a non-null body, status 200 in data[1] and a body under 50 characters.
			// Anything else takes the failure branch.
			if (data != null && (Integer) data[1] == 200 && data[0] != null
					&& ((String) data[0]).length() < 50) {
				JSONObject jobj = null;
				String groupId = "";
				try {
					jobj = new JSONObject((String) data[0]);
					// A parse failure only prints the trace, and groupId keeps its empty default.
					groupId = jobj.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SipProfile p = profile;
				if (p.isValid()) {
					// The group's SIP address is built from the id, with the short display name
					// added as caller id when it is non-empty.
					String groupFrom = SipUri.getSipUriByUserName(p, groupId);
					if (!TextUtils.isEmpty(displayName)) {
						groupFrom = SipUri.getSipContactWithCallerId(
								displayName, groupFrom);
					}
					// Code 0 chooses the group-created text and other codes the mass-created text,
					// each formatted with groupName.
					HttpMessageUtils
							.insertMessage(
									this,
									new SipMessage(
											"SELF",
											groupId,
											"",
											String.format(
													gotoContactBook ? getResources()
															.getString(
																	R.string.group_created_info)
															: getResources()
																	.getString(
																			R.string.mass_created_info),
													groupName),
											"text/info",
											System.currentTimeMillis(),
											2,
											groupFrom, "", 100,
											true, null, currentUsername));
					if (gotoMessage) {
						if (!readOnlyMode) {
							HttpMessageUtils.openMessageActivity(groupId,
									groupFrom, buildVideoBundle(), this);
						}
						dismissWaitDialog();
					}
				}
			} else {
				try {
					ToastHelper
							.show(this, R.string.create_group_failed, Toast.LENGTH_LONG);
				} catch (Exception e) {
					Log.warn(TAG, "create group make text failed");
				}
				dismissWaitDialog();
			}
			// Reached on both branches: the dialog is dismissed, an OK result is set and the
			// activity closes, even after a failure.
			dismissWaitDialog();
			setResult(RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A new handler per call. Its callback replaces the items of both adapters.
	 */
	private void queryContacts() {
		RemoteContactExpandableActivity$InnerQueryHandler queryHandler = new RemoteContactExpandableActivity$InnerQueryHandler(this,
				getContentResolver());
		queryHandler.startContactQuery();
	}
}
