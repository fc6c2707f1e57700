/*
 * Shows one conversation and sends its messages, built on two loaders: loader 0 reads the thread's
 * messages, paged through pageHelper, into MessageAdapter, and loader 1 reads the contact's stored
 * action menu. switchContact sets contactNumber and fullSender, which sending, paging and menu
 * requests all read, then builds the page helper, restores the draft and restarts loader 0. Sends
 * go through the bound SIP service when sipService is set and through a broadcast otherwise.
 * onAttach binds the service, onCreateView and onViewCreated build the views and adapter, and
 * onActivityCreated finds the input fragment before switchContact, which uses its message box.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;
import com.markupartist.android.widget.ActionBar.ForResultAction;
import com.markupartist.android.widget.ActionBar.ForResultIntent;
import com.markupartist.android.widget.ActionBar.IntentAction;
import com.markupartist.android.widget.ScrollingTextView;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.ISipService;
import com.zenvono.api.SessionManager;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.models.CallerInfo;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.join.JoinMessage;
import com.zenvono.service.SipService;
import com.zenvono.ui.PickupSipUri;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.WriteShareActivity;
import com.zenvono.ui.contacts.GroupInfoActivity;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.contacts.RemoteContactActivity;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.gif.GifAdapter;
import com.zenvono.ui.gif.GifGridFragment;
import com.zenvono.ui.gif.GifGridFragment$OnGifAdapterListener;
import com.zenvono.ui.gif.GifsFragment;
import com.zenvono.ui.messages.acionmenu.ActionMenu;
import com.zenvono.ui.messages.acionmenu.ActionMenuHelper;
import com.zenvono.ui.messages.acionmenu.ActionMenuView;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.messages.sightvideo.SightVideoPluginContainerViewPlus;
import com.zenvono.ui.messages.sightvideo.VideoMessage;
import com.zenvono.utils.ArrayUtils;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.GifUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.backup.BackupWrapper;
import com.zenvono.utils.clipboard.ClipboardWrapper;
import com.zenvono.utils.contacts.ContactsCallOrSendSmsUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.utils.web.FileDownloadHelper;
import com.zenvono.widgets.MsgDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment for composing and viewing the messages of one conversation.
 */
public class MessageFragment extends SherlockListFragment
		implements LoaderManager.LoaderCallbacks,
		View.OnClickListener, ActionBar.ForResultIntent,
		GifAdapter.OnGifItemLongClickListener, GifAdapter.OnGifItemTouchListener,
		GifGridFragment$OnGifAdapterListener,
		MessageAdapter.OnCustomMessageAction, MessageInputFragment$MessageInputCallbacks,
		ActionMenuView.OnActionMenuListener, OapHttpDataHelper.OnOapDataLoadCompleteListener,
		FileDownloadHelper.OnFileDownLoadCompleteListener {

	/**
	 * Screen size in pixels; being static, it is shared by all instances and rewritten in each
	 * onCreate.
	 */
	public static float screenWidth;
	public static float screenHeight;
	/**
	 * Side of the gif long-press preview in dp; onItemLongClick converts it to pixels.
	 */
	private static int expressionSizeDp = 100;
	/**
	 * Row count of the last loader-0 result. handleLoadFinished compares each new count with it to
	 * tell a first load (0) from a newly arrived message.
	 */
	private int tempCursorCount = 0;
	/**
	 * Cleared by loadNextPage so the reload after paging keeps the older rows in view;
	 * handleLoadFinished sets it back to true.
	 */
	Boolean shouldScrollToBottom = true;
	/**
	 * Set before a message is deleted so the reload that follows doesn't move the list; it is
	 * reset after each load.
	 */
	private Boolean skipScroll = false;
	PullToRefreshListView listView;
	private RelativeLayout rootLayout;
	private ProgressBar progressBar;

	MessageAdapter adapter;
	private ActionBar.Action titleAction;
	private CharSequence title;
	protected SipProfile profile = null;
	private MessageFragment$OnQuitListener quitListener;
	private CallerInfo callerInfo;

	/**
	 * Arguments of a new intent, handed over by the host through setPendingArguments and applied
	 * in onResume.
	 */
	private Bundle pendingArguments;
	/**
	 * Stays true until the first page helper is built, so only that helper reads the count
	 * argument.
	 */
	boolean firstLoad = true;

	RelativeLayout tipLayout;
	private SightVideoPluginContainerViewPlus videoPlugin;
	private String fullSender;
	ISipService sipService;
	String contactNumber;

	/**
	 * Whether the action menu should still be fetched from the server. It is cleared when the
	 * stored menu is under a day old or can't be parsed, and when a fetch answers 200 or 404.
	 */
	private boolean needSync = true;
	/**
	 * Keeps onPanelShown from starting the menu request again until setPendingArguments clears it.
	 */
	private boolean menuLoading = false;

	private RelativeLayout gifPopupLayout;
	private GifImageView gifPreview;
	private TextView gifFallbackText;
	private FrameLayout messageFrame;
	private GifAdapter gifAdapter = null;
	/**
	 * Set when the GifImageView can't be built; the long-press preview then shows the fallback
	 * text.
	 */
	private boolean gifUnavailable = false;
	/**
	 * Created with the fragment, added to the tip banner's observer in onCreateView and removed in
	 * onDestroyView.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new MessageFragment$1(this);

	/**
	 * Entry point for the listener classes, which reach the private setTranscriptScroll through
	 * it.
	 */
	static void setTranscriptScroll(MessageFragment fragment, boolean scroll) {
		fragment.setTranscriptScroll(scroll);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		this.handleLoadFinished(loader, (Cursor) data);
	}

	public void setOnQuitListener(MessageFragment$OnQuitListener listener) {
		this.quitListener = listener;
	}

	/**
	 * The voice switch is shown only when the contact has an action menu, and in that case the
	 * menu is reloaded through loader 1.
	 */
	private void refreshActionMenus() {
		if (inputFragment != null) {
			inputFragment.setVoiceSwitchVisible(hasActionMenu());
			if (hasActionMenu()) {
				getLoaderManager().restartLoader(1, null, this);
			}
		}
	}

	/**
	 * Only one-to-one conversations can have a menu; groups and mass sends always return false
	 * here.
	 */
	private boolean hasActionMenu() {
		if (!isGroup() && !isMass()) {
			String userName = SipUri.getUserName(contactNumber);
			return !TextUtils.isEmpty(userName) && EduContacts.hasMenu(userName);
		} else {
			return false;
		}
	}

	/**
	 * One receiver is treated as a normal conversation; two or more mobiles make a multi-send.
	 */
	private boolean isMultiReceiver() {
		return this.multiReceiverMobiles != null && this.multiReceiverMobiles.length > 1;
	}

	@Override
	public void onPanelShown(LinearLayout layout) {
		Log.debug("ComposeMessage", "onLoadActionMenus()");
		// menuLoading stays true after the request, so later panel openings don't repeat it; the
		// answer arrives in OnOapDataLoadComplete under request code 10.
		if (!this.menuLoading && this.profile != null) {
			this.menuLoading = true;
			OapHttpDataHelper.loadData(10, this, this.profile.username, this.profile.data, SipUri.getUserName(this.contactNumber), this.getActivity());
		}

	}

	@Override
	public void onVoiceRecorded(String file, long time) {
		Log.debug("ComposeMessage", "onAudioRecordFinished()");
		// Voice messages go out with an empty body, and the recorded file carries the content; the
		// long recording time is cast to an int duration.
		this.sendMessageInternal("", "audio/basic", file, (int) time);
	}

	@Override
	public void onTextSend(String text) {
		Log.debug("ComposeMessage", "onTextMessageSend()");
		// In a multi-send each mobile gets its own text/plain message through sendMessage, and the
		// screen then closes.
		if (this.isMultiReceiver()) {
			String[] mobiles = this.multiReceiverMobiles;

			for (String number : mobiles) {
				sendMessage(number, text, "text/plain", null, -1);
			}

			this.getActivity().finish();
		} else {
			this.sendMessageInternal(text, "text/plain", null, -1);
		}

	}

	@Override
	public void onMenuSelected(int menuId, int resId) {
		Log.debug("ComposeMessage", "onMenuClick()");
		// The video recorder opens only when both the menu id and its icon match.
		if (menuId == R.string.message_menu_video && resId == R.drawable.video_record_btn) {
			this.videoPlugin = new SightVideoPluginContainerViewPlus(this.getActivity());
			this.videoPlugin.setRecordResultCallback(new MessageFragment$2(this));
			this.rootLayout.addView(this.videoPlugin);
		} else if (menuId == R.string.message_menu_circle || menuId == R.string.message_menu_notice || menuId == R.string.message_menu_work) {
			// Circle type by menu: circle 3, notice 2, work 1.
			int circleType = 0;
			Intent intent = new Intent(this.getActivity(), WriteShareActivity.class);
			switch (menuId) {
				case R.string.message_menu_circle:
					circleType = 3;
					break;
				case R.string.message_menu_notice:
					circleType = 2;
					break;
				case R.string.message_menu_work:
					circleType = 1;
					break;
				default:
					break;
			}

			intent.putExtra(WriteShareActivity.KEY_APPROVE_CONTACT, SipUri.getUserName(this.contactNumber));
			// Mass conversations pass approve type 4 and groups pass type 2; one-to-one
			// conversations pass neither extra.
			if (EduContacts.isMass(this.contactNumber)) {
				intent.putExtra(WriteShareActivity.KEY_APPROVE_IS_GROUP, this.isMass());
				intent.putExtra(WriteShareActivity.KEY_APPROVE_TYPE, 4);
			} else if (EduContacts.isGroup(this.contactNumber)) {
				intent.putExtra(WriteShareActivity.KEY_APPROVE_IS_GROUP, this.isGroup());
				intent.putExtra(WriteShareActivity.KEY_APPROVE_TYPE, 2);
			}

			intent.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4);
			intent.putExtra(CircleFragment.CIRCLE_TYPE, circleType);
			this.startActivity(intent);
		}

	}

	@Override
	public void onMediaSelected(String text, String type, String content, int duration) {
		Log.debug("ComposeMessage", "onMessageSend()");
		this.sendMessageInternal(text, type, content, duration);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		String fullSender = null;
		super.onActivityCreated(savedInstanceState);

		this.setHasOptionsMenu(true);
		String sender = null;

		// The input fragment is looked up and linked here, before switchContact reads its message
		// box.
		MessageInputFragment fragment = (MessageInputFragment) this.getFragmentManager().findFragmentById(R.id.input_fragment);
		if (fragment != null) {
			this.inputFragment = fragment;
			fragment.setMessageFragment(this);
		}

		if (this.getArguments() != null) {
			sender = this.getArguments().getString("sender");
			fullSender = this.getArguments().getString("full_sender");
			// These arrays are set when the screen is opened to send one text to several mobiles.
			this.multiReceiverMobiles = this.getArguments().getStringArray("multi_receiver_mobile");
			this.multiReceiverNames = this.getArguments().getStringArray("multi_receiver_name");
		}

		// A multi-send has no emoticon button and starts in send mode.
		if (this.isMultiReceiver()) {
			fragment.hideEmoticonButton();
			fragment.enableSendMode();
		}

		// Without a full_sender argument, the plain sender also serves as the full address.
		this.switchContact(sender, fullSender == null ? sender : fullSender);
		this.adapter.setKeepAlive(this.isGroup());
		// With no contact given, the contact picker opens, and its result comes back under request
		// code 0.
		if (this.contactNumber == null) {
			this.pickSipUri();
		}

		fragment.setCallbacks((MessageInputFragment$MessageInputCallbacks) this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.debug("ComposeMessage", "onCreate");
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = (float) dm.widthPixels;
		screenHeight = (float) dm.heightPixels;
		this.clipboard = ClipboardWrapper.getInstance(this.getActivity());
		// The active profile supplies the account id and credentials that every send and menu
		// request checks; it can be null when no account is active.
		this.profile = SipProfile.getActiveProfile(this.getActivity(), null, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_pull_to_refresh_listview, container, false);
		this.listView = (PullToRefreshListView) view.findViewById(R.id.refresh_message_list);
		this.progressBar = (ProgressBar) view.findViewById(R.id.message_progressbar);
		// The recorder directory is created here, before any voice or video recording writes into
		// it.
		FileUtils.createDirIfNotExist(CustomDistribution.getRecorderDir());
		this.rootLayout = (RelativeLayout) view;
		this.actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		this.tipLayout = (RelativeLayout) view.findViewById(R.id.rl_tip_container);
		this.tipLayout.setOnClickListener(new MessageFragment$3(this));
		// The listener calls setTranscriptScroll(true) after each layout pass while the tip banner
		// is visible.
		this.tipLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		this.messageFrame = (FrameLayout) view.findViewById(R.id.message_frame);
		this.gifPopupLayout = (RelativeLayout) view.findViewById(R.id.rl_gif_popup_container);
		this.gifPopupLayout.setVisibility(View.GONE);
		this.gifFallbackText = (TextView) view.findViewById(R.id.tv_gif_fallback_text);
		this.gifUnavailable = false;

		// Building the GifImageView can fail; in that case the popup falls back to text instead of
		// aborting the view setup.
		try {
			this.gifPreview = new GifImageView(this.getActivity());
			// -2 is WRAP_CONTENT for both width and height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
			this.gifPreview.setLayoutParams(params);
			this.gifPreview.setMinimumWidth(GifsFragment.thumbWidth);
			this.gifPreview.setMinimumHeight(GifsFragment.thumbHeight);
			this.gifPreview.setImageResource(R.drawable.gif_placeholder);
			this.gifPreview.setVisibility(View.GONE);
			this.gifPopupLayout.addView(this.gifPreview, 0);
		} catch (Exception e) {
			this.gifUnavailable = true;
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the listener added in onCreateView so the old view tree stops calling into this
		// fragment.
		this.tipLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
		this.videoPlugin = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.debug("ComposeMessage", "compose message onViewCreated");
		this.listView.getLoadingLayoutProxy().setPullLabel(this.getText(R.string.pull_to_get_earlier_messages));
		this.listView.getLoadingLayoutProxy().setReleaseLabel(this.getText(R.string.pull_to_get_earlier_messages));
		this.listView.setOnRefreshListener(new MessageFragment$4(this));
		// The adapter starts without a cursor; loader 0 supplies one in handleLoadFinished.
		this.adapter = new MessageAdapter(this.getActivity(), null, this);
		ListView slv = this.listView.getRefreshableView();
		slv.setAdapter(this.adapter);
		this.adapter.setCustomMessageAction(this);
		// Long presses on the rows end in this fragment's menu.
		this.registerForContextMenu(slv);
		// The touch listener closes the input panels, and the scroll listener drives paging and
		// hides the tip.
		slv.setOnTouchListener(new MessageFragment$5(this));
		slv.setOnScrollListener(new MessageFragment$6(this));
		this.actionBar.setHomeAction(new MessageFragment$BackToMainTabAction(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.debug("ComposeMessage", "onAttacht");
		// Binding starts as soon as the fragment attaches; until the connection reports in,
		// sipService stays null and sends go out as broadcasts.
		this.bindSipService();
	}

	/**
	 * Restarting loader 0 runs the query again with the current remainder, so the same call also
	 * serves paging; nothing happens while the fragment isn't added.
	 */
	final void loadMessageContent() {
		Log.debug("ComposeMessage", "loadMessageContent");
		if (this.isAdded()) {
			this.getLoaderManager().restartLoader(0, this.getArguments(), this);
		}

	}

	private void bindSipService() {
		try {
			Log.debug("ComposeMessage", "bindService");
			// Flag 1 is Context.BIND_AUTO_CREATE.
			this.getActivity().bindService(new Intent(this.getActivity(), SipService.class), this.sipConnection, 1);
		} catch (Exception e) {
			Log.error("ComposeMessage", "bindService error");
		}

	}

	private void unbindSipService() {
		try {
			Log.debug("ComposeMessage", "unBindService");
			this.getActivity().unbindService(this.sipConnection);
		} catch (Exception e) {
			Log.error("ComposeMessage", "unBindService error");
		}

		// onServiceDisconnected is not called for an unbind, so the field is cleared here.
		this.sipService = null;
	}

	@Override
	public void onDetach() {
		// The reverse of onAttach: the service is unbound, then audio playback is stopped.
		this.unbindSipService();
		if (this.adapter != null) {
			this.adapter.stopPlayback();
		}

		super.onDetach();
	}

	/**
	 * Registered in onResume and unregistered in onPause, so read marking only happens while the
	 * screen is in front; the null check stops a second call from adding another receiver.
	 */
	public void registerMessageReceiver() {
		if (this.messageReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zenvono.service.MESSAGE_RECEIVED");
			this.messageReceiver = new MessageFragment$7(this);
			this.getActivity().registerReceiver(this.messageReceiver, filter);
		}

	}

	public void unregisterMessageReceiver() {
		if (this.messageReceiver != null) {
			this.getActivity().unregisterReceiver(this.messageReceiver);
			this.messageReceiver = null;
		}

	}

	@Override
	public void onResume() {
		Log.debug("ComposeMessage", "Resume compose message act");
		super.onResume();
		this.registerMessageReceiver();
		// A new intent for a different contact switches the thread after resetting the old page
		// helper; a pending intent without a sender ends the screen.
		if (this.pendingArguments != null && this.pendingArguments.getBoolean("on_new_intent")) {
			String sender = this.pendingArguments.getString("sender");
			String fullSender = this.pendingArguments.getString("full_sender");
			if (sender != null) {
				if (fullSender == null) {
					fullSender = sender;
				}

				if (!sender.equals(this.contactNumber)) {
					if (this.pageHelper != null) {
						this.pageHelper.reset();
					}

					Log.debug("ComposeMessage", "Resume load data");
					this.switchContact(sender, fullSender);
				}
			} else {
				ToastHelper.show(this.getActivity(), R.string.error_db, Toast.LENGTH_LONG);
				this.getActivity().finish();
			}
		}

		// While resumed, the service or a broadcast is told which contact is on screen, and a
		// notification cancel is sent; onPause clears the contact with an empty string.
		if (!TextUtils.isEmpty(this.contactNumber)) {
			if (this.sipService != null) {
				try {
					this.sipService.setViewingMessageFrom(this.contactNumber);
				} catch (RemoteException e) {
					Log.error("ComposeMessage", "setViewingMessageFrom from message failed", e);
				} catch (SecurityException e) {
					Log.error("ComposeMessage", "setViewingMessageFrom from message failed", e);
				}
			} else {
				HttpMessageUtils.sendViewingMessageBroadcast2(this.getActivity(), this.contactNumber);
			}

			HttpMessageUtils.sendCancelNotification(this.getActivity());
		}

		this.updateCallerInfo();
		if (this.videoPlugin != null) {
			this.videoPlugin.onResume();
		}

		// A recorded video handed in through the arguments is sent once: its path and seconds are
		// cleared before sending, so a later resume doesn't send it again.
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			String videoPath = arguments.getString("_video_local_path");
			int duration = arguments.getInt("_video_seconds");
			if (!TextUtils.isEmpty(videoPath) && duration > 0) {
				arguments.putString("_video_local_path", "");
				arguments.putInt("_video_seconds", 0);
				this.sendMessageInternal("", "video/mpeg", videoPath, duration);
			}
		}

		// Registers this fragment for the gif grid's adapter, which then arrives in
		// onAdapterReady.
		GifGridFragment.newInstance().setAdapterListener(this);
	}

	/**
	 * Loads the current contact's saved draft into the message box, puts the cursor at its end and
	 * shows the keyboard 100 ms later; with no draft the box is emptied, so text from the previous
	 * contact doesn't remain.
	 */
	private void restoreDraft() {
		MessageInputFragment editText = this.inputFragment;
		if (editText != null) {
			EditText et = editText.getMessageEdit();
			String draft = MessageDraftsManager.getInstance(this.getActivity()).getDraft(this.contactNumber);
			if (!TextUtils.isEmpty(draft)) {
				et.setText(draft);
				et.requestFocus();
				CharSequence text = et.getText();
				if (text instanceof Spannable) {
					Selection.setSelection((Spannable) text, text.length());
					et.postDelayed(new MessageFragment$8(this, et), 100L);
				}
			} else {
				et.getText().clear();
			}
		}

	}

	/**
	 * Called from onPause: stores the box's text, even when empty, as the current contact's draft,
	 * then closes the panels.
	 */
	private void saveDraft() {
		MessageInputFragment editText = this.inputFragment;
		if (editText != null) {
			String draft = editText.getMessageEdit().getText().toString();
			MessageDraftsManager.getInstance(this.getActivity()).saveDraft(this.contactNumber, draft);
			editText.resetPanels();
		}

	}

	/**
	 * Besides storing the new intent's arguments, this turns menu syncing back on and makes the
	 * next load count as a first load (tempCursorCount 0), which scrolls to the bottom.
	 */
	public void setPendingArguments(Bundle arguments) {
		this.pendingArguments = arguments;
		this.needSync = true;
		this.tempCursorCount = 0;
		this.menuLoading = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.unregisterMessageReceiver();
		this.setTranscriptScroll(false);
		// Everything from this contact is marked read before the screen leaves the front.
		HttpMessageUtils.markSenderMessagesRead(this.getActivity(), this.contactNumber);
		// Any other failure while clearing the viewed contact is ignored, so the rest of onPause
		// still runs.
		try {
			if (this.sipService != null) {
				try {
					this.sipService.setViewingMessageFrom("");
				} catch (RemoteException e) {
					Log.error("ComposeMessage", "setViewingMessageFrom to '' from message failed", e);
				} catch (SecurityException e) {
					Log.error("ComposeMessage", "setViewingMessageFrom to '' from message failed", e);
				}
			} else {
				HttpMessageUtils.sendViewingMessageBroadcast2(this.getActivity(), "");
			}
		} catch (Exception e) {
		}

		if (this.adapter != null) {
			this.adapter.resetPlayback();
		}

		this.saveDraft();
		if (this.videoPlugin != null) {
			this.videoPlugin.onPause();
		}

		// Video playing in the rows is paused as well as the recorder.
		SightVideoDisplayView.pauseCurrentVideo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.info("ComposeMessage", "on activity result requestCode=" + requestCode + " resultCode=" + resultCode);
		MessageInputFragment editText = this.inputFragment;
		EditText et = editText != null ? editText.getMessageEdit() : null;
		// Request codes: 0 contact picker, 1 global preferences, 3 and 4 picked contacts, 5 group
		// info, 7 group member picker.
		switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					String phoneNumber = data.getStringExtra("android.intent.extra.PHONE_NUMBER");
					this.switchContact(SipUri.getUserName(phoneNumber), phoneNumber);
				}
				// When the picker closes without a pick there is still no contact, so the host is
				// asked to quit.
				if (TextUtils.isEmpty(this.contactNumber) && this.quitListener != null) {
					this.quitListener.onQuit();
				}
				// Cases 0 and 7 return without calling super.
				return;
			case 3:
			case 4:
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					ArrayList<String> contacts = data.getExtras().getStringArrayList("GET_CONTACT");
					String contactText = "";
					for (int index = 0; index < contacts.size(); index++) {
						// Each picked entry contributes its text before the first comma, one per
						// line; for example, entries 'Ann,123' and 'Bo,456' give Ann and Bo on
						// separate lines.
						contactText = contactText + contacts.get(index).split(",")[0] + "\n";
					}
					// Code 3 appends the list to the message box; code 4 sends it straight away as
					// a message.
					if (requestCode == 3) {
						et.append("\n" + contactText);
					} else {
						HttpMessageUtils.sendApiMessageWithFallback(this.profile, this.contactNumber, contactText,
								this.sipService, this.getActivity());
					}
				}
				break;
			case 5:
				if (resultCode == Activity.RESULT_OK) {
					this.getActivity().finish();
				}
				break;
			case 7:
				if (resultCode == Activity.RESULT_OK) {
					this.insertMention(data.getStringExtra("group_member_name"));
				}
				return;
			case 1:
				// After the global preferences screen, the SIP stack is asked to restart and the
				// backup is told that data changed.
				this.getActivity().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
				BackupWrapper.getInstance(this.getActivity()).dataChanged();
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards the adapter's current message to each mobile with duration 0. switchContact runs
	 * for each mobile first, so the screen ends on the last recipient's thread; nothing is sent
	 * without an active account.
	 */
	public void forwardMessages(String[] mobiles) {
		if (mobiles != null) {
			for (String mobile : mobiles) {
				this.switchContact(SipUri.getUserName(mobile), mobile);
				SipMessage messageToSend = this.adapter.getCurrentMessage();
				if (this.profile != null && this.profile.id != -1L) {
					if (this.sipService != null) {
						try {
							this.sipService
									.forwardMessage(messageToSend.getBody(), SipUri.getUserName(mobile),
											this.profile.id, messageToSend.getMimeType(), messageToSend.getFilePath(), 0);
						} catch (RemoteException e) {
							Log.error("ComposeMessage", "Not able to forward message");
						}
					} else {
						HttpMessageUtils.sendMessageBroadcast(this.getActivity(), messageToSend.getBody(),
								SipUri.getUserName(mobile), this.profile.id, messageToSend.getMimeType(),
								messageToSend.getFilePath(), 0);
					}
				}
			}
		}

	}

	/**
	 * Inserts the name plus a trailing space at the cursor and shows the keyboard 100 ms later.
	 * Names from the member picker arrive as they are, while an avatar long-press adds an '@' in
	 * front.
	 */
	private void insertMention(String memberName) {
		MessageInputFragment editText = this.inputFragment;
		if (editText != null) {
			EditText et = editText.getMessageEdit();
			String mention = memberName + " ";
			int start = et.getSelectionStart();
			et.getText().insert(start, mention);
			et.requestFocus();
			et.postDelayed(new MessageFragment$9(this, et), 100L);
		}
	}

	/**
	 * Builds the arguments that onActivityCreated reads; with a null sender the bundle stays
	 * empty, and the fragment then opens the contact picker.
	 */
	public static Bundle buildArguments(String sender, String fullSender) {
		Bundle bundle = new Bundle();
		if (sender != null) {
			bundle.putString("sender", sender);
			bundle.putString("full_sender", fullSender);
		}
		return bundle;
	}

	// Hidden codes typed as a message open the settings screens instead of being sent.
	private boolean handleSpecialCode(String message) {
		if ("**8668**".equals(message)) {
			Intent profile1 = new Intent("com.zenvono.ui.action.PREFS_GLOBAL");
			// Request code 1 comes back to onActivityResult, which restarts the SIP stack.
			this.startActivityForResult(profile1, 1);
			return true;
		} else if ("**9669**".equals(message)) {
			this.startActivity(new Intent(this.getActivity(), AccountsEditList.class));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loader 0 returns the thread's messages for the current account, oldest first, skipping the
	 * getRemainder() oldest rows; loader 1 returns the stored action menu row. With no contact, no
	 * loader is built.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cl = null;
		if (TextUtils.isEmpty(this.contactNumber)) {
			return null;
		} else {
			String myNumber = SipProfile.getCurrentAccountUsername(this.getActivity());
			if (id == 0) {
				Uri.Builder builder = SipMessage.THREAD_ID_URI_BASE.buildUpon().appendEncodedPath(this.contactNumber);
				// The limit is appended to the sort order: a remainder of 25 gives ' limit 25 ,
				// -1', which in SQLite skips 25 rows and keeps the rest, since -1 sets no upper
				// bound.
				String sql = String.format(" limit %d , -1", Integer.valueOf(this.pageHelper.getRemainder()));
				cl = new CursorLoader(this.getActivity(), builder.build(), null, "current_username=?",
						new String[] {myNumber}, "date ASC " + sql);
			} else if (id == 1) {
				cl = new CursorLoader(this.getActivity(), ActionMenu.CONTENT_URI, null, "id=?",
						new String[] {SipUri.getUserName(this.contactNumber)}, null);
			}

			return cl;
		}
	}

	/**
	 * Shows the newest message in the tip banner when the user has scrolled up and the message
	 * isn't from SELF; otherwise it clicks the banner, which hides it and jumps to the end. It
	 * returns true only when the banner was shown, and the caller then leaves transcript scrolling
	 * off.
	 */
	private boolean showMessageTip(SipMessage message) {
		// A pending hide is cancelled so the new tip gets its full five seconds.
		this.tipLayout.removeCallbacks(this.hideTipRunnable);
		boolean showTip = false;
		Activity activity = this.getActivity();
		if (activity == null) {
			return false;
		} else if (this.profile == null) {
			return false;
		} else {
			String from = message.getFrom();
			if (!this.atListBottom && !"SELF".equals(from)) {
				ImageView avatarView = (ImageView) this.tipLayout.findViewById(R.id.iv_caller_avatar);
				TextView tvBuddy = (TextView) this.tipLayout.findViewById(R.id.tv_buddy);
				TextView tvMessage = (TextView) this.tipLayout.findViewById(R.id.tv_message_body);
				String body = message.getBody();
				String mimeType = message.getMimeType();
				String groupName = message.getGroupFrom();
				String bodyContent = HttpMessageUtils
						.getMessagePreview(mimeType, body, activity.getResources(), message.getFileUpLoadProportion());

				CallerInfo info = CallerInfo
						.getCallerInfo(activity, groupName != null ? groupName : message.getFullFrom());
				ContactsAsyncHelper.setCallerImage(activity, avatarView, info, Boolean.valueOf(true));
				Log.debug("ComposeMessage", "gfr: " + groupName + " fr: " + from + " to: " + message.getTo());
				if (groupName == null) {
					tvBuddy.setVisibility(View.GONE);
					tvBuddy.setText("");
				} else {
					tvBuddy.setVisibility(View.VISIBLE);
					tvBuddy.setText(info.name != null ? info.name : groupName);
				}

				tvMessage.setText(bodyContent);
				this.tipLayout.setVisibility(View.VISIBLE);
				this.tipLayout.postDelayed(this.hideTipRunnable, 5000L);
				showTip = true;
			} else {
				this.tipLayout.performClick();
			}

			return showTip;
		}
	}

	public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.debug("ComposeMessage", "onLoadFinished");
		// A null cursor is treated as a database failure and closes the screen.
		if (cursor == null) {
			ToastHelper.show(this.getActivity(), R.string.error_db, Toast.LENGTH_LONG);
			this.getActivity().finish();
		} else {
			boolean shouldScroll = false;
			if (loader.getId() == 0) {
				// Transcript scrolling is off while the cursor is swapped so the list doesn't
				// jump; it is turned back on at the end unless the tip banner was shown.
				this.setTranscriptScroll(false);
				this.listView.onRefreshComplete();
				this.adapter.changeCursor(cursor);
				int count = cursor.getCount();
				Log.debug("ComposeMessage", "count " + count + " mTempCursorCount " + this.tempCursorCount);
				// A result with an unchanged row count doesn't move the list.
				if (count != this.tempCursorCount) {
					this.adapter.notifyDataSetChanged();
					if (!this.skipScroll) {
						Log.debug("ComposeMessage", "shouldScrollToBottom " + this.shouldScrollToBottom);
						// When shouldScrollToBottom is false, a page of older rows has just been
						// added, and the list is set to getOffset(), where the old top row now
						// sits; with 25 rows added, the list shows row 25 at the top.
						if (this.shouldScrollToBottom) {
							int cursorPosition;
							// On a first load the list jumps to the end, or to the index passed as
							// message_page_inner_index.
							if (this.tempCursorCount == 0) {
								cursorPosition = this.adapter.getCount();
								Bundle ls = this.getArguments();
								int xx = ls != null ? ls.getInt("message_page_inner_index", cursorPosition)
										: cursorPosition;
								((ListView) this.listView.getRefreshableView()).setSelection(xx);
							} else {
								// On a later load with a new row, the last row is offered to the
								// tip banner, and the cursor's position is restored afterwards for
								// the adapter.
								cursorPosition = cursor.getPosition();
								if (cursor.moveToLast()) {
									if (count > 0) {
										shouldScroll = this.showMessageTip(new SipMessage(cursor));
									}

									cursor.moveToPosition(cursorPosition);
								}
							}
						} else {
							((ListView) this.listView.getRefreshableView())
									.setSelectionFromTop(this.pageHelper.getOffset(), 0);
						}
					}
				}

				// The pull gesture is switched off once the oldest page has been loaded.
				if (this.pageHelper.isLastPage()) {
					this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}

				// The count is kept for the next comparison, and both flags return to their
				// defaults, so only the load right after paging or a delete is affected.
				this.tempCursorCount = count;
				this.shouldScrollToBottom = true;
				this.skipScroll = false;
				if (!shouldScroll) {
					this.setTranscriptScroll(true);
				}
			} else if (loader.getId() == 1) {
				// An empty menu column shows the plain input bar; a stored menu is parsed into the
				// panel.
				if (cursor != null && cursor.moveToFirst()) {
					String menu = cursor.getString(cursor.getColumnIndex("menu"));
					long lastSyncTime = cursor.getLong(cursor.getColumnIndex("last_sync_time"));
					if (TextUtils.isEmpty(menu)) {
						if (this.inputFragment != null) {
							this.inputFragment.showInputBar();
						}
					} else {
						try {
							ArrayList<ActionMenu> menus = ActionMenu.parseMenus(menu);
							MessageInputFragment input = this.inputFragment;
							if (input != null) {
								ActionMenuHelper.populateMenu(input.getPanelLayout(), menus, this);
							}

							if (this.inputFragment != null) {
								this.inputFragment.showExtras();
							}

							// 86400000 ms is one day, so a menu synced less than a day ago is not
							// fetched again.
							if (System.currentTimeMillis() - lastSyncTime < 86400000L) {
								this.needSync = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A menu that can't be parsed is not fetched again, and the screen
							// falls back to the input bar.
							this.needSync = false;
							if (this.inputFragment != null) {
								this.inputFragment.showInputBar();
							}
						}
					}
				} else if (this.inputFragment != null) {
					this.inputFragment.showInputBar();
				}

				// The fetch answers through OnOapDataLoadComplete under request code 10.
				if (this.needSync && this.profile != null) {
					OapHttpDataHelper.loadData(10, this, this.profile.username, this.profile.data, SipUri.getUserName(this.contactNumber), this.getActivity());
				}
			}

		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The adapter only holds loader 0's cursor, so only that reset is passed on.
		if (loader.getId() == 0) {
			this.adapter.swapCursor(null);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The long-press menu of the message pressed last (the adapter's current message), with the
	 * ids onContextItemSelected handles: 1 copy (text), 3 delete, 4 forward, 5 send again (failed
	 * messages), 6 earpiece or speaker (voice), 7 call or text the pressed sender, 8 save to the
	 * cloud disk (pictures and videos), 9 details.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		SipMessage message = this.adapter.getCurrentMessage();
		if (message == null) {
			return;
		}
		String mimeType = message.getMimeType();
		// An empty mime type counts as text.
		if (TextUtils.isEmpty(mimeType) || "text/plain".equals(mimeType) || "text/html".equals(mimeType)) {
			menu.add(0, 1, 0, R.string.menu_copy_contact);
		}
		menu.add(0, 3, 0, R.string.menu_delete_message);
		menu.add(0, 4, 0, R.string.menu_forward_message);
		if (message.getType() == 5) {
			menu.add(0, 5, 0, R.string.menu_resend_message);
		}
		if ("audio/basic".equals(mimeType)) {
			menu.add(0, 6, 0, PreferencesWrapper.getInstance(this.getActivity()).getBoolean("play_audio_using_earpiece")
					? R.string.menu_use_speaker : R.string.menu_use_earpiece);
		}
		// The call-or-text item appears only when the adapter holds a pending path from the press.
		if (!TextUtils.isEmpty(this.adapter.getPendingPath())) {
			menu.add(0, 7, 0, R.string.menu_call_or_sms);
		}
		if ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)) {
			menu.add(0, 8, 0, R.string.menu_save_to_cloud);
		}
		menu.add(0, 9, 0, R.string.menu_message_detail);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int duration = 0;
		SipMessage messageSelect = this.adapter.getCurrentMessage();
		// messageId holds the message's file path; it is used to delete the attachment and to size
		// the cloud upload.
		String messageId = messageSelect != null ? messageSelect.getFilePath() : null;
		if (messageSelect != null) {
			switch (item.getItemId()) {
				case 1:
					this.clipboard.setText(messageSelect.getDisplayName(),
							messageSelect.getBody());
					break;
				case 3: {
					// Set so that the reload caused by the delete leaves the list where it is.
					this.skipScroll = true;

					try {
						Uri.Builder builder = SipMessage.MESSAGE_ID_URI_BASE.buildUpon();

						builder.appendEncodedPath(messageSelect.getId());
						this.getActivity()
								.getContentResolver().
								delete(builder.build(), null, null);
						// The message's own attachment goes with it.
						FileUtils.deleteFile(messageId);
					} catch (Exception e) {
						Log.error("ComposeMessage", "delete message failed cause " + e.toString());
						ToastHelper.show(this.getActivity(), R.string.error_db, Toast.LENGTH_LONG);
					}
					break;
				}

				case 4:
					// Opens the contacts-or-groups picker with request code 6.
					PickContactsOrGroups.startPickContactsOrGroups(this.getActivity(), 6);
					break;
				// 重新发送
				case 5: {
					// A resend needs the duration again: voice messages read it from the body,
					// videos from the seconds in their JSON body, and other types use 0.
					String bodyContent = messageSelect.getBodyContent();
					String mimeType = messageSelect.getMimeType();
					if ("audio/basic".equals(mimeType)) {
						duration = "audio/basic".equals(mimeType) ? HttpMessageUtils.extractData(bodyContent) : 0;
					} else if ("video/mpeg".equals(mimeType)) {
						VideoMessage message = JsonHelper.parseObject(bodyContent, VideoMessage.class);
						if (message != null) {
							duration = message.getSeconds();
						}
					}

					this.sendMessageInternal(bodyContent, mimeType, messageSelect.getFilePath(), duration);
					break;
				}
				case 6: {
					PreferencesWrapper preferences = PreferencesWrapper.getInstance(this.getActivity());
					// Toggles the earpiece setting, stops current playback and refreshes the
					// title, which shows a phone icon while the earpiece is on.
					if (preferences.getBoolean("play_audio_using_earpiece")) {
						preferences.putBoolean("play_audio_using_earpiece", false);
						ToastHelper.show(this.getActivity(), R.string.use_earphone_ok, Toast.LENGTH_LONG);
					} else {
						preferences.putBoolean("play_audio_using_earpiece", true);
						ToastHelper.show(this.getActivity(), R.string.use_earpiece_ok, Toast.LENGTH_LONG);
					}

					if (this.adapter != null) {
						this.adapter.resetPlayback();
					}

					this.updateTitle();
					break;
				}
				case 7:
					ContactsCallOrSendSmsUtils.callOrSendSms(this.getActivity(), this.contactNumber
							, this.adapter.getPendingPath());
					break;
				case 8: {
					String bodyContent = messageSelect.getBodyContent();
					String mimeType = messageSelect.getMimeType();
					// Videos upload the address from their JSON body and pictures the address
					// extracted from the body; processNotify toasts the outcome.
					if ("video/mpeg".equals(mimeType)) {
						VideoMessage videoMessage = JsonHelper.parseObject(bodyContent, VideoMessage.class);
						if (videoMessage != null) {
							long fileSize = FileUtils.getFileSize(messageId);
							Disk.saveToCloudDrive(this.getActivity(), videoMessage.getVideo(), fileSize, this.processNotify);
						}
					} else if ("image/jpeg".equals(mimeType)) {
						String url = HttpMessageUtils.extractBody(messageSelect.getBody());
						if (!TextUtils.isEmpty(url)) {
							long fileSize = FileUtils.getFileSize(messageId);
							Disk.saveToCloudDrive(this.getActivity(), url, fileSize, this.processNotify);
						}
					}
					break;
				}
				case 9: {
					String groupFrom = messageSelect.getGroupFrom();
					// For group messages the detail names the group sender; otherwise it names the
					// sender.
					String from = TextUtils.isEmpty(groupFrom) ? messageSelect.getFrom() : groupFrom;
					this.callerInfo = CallerInfo.getCallerInfo(this.getActivity(), from);
					this.showMessageDetail(this.callerInfo.name, messageSelect.getDate(), messageSelect.getSendDate());
					break;
				}
				default:
					break;
			}
		}

		// super is called for every item, so the return value is whatever the base class gives.
		return super.onContextItemSelected(item);
	}

	private void showMessageDetail(String name, long date, String sendDate) {
		MsgDetailDialog dialog = new MsgDetailDialog();
		dialog.build(this.getActivity(), this.getFragmentManager());
		dialog.setDialogTitle(R.string.title_contact_detail);
		dialog.setName(name);
		dialog.setSendDate(sendDate);
		dialog.setDate(date);
		dialog.showDialog();
	}

	/**
	 * Turning scrolling on is posted, so it runs after the work already queued on the list;
	 * turning it off takes effect at once.
	 */
	private void setTranscriptScroll(boolean scroll) {
		if (scroll) {
			this.listView.postDelayed(new MessageFragment$16(this), 0L);
		} else {
			((ListView) this.listView.getRefreshableView())
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		}

	}

	/**
	 * Handles actions from message content; any exception, such as a missing part in param, is
	 * caught and logged.
	 */
	public void onCustomMessageAction(String action, String param) {
		Log.debug("ComposeMessage", "action " + action + " param " + param);
		try {
			if (!action.equals("none")) {
				if (action.equals("open")) {
					// For open and call, param holds an icon and a user name separated by one
					// space; for example, 'pic 1001' gives icon 'pic' and user 1001, and a
					// non-empty icon is added to the SIP address.
					String[] parts = param.split(" ");
					String icon = parts[0];
					String userName = parts[1];
					String dname = SipUri.getSipUriByUserName(this.profile, userName);
					if (!TextUtils.isEmpty(icon)) {
						dname = SipUri.getSipContactWithCallerId(icon, dname);
					}

					HttpMessageUtils.openMessageActivityDefault(userName, dname, this.getActivity());
				} else if (action.equals("call")) {
					String[] parts = param.split(" ");
					String icon1 = parts[0];
					String dname1 = SipUri.getSipUriByUserName(this.profile, parts[1]);
					if (!TextUtils.isEmpty(icon1)) {
						dname1 = SipUri.getSipContactWithCallerId(icon1, dname1);
					}

					this.placeCall(dname1);
				} else if (action.equals("message")) {
					// Only the first word of param is sent to the current contact.
					String actionDo = param.split(" ")[0];
					this.sendActionTo(this.contactNumber, actionDo);
				} else if (action.equals("url")) {
					this.openUrl(param);
				} else if (action.equals("contact")) {
					this.startActivityForResult(new Intent(this.getActivity(), RemoteContactActivity.class), 4);
				} else if (action.equals("avatar_long_click")) {
					this.insertMention("@" + param);
				}
			}
		} catch (Exception e) {
			Log.error("ComposeMessage", "placeCustomMessageAction cause " + e.toString());
		}

	}

	/**
	 * A tap on a message. rowId -1 and -2 are the accept and decline buttons of a join request;
	 * otherwise the message's content was tapped: a voice message plays (or stops when it is the
	 * one playing), a picture opens full screen, a location opens on the map. Returns whether the
	 * tap was used.
	 */
	@Override
	public boolean onMessageClick(MessageAdapter adapter, String contact, SipMessage message, long rowId) {
		String mimeType = message.getMimeType();
		String filePath = message.getFilePath();
		if (rowId < 0) {
			if ("text/joinclass".equals(mimeType)) {
				answerJoinRequest(message, rowId == -1L);
				return true;
			}
			return false;
		}
		if ("audio/basic".equals(mimeType)) {
			// Tapping the row that is playing stops it; any other voice row starts playing if its
			// file is on disk, otherwise a downloading toast appears.
			if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying() && adapter.playingRowId == rowId) {
				adapter.resetPlayback();
			} else if (!TextUtils.isEmpty(filePath) && new java.io.File(filePath).exists()) {
				adapter.setPlayingMessageId(filePath);
				adapter.playingRowId = rowId;
				adapter.playAudio(true, filePath, 0, -1);
				// Incoming voice messages are marked as heard when first played.
				if (!message.isOutgoing() && !message.isAudioRead()) {
					HttpMessageUtils.markAudioRead(this.getActivity(), Long.parseLong(message.getId()));
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.show(this.getActivity(), R.string.chatrow_is_downloading, Toast.LENGTH_SHORT);
			}
			return true;
		} else if ("image/jpeg".equals(mimeType)) {
			if (!TextUtils.isEmpty(filePath) && new java.io.File(filePath).exists()) {
				adapter.setPlayingMessageId(filePath);
				ArrayList<String> files = new ArrayList<String>();
				files.add(filePath);
				PreviewPhotosActivity.startWithFilesAndUrls(this.getActivity(), files, null, filePath);
			} else {
				// Not downloaded yet: the picture is shown from its address.
				String url = HttpMessageUtils.extractBody(message.getBody());
				if (!TextUtils.isEmpty(url)) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(url);
					PreviewPhotosActivity.startWithFilesAndUrls(this.getActivity(), null, urls, url);
				}
			}
			return true;
		} else if ("text/loc".equals(mimeType)) {
			LocationMessage location = JsonHelper.parseObject(message.getBodyContent(), LocationMessage.class);
			if (location != null) {
				Intent intent = new Intent(this.getActivity(), ViewLocationActivity.class);
				intent.putExtra("location", location);
				this.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Answers a request to join a class: the request's message shows the answer, and the
	 * requester is told it with the request sent back carrying the new status.
	 */
	private void answerJoinRequest(SipMessage message, boolean accept) {
		JoinMessage request = JoinMessage.parseJsonString(message.getBodyContent());
		if (request != null) {
			recordJoinAnswer(message, request, accept ? JoinMessage.STATUS_ACCEPTED : JoinMessage.STATUS_REFUSED);
		}
	}

	/**
	 * Stores the answer in the request message's body, then sends the same JSON back to the
	 * requester as text/joinclass, through the service or a broadcast. Without a sender or an
	 * active account, only the local copy changes.
	 */
	final void recordJoinAnswer(SipMessage message, JoinMessage request, int status) {
		request.status = status;
		String body = JsonHelper.toJson(request);
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("body", body);
		this.getActivity().getContentResolver().update(
				SipMessage.MESSAGE_ID_URI_BASE.buildUpon().appendEncodedPath(message.getId()).build(), values, null, null);
		if (!TextUtils.isEmpty(request.sender) && this.profile != null && this.profile.id != -1L) {
			String to = SipUri.getSipUriByUserName(this.profile, request.sender);
			try {
				if (this.sipService != null) {
					this.sipService.sendMessage(body, to, this.profile.id, "text/joinclass", null, 0);
				} else {
					HttpMessageUtils.sendMessageBroadcast(this.getActivity(), body, to, this.profile.id,
							"text/joinclass", null, 0);
				}
			} catch (RemoteException e) {
				Log.error("ComposeMessage", "Not able to answer the join request");
			}
		}
	}

	/**
	 * Calls with the active account's id, or with -1 when no profile is active; a profile whose id
	 * is negative but not -1 places no call.
	 */
	private void placeCall(String number) {
		Long accountId = Long.valueOf(-1L);
		if (this.profile != null) {
			accountId = Long.valueOf(this.profile.id);
		}

		if (this.profile != null && this.profile.id >= 0L) {
			CallsUtils.startCall(number, accountId, this.getActivity(), null);
		} else if (accountId.longValue() == -1L) {
			CallsUtils.startCall(number, accountId, this.getActivity(), null);
		}

	}

	/**
	 * Sends a menu or message action key to the given contact; this needs an active account with a
	 * non-negative id.
	 */
	private void sendActionTo(String sendTo, String actionDo) {
		Log.debug("ComposeMessage", "to=" + sendTo + "  actionDo=" + actionDo);
		if (this.profile != null && this.profile.id >= 0L) {
			HttpMessageUtils.sendApiMessageWithFallback(this.profile, sendTo, actionDo, this.sipService, this.getActivity());
		}

	}

	private void openUrl(String url) {
		try {
			// Errors from opening the web screen are logged and don't reach the caller.
			EduWebActivity.startWithPost(this.getActivity(), url, null);
		} catch (Exception e) {
			Log.error("ComposeMessage", "messagefragment placeUrl " + e.toString());
		}

	}

	/**
	 * A finished download redraws the rows with transcript scrolling briefly off, so the refresh
	 * itself doesn't scroll the list.
	 */
	@Override
	public void onFileDownLoadComplete(int requestCode, Object path, boolean success) {
		if (success) {
			Log.debug("ComposeMessage", "onFileDownLoadComplete");
			this.setTranscriptScroll(false);
			this.adapter.notifyDataSetChanged();
			this.setTranscriptScroll(true);
		}

	}

	/**
	 * Opens the group info screen with type 2 for groups, 4 for mass sends and no type otherwise;
	 * a RESULT_OK return under code 5 closes this screen.
	 */
	@Override
	public void performForResultAction() {
		Intent intent = new Intent(this.getActivity(), GroupInfoActivity.class);
		intent.putExtra("contactPhoto", SipUri.getUserName(this.contactNumber));
		if (this.isGroup()) {
			intent.putExtra("type", 2);
		} else if (this.isMass()) {
			intent.putExtra("type", 4);
		}

		this.startActivityForResult(intent, 5);
	}

	private boolean isGroup() {
		return EduContacts.isGroup(SipUri.getUserName(this.contactNumber));
	}

	private boolean isMass() {
		return EduContacts.isMass(SipUri.getUserName(this.contactNumber));
	}

	public String getContactNumber() {
		return this.contactNumber;
	}

	/**
	 * Menus of type click send their key as a message; other types go to handleActionMenu, which
	 * only acts on view menus.
	 */
	@Override
	public void onMenuSelected(ActionMenu menu) {
		this.selectedActionMenu = menu;
		if ("click".equals(this.selectedActionMenu.getType())) {
			this.sendActionTo(this.contactNumber, this.selectedActionMenu.getKey());
		} else {
			this.handleActionMenu();
		}

	}

	private void handleActionMenu() {
		if (this.selectedActionMenu != null) {
			Log.debug("ComposeMessage", "handle command:" + this.selectedActionMenu.getUrl());
			if ("view".equals(this.selectedActionMenu.getType())) {
				String url = this.selectedActionMenu.getUrl();
				// A non-empty URL gets the session id added before it is opened.
				url = !TextUtils.isEmpty(url) ? SessionManager.getInstance().getUrlWithSessionId(url) : url;
				this.openUrl(url);
			}
		}

	}

	/**
	 * Result slot 1 holds the HTTP status. Requests 10 and 11 both stop further syncing on 200 or
	 * 404; request 11 also hides the progress bar and toasts on any other status; other request
	 * codes are ignored.
	 */
	@Override
	public void OnOapDataLoadComplete(int requestCode, Object[] result) {
		switch (requestCode) {
			case 10:
				break;
			case 11:
				this.progressBar.setVisibility(View.GONE);
				if (((Integer) result[1]).intValue() == 200) {
					break;
				}
				ToastHelper.show(this.getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT);
				break;
			default:
				return;
		}
		if (((Integer) result[1]).intValue() == 200 || ((Integer) result[1]).intValue() == 404) {
			this.needSync = false;
		}
	}

	/**
	 * Returns true when the back press closed the video preview or an input panel, tried in that
	 * order; false leaves the press to the host.
	 */
	public boolean onBackPressed() {
		boolean handled = true;
		if (this.videoPlugin == null || !this.videoPlugin.onPreviewExit()) {
			MessageInputFragment input = this.inputFragment;
			if (input == null || !input.hidePanelIfVisible()) {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public void onAdapterReady(GifAdapter newAdapter) {
		this.gifAdapter = newAdapter;
		this.gifAdapter.setOnGifItemLongClickListener((GifAdapter.OnGifItemLongClickListener) this);
		this.gifAdapter.setOnGifItemTouchListener((GifAdapter.OnGifItemTouchListener) this);
	}

	/**
	 * A null or empty type means plain text.
	 */
	private String defaultMimeType(String type) {
		return TextUtils.isEmpty(type) ? "text/plain" : type;
	}

	/**
	 * Sends to the current conversation's fullSender. Special codes are intercepted first, and
	 * without an active account (null or id -1) only a toast appears; each send is recorded as an
	 * analytics event with its mime type.
	 */
	final void sendMessageInternal(String body, String type, String filePath, int duration) {
		if (!this.handleSpecialCode(body)) {
			if (this.profile != null && this.profile.id != -1L) {
				String bodyContent = TextUtils.isEmpty(body) ? "" : body;
				String sendTo = this.fullSender;
				long profileId = this.profile.id;
				String mimeType = this.defaultMimeType(type);
				Log.info("ComposeMessage", "try to send message type=" + mimeType + " filePath=" + filePath);
				Map<String, String> map = new HashMap<>();
				map.put("type", mimeType);
				MobclickAgent.onEvent(this.getActivity(), "sendMessage", map);
				if (this.sipService != null) {
					try {
						this.sipService.sendMessage(bodyContent, sendTo, profileId, mimeType, filePath, duration);
					} catch (RemoteException e) {
						Log.error("ComposeMessage", "Not able to send message");
					}
				} else {
					HttpMessageUtils.sendMessageBroadcast(this.getActivity(), bodyContent, sendTo, profileId
							, mimeType, filePath, duration);
				}

				EditText editText = this.inputFragment.getMessageEdit();
				// Media sends leave the message box as it is.
				if ("text/plain" == mimeType) {
					editText.getText().clear();
				}
			} else {
				ToastHelper.show(this.getActivity(), R.string.no_active_account, Toast.LENGTH_LONG);
			}

		}
	}

	/**
	 * Multi-send variant addressed to a given number; an empty number shows the same no-account
	 * toast, and each send clears the message box.
	 */
	private void sendMessage(String sendTo, String body, String type, String filePath, int duration) {
		if (!TextUtils.isEmpty(sendTo) && this.profile != null && this.profile.id != -1L) {
			String bodyContent = TextUtils.isEmpty(body) ? "" : body;
			long profileId = this.profile.id;
			String mimeType = this.defaultMimeType(type);
			Log.info("ComposeMessage", "try to send message type=" + mimeType + " filePath=" + filePath);
			Map<String, String> map = new HashMap<>();
			map.put("type", mimeType);
			MobclickAgent.onEvent(this.getActivity(), "sendMessage", map);
			if (this.sipService != null) {
				try {
					this.sipService.sendMessage(bodyContent, sendTo, profileId, mimeType, filePath, duration);
				} catch (RemoteException e) {
					Log.error("ComposeMessage", "Not able to send message");
				}
			} else {
				HttpMessageUtils.sendMessageBroadcast(this.getActivity(), bodyContent, sendTo, profileId, mimeType, filePath, duration);
			}

			this.inputFragment.getMessageEdit().getText().clear();
		} else {
			ToastHelper.show(this.getActivity(), R.string.no_active_account, Toast.LENGTH_LONG);
		}

	}

	/**
	 * The title comes from local caller info. When that has no name, the simplified address is
	 * shown at once, and a background lookup may replace it later through MessageFragment$11.
	 */
	private void updateCallerInfo() {
		Log.debug("ComposeMessage", "start update from");
		this.callerInfo = CallerInfo.getCallerInfo(this.getActivity(), this.fullSender);
		String name = this.callerInfo.name;
		if (this.callerInfo.name == null) {
			new MessageFragment$12(this, this.getActivity(), new MessageFragment$11(this)).executeTask();
		}

		if (name == null) {
			name = SipUri.getDisplayedSimpleContact(this.fullSender);
		}

		this.title = name;
		this.updateTitle();
		Log.debug("ComposeMessage", "update from finish");
	}

	/**
	 * A multi-send title joins the receiver names with spaces. Otherwise the contact's title gets
	 * a phone icon, sized to the medium text size, while audio plays through the earpiece.
	 */
	private void updateTitle() {
		if (this.actionBar != null && this.getActivity() != null) {
			if (this.isMultiReceiver()) {
				this.actionBar.setTitle(ArrayUtils.join(this.multiReceiverNames, " "));
			} else if (TextUtils.isEmpty(this.title)) {
				this.actionBar.setTitle("");
			} else {
				PreferencesWrapper mPrefsWrapper = PreferencesWrapper.getInstance(this.getActivity());
				ScrollingTextView tv = (ScrollingTextView) this.actionBar.findViewById(R.id.actionbar_title);
				if (mPrefsWrapper.getBoolean("play_audio_using_earpiece")) {
					if (this.earpieceIcon == null) {
						this.earpieceIcon = this.getActivity().getResources().getDrawable(R.drawable.phone_telephone);
					}

					int size = (int) this.getActivity().getResources().getDimension(R.dimen.text_size_medium);
					this.earpieceIcon.setBounds(0, 0, size, size);
					tv.setCompoundDrawables((Drawable) null, (Drawable) null, this.earpieceIcon, (Drawable) null);
					// The padding is a third of the icon size; for example, an 18 px icon gets 6
					// px.
					tv.setCompoundDrawablePadding(size / 3);
					this.actionBar.setTitle(this.title);
				} else {
					tv.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
					tv.setCompoundDrawablePadding(0);
					this.actionBar.setTitle(this.title);
				}
			}

		}
	}

	/**
	 * Moves the screen to another contact. A new sender rebuilds paging from message_page_index,
	 * restores that contact's draft, picks the title action and the @ watcher by conversation
	 * type, and reloads the messages. The action menu is refreshed even when the sender is
	 * unchanged, and a null sender does nothing.
	 */
	private void switchContact(String sender, String fullSender) {
		EditText et = this.inputFragment.getMessageEdit();
		if (sender != null) {
			if (this.contactNumber != sender) {
				this.contactNumber = sender;
				Bundle arguments = this.getArguments();
				int pageIndex = arguments != null ? arguments.getInt("message_page_index", 1) : 1;
				this.pageHelper = new MessageFragment$PageHelper(this, pageIndex);
				if (this.fullSender != fullSender) {
					this.fullSender = fullSender;
				}

				this.restoreDraft();
				Intent intent;
				// One-to-one threads drop the @ watcher and get a profile button; groups and mass
				// sends get the group-info button, and only groups watch for '@'.
				if (!this.isGroup() && !this.isMass()) {
					et.removeTextChangedListener(this.atTextWatcher);
					this.atTextWatcher = null;
					intent = new Intent(this.getActivity(), UserPersonalInfoActivity.class);
					intent.putExtra("contactPhoto", SipUri.getUserName(this.contactNumber));
					this.titleAction = new ActionBar.IntentAction(this.getActivity(), intent, R.drawable.ic_action_bar_account);
				} else {
					this.titleAction = new ActionBar.ForResultAction(R.drawable.ic_action_bar_group, this);
					if (this.isGroup() && this.atTextWatcher == null) {
						this.atTextWatcher = new MessageFragment$13(this);
						et.addTextChangedListener(this.atTextWatcher);
					}
				}

				this.actionBar.removeAllActions();
				// A multi-send shows no title action.
				if (!this.isMultiReceiver()) {
					this.actionBar.addAction(this.titleAction);
				}

				Log.debug("ComposeMessage", "setup finish");
				this.loadMessageContent();
			}

			this.refreshActionMenus();
		}
	}

	private void pickSipUri() {
		Intent intent = new Intent(this.getActivity(), PickupSipUri.class);
		// The picked contact comes back to onActivityResult under request code 0.
		this.startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.click_to_add_number) {
			this.pickSipUri();
		}

	}

	/**
	 * Places the gif preview popup above the pressed grid cell, in messageFrame's coordinates.
	 * Example: a 100 dp preview at 300 px, a frame top of 500 and a cell top of 120 give topMargin
	 * 500 + 120 - 200 = 420; cells scrolled above the grid use the frame top minus 48 minus half
	 * the preview. Cells at the left edge get a left margin of 4, cells past two thirds of the
	 * screen width shift left by 40, and the others by 20.
	 */
	@Override
	public void onItemLongClick(int position, ExpressionItem item, View v) {
		int pop_gif_Width = DensityUtil.dip2px(this.getActivity(), expressionSizeDp);
		LinearLayout llBody = (LinearLayout) v;
		RelativeLayout item_rl = (RelativeLayout) llBody.getParent();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.gifPopupLayout.getLayoutParams();
		int top = this.messageFrame.getTop();
		int distanceToGridViewTop = item_rl.getTop();
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(Activity.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int topMargin;
		if (distanceToGridViewTop < 0) {
			topMargin = top - 48 - pop_gif_Width / 2;
		} else {
			topMargin = top + distanceToGridViewTop - pop_gif_Width * 2 / 3;
		}

		int distanceToGridView = item_rl.getLeft();
		int leftMargin;
		if (distanceToGridView <= 0) {
			leftMargin = 4;
		} else if (distanceToGridView > width * 2 / 3) {
			leftMargin = distanceToGridView - 40;
		} else {
			leftMargin = distanceToGridView - 20;
		}

		layoutParams.setMargins(leftMargin, topMargin, 0, 0);
		this.gifPopupLayout.setLayoutParams(layoutParams);
		this.gifPopupLayout.setVisibility(View.VISIBLE);
		if (!this.gifUnavailable) {
			this.gifPreview.setVisibility(View.VISIBLE);
		} else {
			this.gifPreview.setVisibility(View.GONE);
			this.gifFallbackText.setVisibility(View.VISIBLE);
		}

		GifUtils.bindImageOrGif(this.gifPreview,
				new ExpressionMessage(item));
	}

	/**
	 * A press shorter than 500 ms sends the expression to the current contact on release. The
	 * popup hides on release after a move of 50 px or less on either axis, or on cancel; returning
	 * false passes the event on to the grid.
	 */
	@Override
	public boolean onItemTouch(MotionEvent event, ExpressionItem item) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downX = event.getRawX();
				this.downY = event.getRawY();
				this.downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				this.upTime = System.currentTimeMillis();
				if (this.upTime - this.downTime < 500L) {
					String target = this.getContactNumber();
					HttpMessageUtils.sendExpressionMessage(this.getActivity(), target, item);
				}

				this.upX = event.getRawX();
				this.upY = event.getRawY();
				int dx = Math.abs((int) (this.upX - this.downX));
				int dy = Math.abs((int) (this.upY - this.downY));
				if ((dx >= 0 && dx <= 50)
						|| (dy >= 0 && dy <= 50)) {
					this.gifPopupLayout.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				this.gifPopupLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		return false;
	}

	/**
	 * Written by the list's scroll listener and read when deciding on paging and on the tip
	 * banner.
	 */
	int firstVisibleItem;

	boolean atListBottom;
	/**
	 * The list's last AbsListView scroll state.
	 */
	int scrollState;

	private String[] multiReceiverMobiles;
	private String[] multiReceiverNames;
	MessageFragment$PageHelper pageHelper;
	ActionBar actionBar;
	/**
	 * Held so that the @ watcher can be removed when switching to a one-to-one thread.
	 */
	TextWatcher atTextWatcher;
	private Drawable earpieceIcon;
	private ClipboardWrapper clipboard;

	/**
	 * Hides the tip banner; it is posted with a 5 s delay and cancelled whenever a new tip is
	 * shown.
	 */
	final Runnable hideTipRunnable = new MessageFragment$14(this);
	private BroadcastReceiver messageReceiver = null;
	private ActionMenu selectedActionMenu;
	/**
	 * Sets and clears sipService as the service connects and disconnects.
	 */
	private ServiceConnection sipConnection = new MessageFragment$10(this);

	MessageInputFragment inputFragment;

	/**
	 * Reports cloud-disk saves from the long-press menu with toasts.
	 */
	ProcessNotifyInterface processNotify = new MessageFragment$15(this);
	/**
	 * Press and release times and positions of the current gif touch, used to tell a tap from a
	 * drag.
	 */
	long downTime = 0L;
	long upTime = 0L;
	private float downX;
	private float downY;
	private float upX;
	private float upY;
}
