/*
 * Shows the user's message threads as a list loaded by a CursorLoader over SipMessage.THREAD_URI,
 * and offers ways to start, open, pin, delete or call from them. Opening a chat goes through the
 * contact picker: pickContacts stores an optional video bundle in pendingBundle, onActivityResult
 * passes the chosen ids to startConversation, and the conversation opens with that bundle
 * attached. One id opens the chat at once. Several ids create a group by HTTP request, and
 * groupLoadListener later inserts an info message and opens the group chat. The action bar in the
 * host activity is rebuilt on each view creation, and one of its actions opens a popup menu built
 * from parallel title and icon resource arrays.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.SipHome.BackPressedListener;
import com.zenvono.ui.SipHome.ViewPagerVisibilityListener;
import com.zenvono.ui.classes.JoinClassSelectActivity;
import com.zenvono.ui.codescan.MipcaActivityCapture;
import com.zenvono.ui.contacts.AddContactsActivity;
import com.zenvono.ui.contacts.ContactTools;
import com.zenvono.ui.contacts.ContactsActivity;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.guide.UserGuideAddFriends;
import com.zenvono.ui.guide.UserGuideNewFeatures;
import com.zenvono.ui.messages.ConverstationsAdapter.ConversationListItemViews;
import com.zenvono.ui.messages.search.MixedSearchActivity;
import com.zenvono.ui.messages.sightvideo.SightVideoContainerView;
import com.zenvono.ui.messages.sightvideo.SightVideoDebugConfig;
import com.zenvono.ui.messages.sightvideo.SightVideoPreviewView$RecordResultCallback;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.group.GroupHttpDataHelper.OnGroupDataLoadCompleteListener;
import com.zenvono.widgets.CSSListFragment;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the loader callback in onViewCreated. The cursor built by onCreateLoader
 * reaches the adapter through changeCursor.
 */
public class ConversationsListFragment extends CSSListFragment implements BackPressedListener, ViewPagerVisibilityListener {
	private static final String TAG = "ConversationsListFragment";

	private ConverstationsAdapter adapter;
	private boolean dualPane;
	private View headerView;
	ActionBar actionBar;
	View newConversationButton;

	private SightVideoContainerView sightVideoView;

	private CreateConversationAction createAction;
	private SkipToContactsAction skipToContactsAction;
	private SearchAction searchAction;

	private SipHome home;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.setHasOptionsMenu(true);

		ListView list = getListView();

		if (getListAdapter() == null && headerView != null) {
			list.addHeaderView(headerView, null, true);
		}

		// Long-pressed rows then call onCreateContextMenu on this fragment, which builds the
		// per-conversation menu.
		list.setOnCreateContextMenuListener(this);

	}

	/**
	 * Creates the adapter once with no cursor, so the list stays empty until changeCursor supplies
	 * the loader's cursor.
	 */
	private void ensureAdapter() {
		if (adapter == null) {
			adapter = new ConverstationsAdapter(getActivity(), null);
			setListAdapter(adapter);
		}
	}

	String[] tabTitles;
	int[] tabIcons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.conversations_list_content, container,
				false);


		// Titles and icons are parallel arrays: entry i of each describes row i of the popup built
		// in showTabsMenu, so both resources must stay in the same order.
		tabTitles = getResources().getStringArray(R.array.conversation_tabs);
		TypedArray typedArray = getResources().obtainTypedArray(
				R.array.conversation_tab_icons);
		if (typedArray != null) {
			int len = typedArray.length();
			int[] resIds = new int[len];
			for (int i = 0; i < len; i++) {
				// Entries that are not resource references resolve to 0.
				resIds[i] = typedArray.getResourceId(i, 0);
			}
			tabIcons = resIds;
			typedArray.recycle();
		}

		// When the flag is set, the plain list is swapped for a video container in the same
		// parent. A finished recording's path and length in seconds travel in a bundle through
		// pickContacts and are attached to whichever conversation is opened next.
		if (SightVideoDebugConfig.BOOL) {
			final ListView mListShadow = (ListView) v
					.findViewById(android.R.id.list);
			ViewGroup parent = (ViewGroup) mListShadow.getParent();
			parent.removeView(mListShadow);

			SightVideoContainerView sightVideo = new SightVideoContainerView(
					getActivity());
			sightVideo
					.setRecordResultCallback(new SightVideoPreviewView$RecordResultCallback() {

						@Override
						public void onRecordSuccess(String localPath, int duration) {
							Log.debug(TAG, "onRecordSuccess()->" + localPath);
							Log.debug(TAG, "onRecordSuccess()->" + duration + " s");
							Bundle bundle = new Bundle();
							bundle.putString("_video_local_path", localPath);
							bundle.putInt("_video_seconds", duration);
							pickContacts(bundle);
						}
					});
			sightVideoView = sightVideo;

			parent.addView(sightVideo);

		}

		newConversationButton = v.findViewById(R.id.new_conv);

		// The action bar belongs to the host activity, so its actions are cleared and re-added on
		// every view creation. showTabsMenu anchors to the action view at position 1, so changing
		// the add order below moves the popup's anchor.
		actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setDisplayCustomTitleThreeBtnEnabled(false);
		actionBar.setDisplayCustomTitleTwoBtnEnabled(false);
		actionBar.setTitle(R.string.app_title);
		// Actions are created once per fragment instance and reused when the view is recreated.
		if (createAction == null) {
			createAction = new CreateConversationAction(this);
		}

		if (skipToContactsAction == null) {
			skipToContactsAction = new SkipToContactsAction(this);

		}

		if (searchAction == null) {
			searchAction = new SearchAction(this);
		}

		actionBar.addAction(searchAction);
		actionBar.addAction(skipToContactsAction);
		actionBar.addAction(createAction);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		actionBar.removeAction(createAction);
		// Clearing the preview reference makes onResume, onPause and onBackPressed skip it once
		// the view is gone.
		sightVideoView = null;
	}

	/**
	 * The bundle is null for a plain new conversation. Request code 0 is the one onActivityResult
	 * checks before reading the selected ids.
	 */
	private void pickContacts(Bundle sightVideoParams) {
		this.pendingBundle = sightVideoParams;
		PickContactsOrGroups.startPickContactsFromFragment(getActivity(), this,
				0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, or an empty or null selection, starts nothing, so startConversation
		// always receives at least one id from here.
		if (requestCode == 0
				&& resultCode == Activity.RESULT_OK) {
			String[] ids = PickContactsOrGroups.getSelectedContactIds(data);
			if (ids != null && ids.length > 0) {
				startConversation(Arrays.asList(ids));
			}
		}
	}

	/**
	 * Receives the reply to the group-creation post. result[0] is the response body and result[1]
	 * the HTTP status as an Integer. Only a 200 reply with a body shorter than 50 characters is
	 * parsed for its "id". A parse error returns after logging, and any other outcome just ends
	 * with the waiting dialog closed.
	 */
	OnGroupDataLoadCompleteListener groupLoadListener = new OnGroupDataLoadCompleteListener() {

		@Override
		public void OnGroupDataLoadComplete(int arg0, Object[] result) {
			FragmentActivity context = getActivity();
			// The dialog is cancelled before any check so that a failed request does not leave it
			// on screen.
			waitingDialog.cancel();
			if (result != null && (Integer) result[1] == 200) {
				if (result[0] != null) {
					String gid = "";
					if (((String) result[0]).length() < 50) {
						try {
							JSONObject json = new JSONObject((String) result[0]);
							gid = json.getString("id");
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}

						SipProfile account = SipProfile.getActiveProfile(getActivity());
						if (account.isValid()) {
							// The group id becomes a SIP URI for the active account. When a group
							// name exists it is wrapped in as caller id, so the thread shows the
							// name instead of the raw id.
							String number = SipUri.getSipUriByUserName(account,
									gid);
							if (!TextUtils.isEmpty(groupName)) {
								number = SipUri.getSipContactWithCallerId(
										groupName, number);
							}
							// Builds an info-type message whose text is create_conversition_tips
							// formatted with groupName, stamped with the current time. It is
							// stored before the chat opens so the new group thread shows it.
							SipMessage message = new SipMessage(
									"SELF", gid,
									"",
									String.format(
											getResources()
													.getString(
															R.string.create_conversition_tips),
											groupName), "text/info",
									System.currentTimeMillis(),
									2,
									number, "",
									100, true, null,
									SipProfile.getCurrentAccountUsername(context));

							HttpMessageUtils.insertMessage(context, message);

							// pendingBundle still holds any recorded-video parameters from
							// pickContacts, so they reach the new group chat.
							HttpMessageUtils.openMessageActivity(gid, number,
									pendingBundle, context);
						}
					}
				}
			}
		}

	};

	WaitingDialogHandler waitingDialog;
	String groupName;

	/**
	 * With one id, that id is used as both the short and full number, and the chat opens only if
	 * the active account is valid. With several ids, a waiting dialog is shown, a group named from
	 * the ids with those ids as members is posted, and groupName is kept in a field for
	 * groupLoadListener to use when the reply arrives.
	 */
	public void startConversation(List<String> ids) {
		final FragmentActivity context = getActivity();

		final SipProfile account = SipProfile.getActiveProfile(context);

		if (ids.size() == 1) {
			String buddy = ids.get(0);
			if (account != null && account.isValid()) {
				HttpMessageUtils.openMessageActivity(buddy, buddy, pendingBundle,
						context);
			}
		} else {
			waitingDialog = new WaitingDialogHandler(context);
			waitingDialog.show(R.string.creating_group_and_send_message);
			JSONObject group = new JSONObject();
			try {
				groupName = ContactTools.buildGroupName(ids);
				group.put("name", groupName);
				group.put("introduction", "");
				JSONArray idarray = new JSONArray();
				for (String id : ids) {
					idarray.put(id);
				}
				group.put("members", idarray);

			} catch (Exception ex) {
				// A JSON error is only logged, and whatever was built so far is still posted.
				Log.warn(TAG, "JSON error", ex.fillInStackTrace());
			}

			String groupData = group.toString();
			GroupHttpDataHelper.postRequest(
					10,
					groupLoadListener, account.username, account.data,
					groupData, context, 2);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// In dual-pane layouts the list keeps a single checked row and rows cannot take focus.
		// Otherwise there is no choice mode and row children may take focus.
		dualPane = getResources().getBoolean(R.bool.config_dual_pane);

		ListView list = getListView();

		if (dualPane) {
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setItemsCanFocus(false);
		} else {
			list.setChoiceMode(ListView.CHOICE_MODE_NONE);
			list.setItemsCanFocus(true);
		}

		ensureAdapter();

		// The flag stops the loader from being set up again each time the view is recreated. The
		// loader id 0 is ignored by onCreateLoader.
		if (!loaderStarted) {
			getLoaderManager().initLoader(0, null, this);
			loaderStarted = true;
		}

		newConversationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The in-list new-conversation button starts a chat with no video attached.
				pickContacts(null);

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume: clears message notifications, starts page timing, resumes any preview,
		// and creates a fresh new-features guide pointing at the new-conversation button unless it
		// was already shown.
		HttpMessageUtils.sendCancelNotification(getActivity());
		MobclickAgent.onPageStart("ConversationsListFragment");
		if (sightVideoView != null) {
			sightVideoView.onResume();
		}

		newFeaturesGuide = new UserGuideNewFeatures(getActivity());
		if (!newFeaturesGuide.wasShown()) {
			newFeaturesGuide.addTargetView(newConversationButton);
			newFeaturesGuide.show();
		}
		// home may be unset, since it is only supplied through setHome. Badge dragging is enabled
		// only while this page is resumed and turned off again in onPause.
		if (home != null) {
			home.setBadgeDragEnabled(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConversationsListFragment");

		if (sightVideoView != null) {
			sightVideoView.onPause();
		}

		// Guides may still be showing when the fragment pauses, so both are dismissed here.
		if (addFriendsGuide != null) {
			addFriendsGuide.dismiss();
		}

		if (newFeaturesGuide != null) {
			newFeaturesGuide.dismiss();
		}

		if (home != null) {
			home.setBadgeDragEnabled(false);
		}

	}

	public void setHome(SipHome home) {
		this.home = home;
	}

	UserGuideNewFeatures newFeaturesGuide;

	/**
	 * Each action holds the fragment and calls getActivity only when tapped, so it works across
	 * view recreations of the same fragment.
	 */
	static class SearchAction extends ActionBar.AbstractAction {
		final ConversationsListFragment fragment;

		public SearchAction(ConversationsListFragment f) {
			super(R.drawable.background_search);
			this.fragment = f;
		}

		@Override
		public void performAction(View view) {
			MixedSearchActivity.launch(fragment.getActivity());
		}
	}

	static class SkipToContactsAction extends ActionBar.AbstractAction {
		final ConversationsListFragment fragment;

		public SkipToContactsAction(ConversationsListFragment f) {
			super(R.drawable.background_contacts);
			this.fragment = f;
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent(fragment.getActivity(),
					ContactsActivity.class);
			fragment.startActivity(intent);

		}
	}

	static class CreateConversationAction extends ActionBar.AbstractAction {
		final ConversationsListFragment fragment;

		public CreateConversationAction(ConversationsListFragment f) {
			super(R.drawable.background_newconversition);
			this.fragment = f;
		}

		@Override
		public void performAction(View view) {
			// Shows the add-friends guide the first time, anchored to the new-conversation button,
			// then opens the popup menu in either case.
			fragment.addFriendsGuide = new UserGuideAddFriends(fragment.getActivity());
			if (!fragment.addFriendsGuide.wasShown()) {
				fragment.addFriendsGuide.addTargetView(fragment.newConversationButton);
				fragment.addFriendsGuide
						.addTargetView(fragment.newConversationButton);
				fragment.addFriendsGuide.show();
			}
			fragment.showTabsMenu();
		}

	}

	@Override
	public void onCreateOptionsMenuPlus(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenuPlus(menu, inflater);
	}

	UserGuideAddFriends addFriendsGuide;

	@Override
	public boolean onOptionsItemSelectedPlus(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// A null number makes the confirmation delete every conversation.
			confirmDeleteConversation((String) null);
			return true;
		}
		return super.onOptionsItemSelectedPlus(item);
	}

	boolean loaderStarted = false;

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Null projection, selection and sort order leave the columns and ordering to the content
		// provider behind THREAD_URI.
		return new CursorLoader(getActivity(), SipMessage.THREAD_URI, null, null,
				null, null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo info) {
		AdapterContextMenuInfo cxtInfo = (AdapterContextMenuInfo) info;

		// Rows with a negative position get no menu.
		if (cxtInfo.position < 0) {
			return;
		}

		ConversationListItemViews cri = (ConversationListItemViews) cxtInfo.targetView
				.getTag();

		menu.setHeaderTitle(R.string.conversation_title);

		// Item ids: 0 deletes this thread, 2 deletes all, 3 places a voice call, 4 pins and 5
		// unpins. onContextItemSelected dispatches on the same ids, so the two methods must change
		// together.
		if (cri.isAlwaysTop()) {
			menu.add(0, 5, 0, R.string.conversation_removetop);
		} else {
			menu.add(0, 4, 0, R.string.conversation_asktop);
		}

		menu.add(0, 0, 0, R.string.conversation_delete);
		menu.add(0, 2, 0, R.string.conversation_deleteall);
		// The voice call entry appears only when the row's user name is a person according to
		// EduContacts.
		if (cri != null
				&& EduContacts.isPerson(SipUri.getUserName(cri.getUsername()))) {
			menu.add(0, 3, 0, R.string.conversation_dial_voice);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterContextMenuInfo cxtInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		if (cxtInfo == null || cxtInfo.position < 0) {
			return super.onContextItemSelected(item);
		}

		ConversationListItemViews cri = (ConversationListItemViews) cxtInfo.targetView
				.getTag();
		if (cri == null) {
			return super.onContextItemSelected(item);
		}

		// Deletion is keyed by getUsername, while pinning and calling use getUsernameKey. After
		// any case, the superclass decides the return value.
		switch (item.getItemId()) {
		case 0:
			confirmDeleteConversation(cri.getUsername());
			break;
		case 2:
			confirmDeleteConversation((String) null);
			break;
		case 4: {
			String number = cri.getUsernameKey();
			Conversation.setThreadTop(getActivity(), number, true);

		}
			break;
		case 5: {
			String number = cri.getUsernameKey();
			Conversation.setThreadTop(getActivity(), number, false);
			Log.debug(TAG,"number:"+number);
		}
			break;
		case 3: {
			String remoteFullNumber = cri.getUsernameKey();
			Log.debug(TAG,"cri.getRemoteFullNumber(): " + remoteFullNumber);
			CallsUtils.startCall(remoteFullNumber, null, getActivity(), null);
		}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		openConversationItem(position,
				(ConversationListItemViews) v.getTag());
	}

	/**
	 * A row without view data opens with null numbers and a count of 0.
	 */
	public void openConversationItem(int position,
			ConversationListItemViews row) {

		String number = null;
		String fullNumber = null;
		int count = 0;
		if (row != null) {
			number = row.getUsername();
			fullNumber = row.username;
			count = row.messageCount;
		}

		openConversation(position, number, fullNumber, count);
	}

	Bundle pendingBundle;

	/**
	 * Always launches MessageActivity, whatever dualPane holds. The message count is added to the
	 * arguments only when a number exists.
	 */
	public void openConversation(int position, String number,
			String fullNumber, int count) {
		Bundle arguments = MessageFragment
				.buildArguments(number, fullNumber);
		Log.debug(TAG,"message viewDetails " + dualPane + " number: " + number
				+ " fromFull " + fullNumber);
		Intent mIntent = new Intent(getActivity(),
				MessageActivity.class);
		if (!TextUtils.isEmpty(number)) {
			arguments.putInt("count", count);
		}

		mIntent.putExtras(arguments);
		startActivity(mIntent);

	}

	/**
	 * An empty or null number deletes all messages, otherwise only that thread. The dialog text is
	 * chosen by the same test. A failed delete is logged and shown as a toast instead of being
	 * thrown.
	 */
	private void confirmDeleteConversation(final String number) {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.confirm_dialog_title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(true)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									if (TextUtils.isEmpty(number)) {
										HttpMessageUtils
												.deleteAllMessages(getActivity());
									} else {
										HttpMessageUtils.deleteThread(getActivity(),
												number);
									}
								} catch (Exception e) {
									Log.error(TAG,
											"delete conversition failed cause "
													+ e.toString());
									ToastHelper.show(
											getActivity(),
											R.string.conversation_remove_error,
											1);
								}
							}
						}).setNegativeButton(R.string.cancel, null)
				.setMessage(
						TextUtils.isEmpty(number) ? R.string.messageview_delete_all_dialog_text
								: R.string.messageview_delete_dialog_text).show();
	}

	@Override
	public void onVisibilityChanged(boolean arg0) {

	}

	/**
	 * Cursors that arrive before ensureAdapter has run are dropped. Exceptions from the swap are
	 * printed and not passed on.
	 */
	@Override
	public void changeCursor(Cursor arg0) {
		if (adapter != null) {

			try {
				adapter.changeCursor(arg0);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onBackPressed() {
		// When the video preview exists, it decides whether the back press is consumed. Otherwise
		// false lets SipHome handle it.
		if (sightVideoView != null) {
			return sightVideoView.onPreviewExit();
		}
		return false;
	}

	IcsListPopupWindow tabsPopup;
	/**
	 * Feeds the popup menu. The row count comes from labels only, and getView reads
	 * icons[position] for each row, so the icon array needs at least as many entries as the labels
	 * array.
	 */
	static class TabsMenuAdapter extends BaseAdapter {

		private String[] labels;
		private int[] icons;

		public void setLabels(String[] labels) {
			this.labels = labels;
		}

		public void setIcons(int[] icons) {
			this.icons = icons;
		}

		@Override
		public int getCount() {
			return labels != null ? labels.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				// Views are reused through convertView, so each row's text, icon and gravity are
				// set on every call.
				convertView = inflater.inflate(
						R.layout.simple_selectable_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.simpleListTv);
			ImageView iv = (ImageView) convertView.findViewById(R.id.simpleListIv);
			iv.setImageResource(icons[position]);

			tv.setText(labels[position]);
			tv.setGravity(Gravity.CENTER);
			return convertView;
		}

	}

	final ConversationsListFragment.TabsMenuAdapter tabsMenuAdapter = new ConversationsListFragment.TabsMenuAdapter();

	/**
	 * Positions follow the resource arrays. 0 opens the contact picker without video, 1 opens the
	 * add-contacts screen, 2 opens class joining, and 3 opens the code scanner. Other positions
	 * only dismiss the popup.
	 */
	AdapterView.OnItemClickListener tabsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (tabsPopup != null) {
				tabsPopup.dismiss();
			}

			if (position == 0) {
				pickContacts(null);
			} else if (position == 1) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddContactsActivity.class);
				startActivity(intent);
			} else if (position == 2) {
				JoinClassSelectActivity.launch(getActivity());
			}else if(position == 3){
				startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
				return;
			}
			
				
		}

	};

	/**
	 * Builds a new popup on each call, with a content width of two thirds of dropDownMenuWidth.
	 * The offset centers it by a quarter of the width difference: an anchor 120 px wide and
	 * content 200 px wide give (120 - 200) / 4 = -20 px.
	 */
	final void showTabsMenu() {

		tabsPopup = new IcsListPopupWindow(getActivity());
		int width = getActivity().getResources().getDimensionPixelSize(R.dimen.dropDownMenuWidth);
		tabsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ics_popup_menu_background));
		tabsPopup.setContentWidth(width * 2 / 3);

		tabsMenuAdapter.setLabels(tabTitles);
		tabsMenuAdapter.setIcons(tabIcons);
		tabsPopup.setAnchorView(actionBar.getActionViewAtPosition(1));
		
		int offset =  actionBar.getActionViewAtPosition(1).getWidth();
		tabsPopup.setHorizontalOffset((offset - tabsPopup.getContentWidth())/4);
		
		tabsPopup.setAdapter(tabsMenuAdapter);
		tabsPopup.setOnItemClickListener(tabsItemClickListener);
		tabsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clears the action bar's selected-button state whenever the popup closes, whether
				// by item click or outside touch.
				actionBar.setOneButtonSelected(false);
				
			}
			
		});
		
		tabsPopup.setModal(true);
		tabsPopup.show();
		// The divider is set after show because the popup's list view is obtained from it only
		// once it has been shown.
		tabsPopup.getListView().setDividerHeight(1);
	}

}
