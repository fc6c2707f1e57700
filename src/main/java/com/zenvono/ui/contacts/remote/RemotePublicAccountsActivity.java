/*
 * Shows a searchable list backed by RemoteCommonAdapter with its index enabled, and opens a
 * message view when a matching row is tapped. onStart calls loadLocalAccounts, which lazily loads
 * the profile and adapter, reapplies the search text and sends a single OAP request per activity
 * instance. It also logs how long these steps took. The request's completion callback reapplies
 * the filter unless the activity is finishing. The action bar has a back button that hides the
 * keyboard and closes the screen, and an add button that opens the contact search screen.
 */
package com.zenvono.ui.contacts.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.ui.contacts.SearchZhiXueContactsActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.oap.OapHttpDataHelper;

public class RemotePublicAccountsActivity extends SherlockFragmentActivity implements
		OapHttpDataHelper.OnOapDataLoadCompleteListener {

	SipProfile profile;
	RemoteCommonAdapter adapter;
	private ActionBar actionBar;
	EditText searchInput;
	private ListView listView;

	/**
	 * Limits the OAP request to one per activity instance, even though onStart runs each time the
	 * activity becomes visible.
	 */
	private boolean dataRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_public_accounts_activity);
		initViews();
		initActions();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadLocalAccounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RemotePublicAccountsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RemotePublicAccountsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the adapter's cursor by swapping in null before dropping the adapter.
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
		actionBar.setTitle(R.string.public_sn);
		actionBar.setHomeAction(new BackToMainTabAction(this));
		actionBar.addAction(new AddPublicAccountsAction(this));
		actionBar.setDisplayCustomTitleTwoBtnEnabled(true);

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
				// Text typed before onStart has built the adapter is not applied here;
				// updateSearchFilter applies it later.
				if (adapter != null) {
					adapter.setSelectedText(s.toString());
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows carry the user name in the plain tag and two int values in keyed tags,
				// which are unboxed, so every row must set them.
				String value = (String) view.getTag();
				int type = (Integer) view.getTag(R.id.element_badge_layout);
				int remoteId = (Integer) view.getTag(R.id.item_name);

				// Only rows tagged with type 0 and remote id 1 open a message view, addressed to
				// the user name in the plain tag; a tap on any other row does nothing.
				if (type == 0 && remoteId == 1) {
					// 点击公众号
					HttpMessageUtils.openMessageActivityDefault(value,
							SipUri.getSipUriByUserName(profile, value),
							RemotePublicAccountsActivity.this);
				}
			}
		});
	}

	private void loadLocalAccounts() {
		// uptimeMillis is unaffected by wall-clock changes, so the logged cost is a true elapsed
		// time.
		long startTs = SystemClock.uptimeMillis();
		Log.debug("RemotePublicAccountsActivity", "loadLocalPublicAccounts-> started");

		if (profile == null) {
			profile = SipProfile.getProfileFromDbId(this,
					SipProfile.getProfileAccountId(this), DBProvider.ACCOUNT_FULL_PROJECTION);
		}
		if (adapter == null) {
			// Built once with no cursor, given the profile and an index, then attached to the
			// list.
			adapter = new RemoteCommonAdapter(this, null, 1);
			adapter.setAccount(profile);
			adapter.setAlphaIndexer();
			listView.setAdapter(adapter);
		}
		updateSearchFilter();

		if (!dataRequested) {
			requestOapData();
			dataRequested = true;
		}

		long endTs = SystemClock.uptimeMillis();
		Log.debug("RemotePublicAccountsActivity", "loadLocalPublicAccounts-> finished and cost time: " + (endTs - startTs) + " ms.");
	}

	private void requestOapData() {
		// Request type 19 comes back to OnOapDataLoadComplete with this activity as the listener.
		// The profile must already be loaded, which loadLocalAccounts does first.
		OapHttpDataHelper.loadData(19, this,
				profile.username, profile.data, null, this);
	}

	private void updateSearchFilter() {
		if (adapter != null) {
			adapter.setSelectedText(searchInput.getText().toString());
		}
	}

	@Override
	public void OnOapDataLoadComplete(int type, Object[] values) {
		// The reply can arrive after the user has closed the screen; if the activity is finishing,
		// it skips the filter refresh.
		if (isFinishing()) {
			return;
		}
		switch (type) {
		// Only type 19, the request sent by requestOapData, is handled; other types are ignored.
		case 19:
			updateSearchFilter();
			break;

		default:
			break;
		}
	}

	private class BackToMainTabAction extends
			com.markupartist.android.widget.ActionBar.AbstractAction {
		final RemotePublicAccountsActivity activity;

		public BackToMainTabAction(RemotePublicAccountsActivity activity) {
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

	private class AddPublicAccountsAction extends
			com.markupartist.android.widget.ActionBar.AbstractAction {
		final RemotePublicAccountsActivity activity;

		public AddPublicAccountsAction(RemotePublicAccountsActivity activity) {
			super(R.drawable.topbar_add_contact);
			this.activity = activity;
		}

		@Override
		public void performAction(View v) {
			// Opens the contact search screen without finishing, so this activity stays on the
			// back stack.
			Intent intent = new Intent();
			intent.setClass(activity, SearchZhiXueContactsActivity.class);
			activity.startActivity(intent);
		}

	}

}
