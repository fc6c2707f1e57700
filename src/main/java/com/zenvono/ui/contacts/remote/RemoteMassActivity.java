/*
 * Shows a searchable list backed by RemoteCommonAdapter and lets the user create a mass group from
 * picked contacts. onStart calls loadData, which lazily loads the account profile and adapter,
 * reapplies the search text and sends a single group request whose completion reapplies the
 * filter. Tapping a row of type 3 launches the contact picker, and its result goes to
 * createMassGroup. That method shows a shared static waiting dialog until the server's reply
 * arrives.
 */
package com.zenvono.ui.contacts.remote;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.Group;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.Arrays;

public class RemoteMassActivity extends SherlockFragmentActivity implements
		GroupHttpDataHelper.OnGroupDataLoadCompleteListener {

	/**
	 * Loaded lazily by loadData from the current account id. Its username and data go with the
	 * group request, and it resolves SIP URIs when a row is tapped.
	 */
	SipProfile profile;
	RemoteCommonAdapter adapter;
	private ActionBar actionBar;
	EditText searchInput;
	private ListView listView;

	/**
	 * Limits the group request to one per activity instance, even though onStart, and so loadData,
	 * runs each time the activity becomes visible.
	 */
	private boolean dataRequested = false;
	/**
	 * Static, so every instance of this activity shares it. The create callback reaches it through
	 * the class name and checks for null because onDestroy may have cleared it.
	 */
	static WaitingDialogHandler waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_mass_activity);
		initViews();
		initActions();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RemoteMassActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RemoteMassActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dialog so it does not outlive this activity, then detaches the adapter's
		// cursor by swapping in null.
		if (waitingDialog != null) {
			waitingDialog.cancel();
			waitingDialog = null;
		}
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter = null;
		}
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		searchInput = (EditText) findViewById(R.id.search_auto_input);
		listView = (ListView) findViewById(R.id.lv_content);
	}

	private void initActions() {
		actionBar.setTitle(R.string.zhixue_mass);
		actionBar.setHomeAction(new BackToMainTabAction(this));

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter is built only in onStart, so text typed before then is not applied
				// here; updateSearchFilter picks it up later.
				if (adapter != null) {
					adapter.setSelectedText(s.toString());
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each row carries its data in view tags: the plain tag is the target user name,
				// and the two keyed tags are unboxed to int, so every row must set them.
				String value = (String) view.getTag();
				int type = (Integer) view.getTag(R.id.element_badge_layout);
				int remoteId = (Integer) view.getTag(R.id.item_name);

				// Type 3 starts the picker with request code 1, which onActivityResult matches.
				// Type 4 messages the user named in the plain tag, and any other type does
				// nothing.
				if (type == 3) {
					PickContactsOrGroups.startPickContacts(
							RemoteMassActivity.this, 1, 2);
				} else if (type == 4) {
					// 点击群 拨打一对一绘会话
					HttpMessageUtils.openMessageActivityDefault(value,
							SipUri.getSipUriByUserName(profile, value),
							RemoteMassActivity.this);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A group is created only when the picker started with request code 1 returns RESULT_OK; a
		// cancelled pick is ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String[] selectedContactIds = PickContactsOrGroups.getSelectedContactIds(data);
			createMassGroup(selectedContactIds);
		}
	}

	private void createMassGroup(String[] selectedContactIds) {
		// At least two contacts are required, so a null, empty or single-item selection returns
		// without a request or a dialog.
		if (selectedContactIds != null && selectedContactIds.length > 1) {
			boolean createMass = Group.createMass(
					Arrays.asList(selectedContactIds),
					new GroupHttpDataHelper.OnGroupDataLoadCompleteListener() {

						@Override
						public void OnGroupDataLoadComplete(int type,
								Object[] values) {
							
							if (RemoteMassActivity.waitingDialog != null) {
								RemoteMassActivity.waitingDialog.cancel();
							}

							// The second element of values holds the status code. 200 counts as
							// success, and any other value shows the failure toast.
							int code = (Integer) values[1];
							if (code != 200) {
								// 提示群 -> 创建失败
								ToastHelper.show(getApplicationContext(),
										getString(R.string.create_mass_fail),
										1);
							} else {
								loadData();
								// Stores the current epoch milliseconds under the
								// remote_contacts_check_date preference.
								PreferencesWrapper.getInstance(
										RemoteMassActivity.this).setLong(
										"remote_contacts_check_date",
										System.currentTimeMillis());
							}
						}
					});
			// The dialog is shown only when createMass returns true. It is created once, reused on
			// later calls, and cancelled by the callback.
			if (createMass) {
				if (waitingDialog == null) {
					waitingDialog = new WaitingDialogHandler(this);
				}
				// 加载中
				waitingDialog.show(R.string.loading_data);
			}
		}
	}

	/**
	 * Every call reapplies the current search text. The profile and adapter are built only on the
	 * first call, and the group request is sent only once.
	 */
	final void loadData() {
		if (profile == null) {
			profile = SipProfile.getProfileFromDbId(this,
					SipProfile.getProfileAccountId(this), DBProvider.ACCOUNT_FULL_PROJECTION);
		}
		if (adapter == null) {
			adapter = new RemoteCommonAdapter(this, null, 3);
			adapter.setAccount(profile);
			listView.setAdapter(adapter);
		}
		updateSearchFilter();

		if (!dataRequested) {
			requestGroupData();
			dataRequested = true;
		}
	}

	private void requestGroupData() {
		// Request type 2 comes back to OnGroupDataLoadComplete with this activity as the listener.
		// The profile must already be loaded, which loadData does first.
		GroupHttpDataHelper.postRequest(2, this,
				profile.username, profile.data, null, this, 4);
	}

	private void updateSearchFilter() {
		if (adapter != null) {
			adapter.setSelectedText(searchInput.getText().toString());
		}
	}

	@Override
	public void OnGroupDataLoadComplete(int type, Object[] values) {
		// Only type 2, the request sent by requestGroupData, is handled, and it reapplies the
		// current search text after the load.
		switch (type) {
		case 2:
			updateSearchFilter();
			break;
		default:
			break;
		}
	}

	private class BackToMainTabAction extends
			com.markupartist.android.widget.ActionBar.AbstractAction {
		final RemoteMassActivity activity;

		public BackToMainTabAction(RemoteMassActivity activity) {
			super(R.drawable.topbar_icon_back);
			this.activity = activity;
		}

		@Override
		public void performAction(View v) {
			// Hides the soft keyboard from the search box before finishing the activity.
			InputMethodUtils.hideSoftInput(activity, activity.searchInput);
			activity.finish();
		}

	}

}
