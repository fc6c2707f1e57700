/*
 * Shows the apps, web pages, message services and scripts stored behind
 * EduAppList.EDU_APP_LIST_URI and asks the server for a fresh list. The loader feeds the adapter,
 * and each load result may trigger OapHttpDataHelper request type 5, whose reply arrives in
 * OnOapDataLoadComplete; pull-to-refresh forces that request. Flags set on both paths decide
 * whether the empty view shows. A tap opens an item according to its type column, and a long press
 * sends the launcher a shortcut for the same target.
 */
package com.zenvono.ui.edu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduAppList;
import com.zenvono.api.SessionManager;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.MessageFragment;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.StandardVoipFragment;

import java.util.List;

public class EduAppFragment extends StandardVoipFragment implements OnOapDataLoadCompleteListener {
	private static final String THIS_FILE = "EduAppFragment";
	private AbsListView eduAppView;
	private EduAppAdapter mEduAppAdapter;
	PullToRefreshAdapterViewBase<?> mPullRefreshView;
	/**
	 * Values of the type column that choose how a tapped or long-pressed item is opened; a tap on
	 * any other non-empty type does nothing.
	 */
	private final String APP_TYPE = "app";
	private final String WEB_TYPE = "web";
	private final String SCRIPT_TYPE = "cus";
	private final String MESSAGE_TYPE = "sev";
	/**
	 * hasApps comes from the loaded cursor and hasQueryed from an HTTP 200 reply; while both are
	 * false, every load retries the server query.
	 */
	private boolean hasApps = false;
	private boolean hasQueryed = false;
	/**
	 * Kept across view recreation, so the loader is initialised only once per fragment instance.
	 */
	boolean alreadyLoaded = false;
	/**
	 * Set by the tap handler before getWebDisplay reads them, so they describe the last tapped
	 * item.
	 */
	String to = null;
	String displayName = null;
	/**
	 * Preference key holding the time of the last server query, in milliseconds.
	 */
	public static final String LAST_APP_LIST_CHECK = "applist_check_date";
	public static final String TITILE = "title";

	public static final String PACK_UP_ACCOUNT = "packupAccount";
	/**
	 * Both flags start false, so the empty view stays hidden until the database and the server
	 * have each reported no items.
	 */
	private boolean isFromDBEmpty = false; // 判断从数据库中取出来的的集合是否为空
	private boolean isFromRemoteEmpty = false; // 判断从服务器上取出的集合是否为空
	private LinearLayout application_empty_data_llty;

	private ActionBar mActionBar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.edu_app_list_action,
				container, false);
		mPullRefreshView = (PullToRefreshListView) v
				.findViewById(R.id.edu_app_pull_to_refresh);
		eduAppView = (ListView) mPullRefreshView.getRefreshableView();
		
		// Takes over the activity's shared action bar: clears its actions, shows the app-list
		// title and makes the home action finish the activity.
		mActionBar = (ActionBar) getActivity().findViewById(R.id.main_action_bar);
		mActionBar.removeAllActions();
		mActionBar.setDisplayTitleEnabled(true);
		mActionBar.setDisplayCustomTitleThreeBtnEnabled(false);
		mActionBar.setDisplayCustomTitleTwoBtnEnabled(false);
		mActionBar.setTitle(R.string.menu_edu_app);
		mActionBar.setHomeAction(new BackToMainTabAction());
		
		application_empty_data_llty = (LinearLayout)v.findViewById(R.id.application_empty_data_llty);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((PullToRefreshListView) mPullRefreshView)
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						sendQueryAppListCommand(true);
					}
				});
		mPullRefreshView.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.message_pull_to_refresh));
		mPullRefreshView.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.message_refreshing));
		mPullRefreshView.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.message_release_refresh));
		// Initialize ListView adapters
		attachAdapter();
		if (!alreadyLoaded) {
			getLoaderManager().initLoader(0, null, this);
			alreadyLoaded = true;
		}
		// Initialise List click listener
		eduAppView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EduAppItem item = (EduAppItem) view.getTag();
				String packageName = null;
				String scriptAccount = null;
				if (item != null) {
					to = item.getTo();
					item.getFullTo();
					packageName = to;
					scriptAccount = to;
					displayName = item.getTextResource();
				}
				if (item != null && !TextUtils.isEmpty(item.getType())) {
					// Message items open a chat with the target resolved as a SIP user of the
					// current account, combined with the display name when there is one.
					if (item.getType().equals(MESSAGE_TYPE)) {
						String toAccount = SipUri.getSipUriByUserName(account, to);
						String toContact = TextUtils.isEmpty(displayName) ? toAccount
								: SipUri.getSipContactWithCallerId(displayName, toAccount);
						HttpMessageUtils.openMessageActivityDefault(to, toContact, getActivity());
					} else if (item.getType().equals(WEB_TYPE)) {
						// Web items get the session id added to the URL before the page opens.
						getWebDisplay();
					} else if (item.getType().equals(APP_TYPE)) {
						placeApkDisplay(packageName);
					} else if (item.getType().equals(SCRIPT_TYPE)) {
						placeScriptDisplay(scriptAccount, displayName);
					}
				} else
					ToastHelper.show(getActivity(), R.string.no_shortcut_app_info, Toast.LENGTH_LONG);
			}
		});

		eduAppView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EduAppItem item = (EduAppItem) view.getTag();
				String title = item.getTextResource();
				String fullTo = null;
				if (item != null) {
					fullTo = item.getTo();
				}

				Intent i = null;
				// Shortcut intents mirror the tap actions, except that the web URL is passed
				// without the session id. An app's launch intent is null when no package of that
				// name is installed.
				if (item.type.equals(MESSAGE_TYPE)) {
					String to = SipUri.getSipUriByUserName(account, fullTo);
					Bundle bundles = MessageFragment.buildArguments(fullTo,
							TextUtils.isEmpty(item.getTextResource()) ? to : SipUri
									.getSipContactWithCallerId(item.getTextResource(), to));
					i = new Intent(getActivity(), MessageActivity.class);
					i.putExtras(bundles);
				} else if (item.type.equals(WEB_TYPE)) {
					// The screen a tap opens; it POSTs the current session id when it loads.
					i = new Intent(getActivity(), EduWebActivity.class);
					i.putExtra(EduWebActivity.EXTRA_URL, fullTo);
					i.putExtra(EduWebActivity.EXTRA_TITLE, title);
				} else if (item.type.equals(SCRIPT_TYPE)) {
					i = new Intent(getActivity(), EduScriptActivity.class);
					i.putExtra(PACK_UP_ACCOUNT, fullTo);
				} else if (item.type.equals(APP_TYPE)) {
					i = getActivity().getPackageManager().getLaunchIntentForPackage(fullTo);
				}
				addShortcut(title, i);
				// Returning true consumes the press, so no tap follows it.
				return true;
			}
		});
	}

	final void getWebDisplay() {
		if (!TextUtils.isEmpty(to))
			placeWebDisplay(SessionManager.getInstance().getUrlWithSessionId(to), displayName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EduAppFragment");
		showOrHiddenEmpty();
	}

	@Override
	public void onPause() {
		mPullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onPause();
		MobclickAgent.onPageEnd("EduAppFragment");
	}

	public void placeApkDisplay(String packagename) {
		if (packagename != null) {
			try{
				// Any RuntimeException from resolving or starting the launch intent becomes a
				// short toast instead of a crash.
				startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(
						packagename));
			}catch(RuntimeException e)
			{
				ToastHelper.show(getActivity(),R.string.unable_use_message,Toast.LENGTH_SHORT);
			}
		}
	}

	public void placeWebDisplay(String url, String name) {
		if (getActivity() != null) {
			// Starts the web screen through its POST entry point rather than a plain intent.
			EduWebActivity.startWithPost(getActivity(), url, name);
		}
	}

	public void placeScriptDisplay(String to, String title) {
		if (getActivity() != null) {
			Intent i = new Intent(getActivity(), EduScriptActivity.class);
			i.putExtra(PACK_UP_ACCOUNT, to);
			i.putExtra(TITILE, title);
			startActivity(i);
		}
	}

	public long lastCheck() {
		return prefsWrapper.getLong(LAST_APP_LIST_CHECK);
	}

	public void setLastCheck() {
		prefsWrapper.setLong(LAST_APP_LIST_CHECK, System.currentTimeMillis());
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}
	
	public void sendQueryAppListCommand(boolean force) {
		if (!ifAccountValid()) {
			stopRefreshAnimation();
			return;
		}
		long now = System.currentTimeMillis();
		// Queries when a pull forces it, when there are no local apps and no successful reply yet,
		// or when more than 86,400,000 ms (24 h) have passed. For example, a check at T followed
		// by a load at T + 90,000,000 ms queries again.
		if (force || (!hasApps && !hasQueryed) || (now - 24 * 60 * 60 * 1000) > lastCheck()) {
			Log.info(THIS_FILE, "try to get message");
			// query the app list from the server
			OapHttpDataHelper.loadData(5, this, account.username,
					account.data, null, getActivity());
			// Stamped when the request is sent, not when the reply arrives, so a failed request
			// still holds off the time-based retry for a day.
			setLastCheck();
		}
	}

	@Override
	public void stopRefreshAnimation() {
		// Posted 10 ms later, this ends the refresh indicator; it is the only place here that sets
		// pull mode back to pull-from-start after onPause disables it.
		if (mPullRefreshView != null)
			mPullRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshView.onRefreshComplete();
					mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 10);
	}

	@Override
	public void OnOapDataLoadComplete(int requestType, Object[] results) {
		switch (requestType) {
		case 5:
			// results[0] is the app list and results[1] the HTTP status. Only 200 counts as a
			// successful query, while a list of any size still updates the empty flag.
			int status = (Integer) results[1];
			List<?> apps = (List<?>) results[0];
			if(status==200){
				hasQueryed = true;
			}
			if (apps.size() > 0){
				isFromRemoteEmpty = false;
			}else {
				isFromRemoteEmpty = true;
			}
			showOrHiddenEmpty();// 显示或者隐藏logo
			stopRefreshAnimation();
			break;
		}
	}

	private void attachAdapter() {
		if (mEduAppAdapter == null) {
			mEduAppAdapter = new EduAppAdapter(getActivity());
		}
		((ListView) eduAppView).setAdapter(mEduAppAdapter);
	}
	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		
		// Loads every column of every row, in the provider's default order.
		return new CursorLoader(getActivity(), EduAppList.EDU_APP_LIST_URI, null, null, null, null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Stop the "loading" animation
		stopRefreshAnimation();
		
		
		// Set refresh status
		hasApps  = data.getCount() > 0;
		// hasApps must be set before the server query below, which reads it; the cursor is swapped
		// in last.
		if(data.getCount() > 0){
			isFromDBEmpty = false;
		}else {
			isFromDBEmpty = true;
		}

		showOrHiddenEmpty();// 显示或者隐藏logo
		sendQueryAppListCommand(false);

		// swap cursor
		mEduAppAdapter.swapCursor(data);
		Log.info(THIS_FILE, "onLoadFinished");
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the adapter no longer holds the loader's data.
		mEduAppAdapter.swapCursor(null);
		
	}

	@Override
	public void onAccountStateChanged(SipProfile confirmedAccount) {
		
		
	}

	@Override
	public void OnSipServiceDisconnected() {
		
		
	}

	@Override
	public void OnSipServiceConnected() {
		
		
	}
	
	final void addShortcut(String title, Intent shortInted) {
		// Sent as a broadcast to the launcher's shortcut-install action, carrying the given title,
		// the target intent and the shortcut drawable.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// Set the name of the shortcut to be created
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// 不重复创建快捷方式
		shortcut.putExtra("duplicate", false);

		// Set the intent that the shortcut will call
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortInted);

		// Set the shortcut icon
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getActivity(),
				R.drawable.shortcut);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		getActivity().sendBroadcast(shortcut);
	}
	

	private void showOrHiddenEmpty() {
		if (isFromRemoteEmpty && isFromDBEmpty) {
			application_empty_data_llty.setVisibility(View.VISIBLE);
		} else {
			application_empty_data_llty.setVisibility(View.GONE);
		}
	}

	/**
	 * Home action of the action bar; it finishes the hosting activity.
	 */
	class BackToMainTabAction extends ActionBar.AbstractAction {
		
		public BackToMainTabAction() {
			super(R.drawable.arrow_left);
		}
		
		@Override
		public void performAction(View view) {
			getActivity().finish();
		}
	}
}
