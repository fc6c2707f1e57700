/*
 * Fragment for the contacts screen, with three modes chosen by the action bar's left, center and
 * right buttons. These modes are a pull-to-refresh expandable list of remote contacts, a dialpad
 * with a search list of matching contacts, and the account's call log fed by a CursorLoader. Text
 * typed into numberInput is routed by applySearchFilter to whichever list is visible, and the dial
 * bar calls, messages or, for three special codes, opens settings. A SIP service bound in onAttach
 * supplies the caller id, and sending calls or messages does nothing until it is connected. Remote
 * contacts are reloaded over HTTP at most once a day unless forced, with results returning through
 * OnOapDataLoadComplete. Group creation results return through OnGroupDataLoadComplete.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.ui.calllog.CallLogAdapter;
import com.zenvono.ui.calllog.CallLogDetailsActivity;
import com.zenvono.ui.calllog.CallLogDetailsFragment;
import com.zenvono.ui.calllog.CallLogListItemViews;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.CallHandlerPlugin;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.backup.BackupWrapper;
import com.zenvono.utils.contacts.ContactsSearchAdapter;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.widgets.DialerCallBar;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the text watcher, key listener, action bar button listener, dial bar
 * listener, call log callback and HTTP completion listener, so all of these report back into the
 * fields below.
 */
public class ContactsFragment extends StandardVoipFragment implements
		TextWatcher, View.OnKeyListener, ActionBar.OnActionBarTitleButtonClickListener, SipHome.ViewPagerVisibilityListener,
		CallLogAdapter.CallFetcher, CallLogAdapter.OnCallLogAction,
		GroupHttpDataHelper.OnGroupDataLoadCompleteListener,
		OapHttpDataHelper.OnOapDataLoadCompleteListener,
		DialerCallBar.OnDialActionListener {
	private static final String THIS_FILE = "ContactsFragment";
	/**
	 * Loader ids that onCreateLoader, onLoadFinished and onLoaderReset dispatch on;
	 * CALL_LOG_LOADER is started lazily in onRightButtonClickListener.
	 */
	private static final int CONTACT_LOADER = 0;
	private static final int CALL_LOG_LOADER = 1;

	private ContactsSearchAdapter searchAdapter;
	private ContactsExpandableAdapter contactsAdapter;
	/**
	 * This field is package-private so the listener classes $2, $2$1, $3 and $16 can change its
	 * mode, end its refresh and post delayed work on it.
	 */
	PullToRefreshExpandableListView contactsList;
	private ListView callLogListView;
	private CallLogAdapter callLogAdapter;
	private TextView emptyCallLogView;
	private View emptyStateView;
	private boolean contentShown;
	private View contentView;
	private QuickAlphabeticBar alphabeticBar;

	// The search box view.
	EditText numberInput;

	// Main action bar.
	private ActionBar actionBar;

	private String searchText;
	private DialerCallBar dialerCallBar;
	private PhoneNumberFormattingTextWatcher phoneNumberWatcher;
	private RelativeLayout autoCompleteContainer;
	private FrameLayout callLogContainer;
	private RelativeLayout dialpadContainer;
	private ViewGroup contactsContainer;
	private ListView autoCompleteList;
	private ContactsFragment$OnAutoCompleteListItemClicked autoCompleteClickListener;
	/**
	 * savedListPosition and savedItemPosition hold the first visible row and its pixel offset from
	 * the top. They are captured in saveListState when the view is destroyed and replayed by
	 * restoreListState on resume.
	 */
	private int savedListPosition;
	private int savedItemPosition;
	private boolean dualPane;
	private ActionMode actionMode;
	private String groupName;
	/**
	 * Cached value of the app_has_single_dialpad preference from the last setupActionBar call; the
	 * **7667** code writes its inverse.
	 */
	boolean singleDialpad;
	/**
	 * When the preference differs from this value, setupActionBar clears actionBarInitialized so
	 * the tab selection is set up again for the new button count.
	 */
	private boolean lastSingleDialpad;
	boolean actionBarInitialized;
	/**
	 * When set, onResume reapplies the search filter once and clears the flag.
	 */
	boolean needsRefresh;
	/**
	 * Contacts version seen in onCreate or at the last version-triggered reload. For example, a
	 * stored 4 and a reported 5 on resume forces a remote reload and stores 5.
	 */
	private Long lastContactsVersion;

	/**
	 * Set when a scroll position has been captured and cleared after it is applied, so each saved
	 * position is restored only once.
	 */
	private boolean listStateSaved;
	/**
	 * Callbacks from the expandable adapter's rows. A non-empty key opens the personal info screen
	 * with the key as contactPhoto, onItemClick takes the key from the row's plain tag, and long
	 * actions are ignored.
	 */
	private RemoteContactsCallback remoteContactsCallback = new RemoteContactsCallback() {

		@Override
		public void onContactAction(View v, String key, boolean isRemoteContact) {
			if (!TextUtils.isEmpty(key)) {
				Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", key);
				getActivity().startActivity(intent);
			}
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			onContactAction(v, (String) v.getTag(), true);
		}

		@Override
		public void onContactLongAction(View v, String key, boolean isRemoteContact) {
		}
	};
	/**
	 * May be null. When group creation finishes it is dismissed directly on failure or a missing
	 * account, or by $16 after the new conversation is opened.
	 */
	WaitDialog waitDialog;
	/**
	 * Set by the list click handler before opening a remote picker. OnGroupDataLoadComplete passes
	 * it to EduContacts.isGroupType to pick between the discussion and group "created" texts.
	 */
	int remoteRequestCode;

	/**
	 * One instance is created lazily and then added on every resume and removed on every pause, so
	 * the same object can be unregistered.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * 判断call log的Loader是否已启动
	 */
	boolean callLogLoaderStarted;
	private ISipService sipService;
	private String callerId;
	/**
	 * Binding callbacks for the SIP service bound in onAttach. On connect, it reads the current
	 * caller id synchronously over the binder, then runs OnSipServiceConnected for a non-forced
	 * remote refresh. On disconnect, it clears sipService, which blocks placeCall and sendMessage.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sipService = ISipService.Stub.asInterface(service);
			if (sipService != null) {
				try {
					String uri = sipService.getCurrentCallerIdSync();
					if (uri != null) {
						// Keeps the first element returned by parseSipContact and strips
						// parentheses, so a value such as "(abc)" becomes "abc".
						callerId = SipUri.parseSipContact(uri)[0];
						callerId = callerId.replace("(", "").replace(")", "");
					}
				} catch (RemoteException e) {
					// Caller id stays unset
				}
				// This runs even when the caller id lookup failed, so the remote refresh still
				// happens.
				OnSipServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			sipService = null;
			OnSipServiceDisconnected();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated() could be called with an already active
		// fragment. So we must ensure the fragment is "reset" into
		// a fresh state.
		contentShown = false;
		contentView = null;
	}

	/**
	 * Each resume re-applies the video flag, handles a CALLLOG launch action, re-arms the layout
	 * listener, refilters the visible list, restores scroll state and checks whether the local
	 * contacts version moved.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactsFragment");
		
		// in case the user has changed the flag in the preferences
		if (dialerCallBar != null) {
			dialerCallBar.setVideoEnabled(prefsWrapper.getBoolean("use_video"));
		}

		// A launch with the CALLLOG action opens the call log tab by simulating a right-button
		// tap. The activity's intent is then replaced with an empty one, so the next resume does
		// not open it again.
		if ("com.zenvono.phone.action.CALLLOG".equalsIgnoreCase(getSherlockActivity().getIntent().getAction())) {
			actionBar.triggerRightButtonClicked();
			getSherlockActivity().setIntent(new Intent());
		}

		// Pull to refresh is only enabled while the contacts list is displayed
		if (layoutListener == null) {
			layoutListener = new ContactsFragment$2(this);
		}
		// This listener is paired with its removal in onPause, so $2 toggles refresh mode only
		// while the fragment is resumed.
		contactsList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		if (needsRefresh) {
			applySearchFilter();
			needsRefresh = false;
		}
		// 搜索状态下重新显示联系人列表时，重新应用搜索过滤
		else if (!TextUtils.isEmpty(numberInput.getText().toString()) && contactsContainer.getVisibility() == View.VISIBLE
				&& contactsList.getVisibility() == View.VISIBLE) {
			applySearchFilter();
		}

		// This is paired with removeTextChangedListener in onPause, so edits made while paused do
		// not trigger filtering.
		numberInput.addTextChangedListener(this);
		
		restoreListState();

		Long contactsVersion = EduContacts.getVersion(getActivity());
		if (contactsVersion > lastContactsVersion) {
			lastContactsVersion = contactsVersion;
			refreshRemoteContacts(true);
		}
	}

	/**
	 * Request code 1 is the global preferences screen opened by the **8668** code. On return, with
	 * any result code including cancel, the SIP service is asked to restart and the backup layer
	 * is told data changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1) {
			getActivity().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
			BackupWrapper.getInstance(getActivity()).dataChanged();
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A resource flag that decides whether call log details open in a side pane or in a
		// separate activity, and whether the call log list keeps a single checked row.
		dualPane = getResources().getBoolean(R.bool.dualpane);
		phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();
		setHasOptionsMenu(true);

		// This is the baseline that onResume compares against to detect newer local contacts.
		lastContactsVersion = EduContacts.getVersion(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
		// Inflate contacts view
		View parent = inflater.inflate(R.layout.sip_home_first_tab_fragment, container, false);

		actionBar = (ActionBar) parent.findViewById(R.id.actionbar);
		alphabeticBar = (QuickAlphabeticBar) parent.findViewById(R.id.fast_scroller);
		alphabeticBar.setOverlayView((TextView) parent.findViewById(R.id.fast_scroller_overlay));
		alphabeticBar.setVisibility(View.VISIBLE);
		
		numberInput = (EditText) parent.findViewById(R.id.digits);
		dialerCallBar = (DialerCallBar) parent.findViewById(R.id.dialerCallBar);
		dialpadContainer = (RelativeLayout) parent.findViewById(R.id.dialpad_container);
		contactsContainer = (ViewGroup) parent.findViewById(R.id.contacts_list_view);

		// The views have to be looked up before the mode setup below, because both the
		// actionbar_reset branch and setupActionBar toggle autoCompleteContainer,
		// contactsContainer and callLogContainer.
		initSearchViews(parent, icicle);
		initContactsList(parent);
		initCallLogViews(parent);

		// With actionbar_reset, the three tab buttons are replaced by a plain title with a back
		// action and the contacts list is shown. If remoteContacts_hide is also set, the search
		// list is shown instead.
		if (getActivity().getIntent().getBooleanExtra("actionbar_reset", false)) {
			contactsContainer.setVisibility(View.VISIBLE);
			autoCompleteContainer.setVisibility(View.GONE);

			actionBar.removeAllActions();
			actionBar.setDisplayTitleEnabled(true);
			actionBar.setTitle(R.string.android__menu_contects);
			actionBar.setHomeAction(new ContactsFragment$BackToMainTabAction(this));

			//remote contacts list 在page1 隐藏
			if (getActivity().getIntent().getBooleanExtra("remoteContacts_hide", false)) {
				contactsContainer.setVisibility(View.GONE);
				autoCompleteContainer.setVisibility(View.VISIBLE);
			}
		} else {
			setupActionBar();
		}
		updateSearchState();

		
		TextView call_mode = (TextView) parent.findViewById(R.id.call_mode);
		// The call_mode preference holds an integer code as a string, which is parsed before the
		// label lookup.
		call_mode.setText(CallsUtils.getCallModeLabel(getActivity(),
				Integer.parseInt(prefsWrapper.getString("call_mode"))));

		return parent;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The scroll position is captured here because the list view is about to be discarded;
		// restoreListState reapplies it on the next onResume.
		saveListState();
	}

	/**
	 * Records the first visible position and the top offset of the first child, which is 0 when
	 * the list has no children. For example, row 12 scrolled 30 px above the edge saves 12 and
	 * -30.
	 */
	private void saveListState() {
		if (contactsList != null) {
			ExpandableListView refreshableView = contactsList.getRefreshableView();
			if (refreshableView != null) {
				savedListPosition = refreshableView.getFirstVisiblePosition();

				View childAt = refreshableView.getChildAt(0);
				savedItemPosition = (childAt == null) ? 0 : childAt.getTop();

				listStateSaved = true;
				Log.debug(THIS_FILE, "storeExpandableListViewInstanceState: mListPosition=" + savedListPosition
						+ " mItemPosition=" + savedItemPosition);
			}
		}
	}

	private void restoreListState() {
		if (listStateSaved && contactsList != null) {
			ExpandableListView refreshableView = contactsList.getRefreshableView();
			if (refreshableView != null) {
				// setSelectionFromTop takes the negative offset as-is, so the restored row sits at
				// the same partial scroll it had.
				refreshableView.setSelectionFromTop(savedListPosition, savedItemPosition);
				Log.debug(THIS_FILE, "restoreExpandableListViewInstanceState: mListPosition=" + savedListPosition
						+ " mItemPosition=" + savedItemPosition);
				listStateSaved = false;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adapters are attached before setupDialer, because setupDialer calls
		// searchAdapter.bindAlphabeticBar on the adapter created in setupSearchAdapter.
		attachAdapters();
		setupDialer(view);
		setupContactsListeners();
		setupCallLogList();
	}

	private void attachAdapters() {
		Log.debug(THIS_FILE, "attachAdapter");
		setupSearchAdapter();
		setupContactsAdapter();
		setupCallLogAdapter();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Finishes the pull-to-refresh 200 ms later through $3. It is called on each exit of a
	 * refresh, including the early return when no account is registered.
	 */
	@Override
	public void stopRefreshAnimation() {
		if (contactsList != null) {
			contactsList.postDelayed(new ContactsFragment$3(this), 200);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.debug(THIS_FILE, "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		// Disable pull to refresh during (invisible) pauses.
		contactsList.setMode(Mode.DISABLED);

		// Removing the listener stops $2 from switching refresh back on while the fragment is
		// paused.
		if (layoutListener != null) {
			contactsList.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		numberInput.removeTextChangedListener(this);
		super.onPause();
		MobclickAgent.onPageEnd("ContactsFragment");
	}

	@Override
	public void onStop() {
		Log.debug(THIS_FILE, "onStop ");
		super.onStop();
	}

	/**
	 * Starts an HTTP load of remote contacts (data type 1) for the current account, with
	 * completion reported to OnOapDataLoadComplete. Without a bound service and a registered
	 * account, it only stops the spinner. Without force, it loads only when more than 24 hours
	 * have passed since the last successful load recorded by updateRemoteCheckTime. For example, a
	 * check stored at T is skipped at T+23h and reloaded at T+25h.
	 */
	public void refreshRemoteContacts(boolean isForce) {
		// Return if account is not registered
		if (!ifServiceBoundAndAccountRegistered()) {
			stopRefreshAnimation();
			return;
		}

		long systemDate = System.currentTimeMillis();
		// 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an int before it is widened
		// for the long subtraction.
		if (isForce || systemDate - 1000 * 60 * 60 * 24 > getRemoteCheckTime()) {
			Log.info(THIS_FILE, "try to get message");
			OapHttpDataHelper.loadData(1, this, account.username, account.data, null,
					getActivity());
		}
	}

	/* Call log asyn fetch stuff */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The contacts loader only asks the EDU contacts provider for row ids.
		if (id == CONTACT_LOADER) {
			return new CursorLoader(getActivity(), EduContacts.EDU_CONTACTS_URI, new String[] { "_id" }, null, null,
					null);
		}

		if (CALL_LOG_LOADER == id) {
			// The call log loader returns the current account's rows, newest first, with the
			// columns listed here.
			return new CursorLoader(getActivity(), SipManager.CALLLOG_URI,
					new String[] { "_id", "name", "numberlabel", "numbertype", "duration", "date", "new", "number",
							"type", "account_id", "username", "call_mode" },
					"current_username=?",
					new String[] { SipProfile.getCurrentAccountUsername(getActivity()) }, "date DESC");
		}

		// Unknown loader ids get no loader.
		return null;
	}

	/**
	 * Only call log results are handled. The empty view shows when the cursor has no rows, and the
	 * content is made visible either way, with the fade-in animation only while the fragment is
	 * resumed.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == CALL_LOG_LOADER) {
			swapCallLogCursor(data);
			emptyCallLogView.setVisibility(data.getCount() > 0 ? View.GONE : View.VISIBLE);
			if (isResumed()) {
				showContent(true);
			} else {
				hideContent(true);
			}
		}

	}

	public void swapCallLogCursor(Cursor c) {
		callLogAdapter.updateCursor(c);
	}

	/**
	 * Cursor references are dropped when a loader resets, so the adapters stop reading a cursor
	 * the loader is about to close.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == CONTACT_LOADER) {
			if (contactsAdapter != null) {
				contactsAdapter.changeCursor(null);
			}
		} else if (loader.getId() == CALL_LOG_LOADER) {
			swapCallLogCursor(null);
		}
	}

	/**
	 * Implementation for sip account status listener.
	 */
	@Override
	public void onAccountStateChanged(SipProfile account) {
		// Each account state change tries a non-forced refresh, which is subject to the 24-hour
		// rule.
		refreshRemoteContacts(false);
		Log.debug(THIS_FILE, "onAccountStateChanged account=" + account);
		// 拿到account后设置给contactsAdapter
		if (contactsAdapter != null) {
			contactsAdapter.setAccount(account);
		}
	}

	@Override
	public void OnSipServiceConnected() {
		refreshRemoteContacts(false);
	}

	@Override
	public void OnSipServiceDisconnected() {
	}

	/**
	 * Does nothing unless the input is non-empty ASCII letters and digits and the SIP service is
	 * bound. Spaces and tabs are removed, the input is cleared, and a message thread opens only
	 * for a non-null account whose id is at least 0.
	 */
	@Override
	public void sendMessage() {
		if (isValidDialInput(getActivity(), numberInput.getText()) && sipService != null) {
			// -1 stands for "no account" in this method and in placeCall.
			Long account = Long.valueOf(-1);
			if (this.account != null) {
				account = this.account.id;
			}
			String toBeSent;
			if (numberInput.length() == 0) {
				toBeSent = PhoneNumberUtils.stripSeparators(numberInput.getText().toString());
			} else {
				toBeSent = numberInput.getText().toString();
			}
			if (!TextUtils.isEmpty(toBeSent)) {
				// Disallow white space
				toBeSent = toBeSent.replaceAll("[ \t]", "");

				String toCall = SipUri.getSipUriByUserName(this.account, toBeSent);

				// The input is cleared before the account check, so it is emptied even when no
				// thread opens.
				clearInput();

				if (this.account != null && account >= 0) {
					HttpMessageUtils.openMessageActivityDefault(toBeSent, toCall, getActivity());
				}

				else if (account != -1) {
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenuPlus(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenuPlus(menu, inflater);
		// The clear-call-log entry (item id 0) is offered only while the call log container is
		// visible; onOptionsItemSelectedPlus maps id 0 to the confirmation dialog.
		if (callLogContainer.getVisibility() == View.VISIBLE) {
			menu.add(1, 0, 0, R.string.callLog_clear);
		}
	}

	@Override
	public boolean onOptionsItemSelectedPlus(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			confirmClearCallLog();
			return true;
		default:
			return super.onOptionsItemSelectedPlus(item);
		}
	}

	/**
	 * The three special codes skip isValidDialInput because their asterisks would fail its
	 * letters-and-digits pattern and show an error toast.
	 */
	@Override
	public void placeAudioCall() {
		String dialInput = numberInput.getText().toString();
		if (dialInput.equals("**8668**") || dialInput.equals("**9669**") || dialInput.equals("**7667**")
				|| isValidDialInput(getActivity(), numberInput.getText())) {
			placeCall(null);
		}
	}

	/**
	 * Unlike audio calls, no input check runs here; placeCall still handles the special codes and
	 * the empty case.
	 */
	@Override
	public void placeVideoCall() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("opt_call_video", true);
		placeCall(bundle);
	}

	/**
	 * Does nothing without a bound SIP service or with empty input. The input is cleared first.
	 * The three codes then open global preferences (request code 1), open the account list, or
	 * toggle single dialpad mode. Otherwise, an account id of at least 0 starts the call directly.
	 * Any other id except -1 goes through CallHandlerPlugin, whose loaded result $7 hands to
	 * sendPluginIntent. Id -1 (no account) still calls CallsUtils.startCall with -1.
	 */
	private void placeCall(Bundle options) {
		if (sipService != null) {
			Long accountId = -1L;
			if (account != null) {
				accountId = account.id;
			}
			String toBeSent;
			if (numberInput.length() == 0) {
				toBeSent = PhoneNumberUtils.stripSeparators(numberInput.getText().toString());
			} else {
				toBeSent = numberInput.getText().toString();
			}

			if (!TextUtils.isEmpty(toBeSent)) {
				// 清除输入文字
				clearInput();
				if (toBeSent.equals("**8668**")) {
					startActivityForResult(new Intent("com.zenvono.ui.action.PREFS_GLOBAL"), 1);
				} else if (toBeSent.equals("**9669**")) {
					startActivity(new Intent(getActivity(), AccountsEditList.class));
				} else if (toBeSent.equals("**7667**")) {
					prefsWrapper.putBoolean("app_has_single_dialpad", !singleDialpad);
					ToastHelper.show(getActivity(), R.string.choice_mode_switch, Toast.LENGTH_LONG);
				} else if (accountId >= 0) {
					// The id passes through intValue before being widened back to long, so only
					// its low 32 bits reach startCall.
					CallsUtils.startCall(toBeSent, Long.valueOf(accountId.intValue() * 1L), getActivity(), options);
				} else if (accountId != -1) {
					// use other account
					new CallHandlerPlugin(getActivity()).loadFor(accountId, toBeSent, new ContactsFragment$7(this));
				} else {
					CallsUtils.startCall(toBeSent, Long.valueOf(accountId.intValue() * 1L), getActivity(), options);
				}
			}
		}
	}

	/**
	 * Binding happens on attach so the service can connect while the views are built. setPackage
	 * limits the implicit intent to this app's package, and BIND_AUTO_CREATE starts the service if
	 * needed.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Bind to the SipService
		Intent intent = new Intent("com.zenvono.service.SipService");
		intent.setPackage(activity.getPackageName());
		getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// prefsWrapper is filled here only if the superclass has not already set it, because
		// onCreateView and setupDialer read it.
		if (prefsWrapper == null) {
			prefsWrapper = PreferencesWrapper.getInstance(getActivity());
		}
	}

	@Override
	public void onDetach() {
		try {
			// Release service
			getActivity().unbindService(serviceConnection);
			if (contactsAdapter != null) {
				contactsAdapter.changeCursor(null);
			}
			if (searchAdapter != null) {
				searchAdapter.changeCursor(null);
			}
		} catch (Exception e) {
			Log.warn(THIS_FILE, "Unable to un bind", e);
		}
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Returns true only for a non-empty string of ASCII letters and digits, such as "abc123".
	 * Empty or null input returns false silently. Anything else, such as "12 34" or "*88", shows
	 * an invalid-input toast and returns false.
	 */
	public static boolean isValidDialInput(Context mContext, CharSequence numberInput) {
		boolean accept = false;
		if (!TextUtils.isEmpty(numberInput)) {
			if (Pattern.matches("[a-zA-Z0-9]+", numberInput)) {
				accept = true;
			} else {
				ToastHelper.show(mContext, R.string.invalid_error_number_input, Toast.LENGTH_SHORT);
				return false;
			}
		}
		return accept;
	}

	/**
	 * Sends a key press to the number input
	 * 
	 * @param digit
	 *            the key code to send
	 */
	private void sendKeyPress(int digit) {
		// The synthetic key-down is handled by the EditText as if it were typed, so KEYCODE_DEL
		// removes the character before the cursor.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, digit);
		numberInput.onKeyDown(digit, event);
	}

	/**
	 * Stores the current text and refilters whichever list is visible.
	 */
	@Override
	public void afterTextChanged(Editable text) {
		searchText = text.toString();
		updateSearchState();
		applySearchFilter();
	}

	private void updateSearchState() {
		if (!TextUtils.isEmpty(searchText)) {
		}
	}

	/**
	 * The search list wins when both containers are visible, and nothing is filtered when neither
	 * is. contactsAdapter may still be null before setupContactsAdapter runs.
	 */
	private void applySearchFilter() {
		String filter = numberInput.getText().toString();
		if (autoCompleteContainer.getVisibility() == View.VISIBLE) {
			searchAdapter.applyFilter(filter);
		} else if (contactsContainer.getVisibility() == View.VISIBLE) {
			if (contactsAdapter != null)
				contactsAdapter.applySearch(filter);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	};

	/**
	 * This also forwards to afterTextChanged, so each edit runs the filter twice: once here and
	 * once from the platform's own afterTextChanged callback.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		afterTextChanged(numberInput.getText());
	};

	/**
	 * The ignore request is registered with the service before the pending intent is sent, so it
	 * is in place when the intent starts the call. A RemoteException there is logged and the
	 * intent is still sent, and a cancelled intent is only logged.
	 */
	void sendPluginIntent(CallHandlerPlugin ch) {
		try {
			String nextExclude = ch.getNextExclude();
			if (sipService != null) {
				if (nextExclude != null) {
					try {
						sipService.ignoreNextOutgoingCallFor(nextExclude);
					} catch (RemoteException e) {
						Log.error(THIS_FILE, "Impossible to ignore next outgoing call", e);
					}
				}
			}
			ch.getPendingIntent().send();
		} catch (PendingIntent.CanceledException e) {
			Log.error(THIS_FILE, "Pending intent cancelled", e);
		}
	}

	@Override
	public void deleteChar() {
		sendKeyPress(KeyEvent.KEYCODE_DEL);
	}

	// 清除所有输入文字
	@Override
	public void clearInput() {
		numberInput.getText().clear();
	}

	/**
	 * Forwards key events to the number input.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Every event, whatever its action, is forwarded as a fresh ACTION_DOWN for the same key
		// code.
		event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		return numberInput.onKeyDown(keyCode, event);
	}

	/**
	 * This is the dialpad tab. clearInput fires the text watcher while the old container is still
	 * visible, so the explicit applySearchFilter after the visibility switch is what filters the
	 * now-visible search list with empty text.
	 */
	@Override
	public void onCenterButtonClickListener() {
		InputMethodUtils.hideSoftInput(getActivity(), numberInput);
		clearInput();
		dialpadContainer.setVisibility(View.VISIBLE);
		autoCompleteContainer.setVisibility(View.VISIBLE);
		contactsContainer.setVisibility(View.GONE);
		callLogContainer.setVisibility(View.GONE);

		applySearchFilter();
	}

	/**
	 * This is the contacts tab. The input is cleared and only the dialpad and contacts containers
	 * stay visible, and the contacts list is not refiltered here.
	 */
	@Override
	public void onLeftButtonClickListener() {
		InputMethodUtils.hideSoftInput(getActivity(), numberInput);
		clearInput();
		dialpadContainer.setVisibility(View.VISIBLE);
		autoCompleteContainer.setVisibility(View.GONE);
		contactsContainer.setVisibility(View.VISIBLE);
		callLogContainer.setVisibility(View.GONE);
	}
	
	/**
	 * This is the call log tab. The input is left as it is and the dialpad is hidden. The loader
	 * is started on the first visit only, and later data comes from the loader itself or from
	 * fetchCalls.
	 */
	@Override
	public void onRightButtonClickListener() {
		InputMethodUtils.hideSoftInput(getActivity(), numberInput);
		dialpadContainer.setVisibility(View.GONE);
		callLogContainer.setVisibility(View.VISIBLE);

		if (!callLogLoaderStarted) {
			getLoaderManager().initLoader(CALL_LOG_LOADER, null, this);
			callLogLoaderStarted = true;
		}
	}

	/**
	 * With an action mode open, a tap toggles the row's checked state and refreshes the mode. In
	 * dual pane, the details fragment replaces the side pane and the row stays checked. Otherwise,
	 * a details activity is started with the same call ids.
	 */
	@Override
	public void viewDetails(int pos, long[] callIds) {
		ListView lv = callLogListView;
		if (actionMode != null) {
			lv.setItemChecked(pos, !lv.isItemChecked(pos));
			actionMode.invalidate();
		} else if (dualPane) {
			CallLogDetailsFragment frag = new CallLogDetailsFragment();
			Bundle b = new Bundle();
			b.putLongArray("EXTRA_CALL_LOG_IDS", callIds);
			frag.setArguments(b);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.callLog_details, frag, null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			callLogListView.setItemChecked(pos, true);
		} else {
			Intent intent = new Intent(getActivity(), CallLogDetailsActivity.class);
			intent.putExtra("EXTRA_CALL_LOG_IDS", callIds);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void redial(String sipUri, Long accountId) {
		CallsUtils.startCall(sipUri, accountId, getActivity(), null);
	}

	/**
	 * The raw SIP number is split into a user name for the thread and a canonical contact address.
	 */
	private void sendMessageTo(String number) {
		HttpMessageUtils.openMessageActivityDefault(SipUri.getUserName(number), SipUri.getCanonicalSipContact(number),
				getActivity());
	}

	// Sets the content visibility with animation
	public void showContent(boolean visible) {
		setContentVisible(visible, true);
	}

	// Sets the content visibility without animation
	public void hideContent(boolean visible) {
		// The flag is passed through unchanged, so hideContent(true) shows the content, only
		// without the fade.
		setContentVisible(visible, false);
	}

	/**
	 * Returns early when the requested state equals contentShown, so repeated calls do not restart
	 * the animation. contentShown is updated even when the views are missing.
	 */
	private void setContentVisible(boolean visible, boolean isAnimate) {
		ensureContentViews();
		if (contentShown != visible) {
			contentShown = visible;
		} else {
			return;
		}
		if (contentView != null && emptyStateView != null) {
			if (visible) {
				if (isAnimate) {
					contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				}
				contentView.setVisibility(View.VISIBLE);
				emptyStateView.setVisibility(View.GONE);
			} else {
				if (isAnimate) {
					contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				}
				contentView.setVisibility(View.GONE);
				emptyStateView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The lookup runs once per view. onActivityCreated nulls contentView to force a fresh lookup,
	 * and R.id.content is the same view as callLogContainer.
	 */
	private void ensureContentViews() {
		if (contentView == null) {
			contentView = getView().findViewById(R.id.content);
			emptyStateView = getView().findViewById(R.id.h_empty);
		}
	}

	/**
	 * Re-attaches the adapters, which reuses the existing ones, and restarts the call log query
	 * only while the fragment is resumed.
	 */
	@Override
	public void fetchCalls() {
		attachAdapters();
		if (isResumed()) {
			getLoaderManager().restartLoader(CALL_LOG_LOADER, null, this);
		}
	}

	/* Menu and context menu handler */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem aItem) {
		// Item 2 messages the number at the long-pressed position. Item 3 redials using the row
		// info stored in the row's callView tag, including that row's own account id.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
		String number = "";
		if (callLogAdapter != null) {
			number = callLogAdapter.getNumberAt(menuInfo.position);
		}

		switch (aItem.getItemId()) {
		case 2:
		sendMessageTo(number);
		break;
		case 3: {
			CallLogListItemViews v = (CallLogListItemViews) menuInfo.targetView.getTag();
			CallLogAdapter.CallRowInfos row = (CallLogAdapter.CallRowInfos) v.callView.getTag();
			redial(row.number, row.accountId);
			break;
		}
		default:
			return super.onContextItemSelected(aItem);
		}

		return true;
	}

	/**
	 * The item ids 2 and 3 must match the cases in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.options);
		menu.add(0, 2, 0, R.string.menu_messages);
		menu.add(0, 3, 0, R.string.context_menu_redail);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Yes runs $9, which deletes the current account's call log rows; No just closes the dialog. A
	 * failure to show the dialog is logged instead of thrown.
	 */
	private void confirmClearCallLog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(R.string.callLog_clear);
		alertDialog.setMessage(getString(R.string.callLog_confirm_clear));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
				new ContactsFragment$9(this));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
				(DialogInterface.OnClickListener) null);
		try {
			alertDialog.show();
		} catch (Exception e) {
			Log.error(THIS_FILE, "error while trying to show deletion yes/no dialog");
		}
	}

	/**
	 * Reads the single-dialpad preference and chooses a two-button or three-button header. When
	 * the preference changed since the last call, the selection is reset to the left (contacts)
	 * button. The containers are then shown to match the selected button: center gives the search
	 * list, left gives contacts, and right gives the call log.
	 */
	private void setupActionBar() {
		actionBar.removeAllActions();
		actionBar.setDisplayTitleEnabled(false);
		singleDialpad = prefsWrapper.getBoolean("app_has_single_dialpad");
		if (lastSingleDialpad != singleDialpad) {
			actionBarInitialized = false;
			lastSingleDialpad = singleDialpad;
		}
		if (singleDialpad) {
			actionBar.setCustomTitleTwoBtnInit();
		} else {
			actionBar.setCustomTitleThreeBtnInit();
		}
		actionBar.setLeftButtonText(R.string.android_contacts_text);
		actionBar.setCenterButtonText(R.string.contects_dialpad_text);
		actionBar.setRightButtonText(R.string.android_call_log_text);
		actionBar.setHomeAction(new ContactsFragment$BackToMainTabAction(this));
		// The "more" button lists the options menu (onCreateOptionsMenuPlus: clear call log).
		actionBar.enableActionBarMore(getSherlockActivity());
		actionBar.setOnActionBarTitleButtonClickListener(this);
		if (!actionBarInitialized) {
			actionBar.setLeftButtonSelectedEnabled(true);
			actionBar.setCenterButtonSelectedEnabled(false);
			actionBar.setRightButtonSelectedEnabled(false);
			actionBarInitialized = true;
		}
		if (actionBar.getCenterButtonSelectedEnabled()) {
			autoCompleteContainer.setVisibility(View.VISIBLE);
			contactsContainer.setVisibility(View.GONE);
		} else if (actionBar.getLeftButtonSelectedEnabled()) {
			autoCompleteContainer.setVisibility(View.GONE);
			contactsContainer.setVisibility(View.VISIBLE);
		} else if (actionBar.getRightButtonSelectedEnabled()) {
			dialpadContainer.setVisibility(View.GONE);
			callLogContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * autoCompleteList is the dialpad's search result list inside search_container.
	 */
	private void initSearchViews(View parent, Bundle savedInstanceState) {
		autoCompleteList = (ListView) parent.findViewById(R.id.list);
		autoCompleteContainer = (RelativeLayout) parent.findViewById(R.id.search_container);
	}

	private void initContactsList(View parent) {
		contactsList = (PullToRefreshExpandableListView) parent.findViewById(R.id.contactsList);
		// The header is added here in onCreateView, before onViewCreated sets the adapter; older
		// platform list views require headers to be added before setAdapter.
		addRemoteHeader();
	}

	private void initCallLogViews(View parent) {
		// This is the same view that ensureContentViews later uses as contentView.
		callLogContainer = (FrameLayout) parent.findViewById(R.id.content);
		callLogListView = (ListView) parent.findViewById(R.id.logList);
		emptyCallLogView = (TextView) parent.findViewById(R.id.logEmpty);
	}

	private void setupContactsListeners() {
		// Scrolling is blocked while a refresh is running, and the labels below replace the
		// library's default texts.
		contactsList.setScrollingWhileRefreshingEnabled(false);
		contactsList.setOnRefreshListener(new ContactsFragment$10(this));
		String pullLabel = getResources().getString(R.string.android__pull_to_refresh);
		String refreshingLabel = getResources().getString(R.string.android__refreshing);
		String releaseLabel = getResources().getString(R.string.android__release_to_refresh);
		contactsList.getLoadingLayoutProxy().setPullLabel(pullLabel);
		contactsList.getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
		contactsList.getLoadingLayoutProxy().setReleaseLabel(releaseLabel);
		contactsList.getRefreshableView().setOnItemClickListener(new ContactsFragment$11(this));
	}

	private void setupCallLogList() {
		ListView lv = callLogListView;
		lv.setVerticalFadingEdgeEnabled(true);
		// In dual pane, single choice lets viewDetails keep the row whose details are shown
		// checked.
		if (dualPane) {
			lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			lv.setItemsCanFocus(false);
		} else {
			lv.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			lv.setItemsCanFocus(true);
		}
		registerForContextMenu(callLogListView);
	}

	private void setupDialer(View parent) {
		alphabeticBar.setListView(autoCompleteList);
		searchAdapter.bindAlphabeticBar();
		dialerCallBar.setOnDialActionListener(this);
		dialerCallBar.setVideoEnabled(prefsWrapper.getBoolean("use_video"));
		parent.setOnKeyListener(this);
		// The phone number formatter stays off, so typed text keeps no separators that
		// isValidDialInput's letters-and-digits pattern would reject.
		numberInput.removeTextChangedListener(phoneNumberWatcher);
	}

	private void setupSearchAdapter() {
		// The search adapter and its click listener are created once and survive view recreation;
		// each new list gets the same adapter again.
		if (searchAdapter == null) {
			searchAdapter = new ContactsSearchAdapter(getActivity(), false);
			autoCompleteClickListener = new ContactsFragment$OnAutoCompleteListItemClicked(this, searchAdapter);
		}
		searchAdapter.setAlphabeticBar(alphabeticBar);
		autoCompleteList.setAdapter(searchAdapter);
		autoCompleteList.setOnItemClickListener(autoCompleteClickListener);
	}

	private void addRemoteHeader() {
		View remoteHeader = View.inflate(getActivity(), R.layout.remote_header, null);
		View publicAccount = remoteHeader.findViewById(R.id.public_icon_container);
		View group = remoteHeader.findViewById(R.id.group_icon_container);
		publicAccount.setOnClickListener(new ContactsFragment$13(this));
		group.setOnClickListener(new ContactsFragment$14(this));
		// The header is added as not selectable, so taps on the header itself do not reach the
		// list's item click listener.
		contactsList.getRefreshableView().addHeaderView(remoteHeader, null, false);
	}

	private void setupContactsAdapter() {
		// A new adapter starts with no cursor and an empty search so the unfiltered list loads. A
		// reused adapter is only reattached to the new list view.
		if (contactsAdapter == null) {
			contactsAdapter = new ContactsExpandableAdapter(null, getActivity(), remoteContactsCallback);
			contactsAdapter.setAccount(account);
			contactsAdapter.setSearchView(dialpadContainer);
			contactsList.getRefreshableView().setAdapter(contactsAdapter);
			contactsAdapter.applySearch("");
		} else {
			contactsAdapter.setSearchView(dialpadContainer);
			contactsList.getRefreshableView().setAdapter(contactsAdapter);
		}
		contactsList.getRefreshableView().setOnItemLongClickListener(new ContactsFragment$15(this));
	}

	private void setupCallLogAdapter() {
		if (callLogAdapter == null) {
			Log.debug(THIS_FILE, "Attach call log adapter now");
			callLogAdapter = new CallLogAdapter(getActivity(), this);
			callLogAdapter.setOnCallLogAction(this);
		}
		callLogListView.setAdapter(callLogAdapter);
	}

	/**
	 * result[1] carries the HTTP status. Only 200 stores a new check time, which starts a new
	 * 24-hour window, and refilters the visible list. The spinner stops on any outcome, including
	 * a null result.
	 */
	@Override
	public void OnOapDataLoadComplete(int datatype, Object[] result) {
		if (getActivity() == null) {
			return;
		}
		switch (datatype) {
		case 1:
			if (result != null) {
				int statusCode = (Integer) result[1];
				if (statusCode == 200) {
					updateRemoteCheckTime();
					applySearchFilter();
				}
			}
			stopRefreshAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the group creation reply (type 10), where result[0] is JSON whose id field names the
	 * new group. On status 200 with a valid account, it inserts a local "created" info message and
	 * opens the conversation 300 ms later through $16. Otherwise, it shows an error toast and
	 * dismisses the wait dialog.
	 */
	@Override
	public void OnGroupDataLoadComplete(int datatype, Object[] result) {
		String currentUserName = SipProfile.getCurrentAccountUsername(getActivity());
		switch (datatype) {
		case 10:
			String groupId = "";
			boolean isDisgoup = EduContacts.isGroupType(remoteRequestCode);
			if (result != null && (Integer) result[1] == 200) {
				try {
					// If the JSON has no id, the exception is only printed and groupId stays the
					// empty string.
					groupId = new JSONObject((String) result[0]).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SipProfile account = this.account;
				if (account != null && account.isValid()) {
					String jid = SipUri.getSipUriByUserName(account, groupId);
					if (!TextUtils.isEmpty(callerId)) {
						// With a known caller id, the group address is rewritten to include it.
						jid = SipUri.getSipContactWithCallerId(callerId, jid);
					}

					// 增加插入消息
					SipMessage message = new SipMessage("SELF", groupId, "", String.format(
							isDisgoup ? getResources().getString(R.string.multi_discuss_created)
									: getResources().getString(R.string.multi_group_created), groupName),
							"text/info", System.currentTimeMillis(), 2,
							jid, "", 100, true, null, currentUserName);

					HttpMessageUtils.insertMessage(getActivity(), message);
					// The conversation is opened on a short delay, after the insert has been
					// issued.
					contactsList.postDelayed(new ContactsFragment$16(this, groupId, jid), 300);
				} else if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} else {
				try {
					ToastHelper.show(getActivity(), R.string.create_group_error_toast, Toast.LENGTH_LONG);
				} catch (Exception e) {
					Log.error(THIS_FILE, "create group make text failed");
				}
				if (waitDialog != null)
					waitDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This is the time of the last successful remote load, which refreshRemoteContacts compares
	 * against the 24-hour window.
	 */
	public long getRemoteCheckTime() {
		return prefsWrapper.getLong("remote_contacts_check_date");
	}

	public void updateRemoteCheckTime() {
		prefsWrapper.setLong("remote_contacts_check_date", System.currentTimeMillis());
	}

}
