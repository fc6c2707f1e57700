/*
 * Shows one circle or work post (key_circle_or_work 3 or 4) with its comments, and lets the user
 * comment, reply, delete, forward, act on approval steps and save attachments. On resume it reads
 * the cached copy through CircleDataQueryHandler and requests the live copy through
 * CircleDataCallback or WorkDataCallback. Both feed the shared NewCircleAdapter and update type
 * and the action-bar title. User actions arrive from the adapter through the callbacks implemented
 * here and are sent via CircleOrWorkDataEM; small callback classes read and write this fragment's
 * package-private fields such as mShareId, mPosition, mCommentId and hasReturnFailure. Views are
 * bound in onCreateView before onViewCreated attaches listeners and onResume loads data.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$Comments;
import com.zenvono.remote.circleAndWork.NCircleNews$File;
import com.zenvono.remote.circleAndWork.NCircleNews$RequestPublish;
import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.remote.circleAndWork.CircleData;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.WorkData;
import com.zenvono.remote.disk.Disk;
import com.zenvono.service.SipService;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.work.WorkNews;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.clipboard.ClipboardWrapper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareInfoFragment extends StandardVoipFragment implements
		NewCircleAdapter$OnCircleAction, NewCircleAdapter$OnCircleDataChangedListener {
	private static final String THIS_FILE = "ShareInfoFragment";
	/**
	 * Request code used by onAddPerson. LogTouchListener also passes 0, and onActivityResult
	 * finishes the activity for any result with this code.
	 */
	private static final int REQUEST_APPROVE = 0;
	private static final int REQUEST_LOG = 1;
	/**
	 * Coordinates list scrolling with the keyboard and the emoji panel; its keyboard listener is
	 * added in onResume and removed in onPause.
	 */
	public ListViewScrollingWithIMEHelper mScrollingHelper;
	private ArrayList<ICircleData> mCircleItemList = new ArrayList<ICircleData>();
	/**
	 * Backing lists handed to the adapter when attachAdapterAndSetProfile creates it.
	 */
	private ArrayList<NCircleNews$Response> mNewCircleItemList = new ArrayList<NCircleNews$Response>();
	private ArrayList<NWorkNews.Response> mWorkItemList = new ArrayList<NWorkNews.Response>();
	private LinearLayout llyt_container, llyt_three_layout;
	private ListView mNewsListView;
	NewCircleAdapter mNewCircleAdapter;
	/**
	 * Post id read from the launching intent's articleId; it is used for both the local query and
	 * the remote request.
	 */
	private String mCircleId = null;
	LinearLayout mEmptyShareInfoLayout, mCommentSendLayout;
	EditText mCommentInput;
	Button mSendBtn;
	ImageView smileButton;
	private ClipboardWrapper clipboardManager;
	private static final int TYPE_DEFAULT = 0;
	ActionBar mActionBar;
	/**
	 * Comment chosen for deletion by placeOnClickCancelComment; context-menu item 3 and
	 * RemoveCommentCallback read it.
	 */
	String mCommentId = null;
	/**
	 * Target id for the next comment. It is set to the post id by placeOnClickComment and
	 * placeOnClickGood, or to the id passed to onCommentItemContentClick.
	 */
	String mShareId;
	/**
	 * Publish request built by onCircleForwardClick and sent by ForwardConfirmListener.
	 */
	NCircleNews$RequestPublish circleRequest;
	/**
	 * Adapter position of the comment chosen for deletion, paired with mCommentId.
	 */
	int mPosition = 0;
	private SipProfile mAccount = null;
	private String mUserName = null, mPassword = null;
	private Long mAcountId = null;
	private String mPublisherName = null, mPublisherCnname = null,
			mReplierCnname = null;
	String mCommentStr = null;
	/**
	 * Forward confirmation dialog; each onCircleForwardClick call replaces it.
	 */
	Dialog mForwardAlertDialog;;
	private PackageInfo packageInfo;
	/**
	 * Attachment details of the long-pressed item, set through setCircleContextData and used by
	 * context-menu item 8.
	 */
	CircleFragment$CircleContextData contextData;
	FrameLayout emojiconsFrameLayout;
	private WaitDialog mProgressDialog;
	/**
	 * Set to this fragment in onCreateView; the remote callbacks hand it to the adapter.
	 */
	NewCircleAdapter$OnCircleDataChangedListener listener;
	/**
	 * Set once the local query has started and never reset, so later resumes rely on the remote
	 * request alone.
	 */
	private boolean alreadyLoaded = false;
	/**
	 * Post category used by setActionBarTitle. It starts from the intent and then follows the
	 * first loaded item.
	 */
	int type = TYPE_DEFAULT;
	// 3: circle, 4: work
	int key_circle_or_work = 3;
	/**
	 * Failure flag shared by the request callbacks: each request site clears it, and the callbacks
	 * set it on a non-200 completion and check it to decide whether to show a toast.
	 */
	boolean hasReturnFailure = false;
	ProcessNotifyInterface saveToCloudNotifier = new SaveToCloudNotifier(this);
	/**
	 * Set when a work post offers approval actions and the bottom bar has been built.
	 */
	boolean hasGetData = false;

	private AsyncQueryHandler asyncQuery;

	/**
	 * Binding receiver that stores the service proxy in the inherited service field.
	 */
	private ServiceConnection connection = new SipServiceConnection(this);

	/**
	 * True only after bindService reported a successful bind, so unBindService unbinds only an
	 * existing binding.
	 */
	private boolean mServiceBound = false;

	@Override
	public void onResume() {
		super.onResume();
		mScrollingHelper.addSoftKeyboardStateListener();
		setActionBarTitle();
		// The local query runs on the first resume only, while the remote request below runs on
		// every resume and refreshes the post.
		getDataFromDB();
		getDataFromRemote();
	}

	public void onPause() {
		super.onPause();

		// Closes the comment bar and keyboard so that neither is still open when the screen
		// returns.
		mCommentSendLayout.setVisibility(View.GONE);
		InputMethodUtils.hideSoftInput(getActivity(), mSendBtn);
		// Pairs with addSoftKeyboardStateListener in onResume.
		mScrollingHelper.removeSoftKeyboardStateListener();

		SightVideoDisplayView.pauseCurrentVideo();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clipboardManager = ClipboardWrapper.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentLayout = inflater.inflate(
				R.layout.fragment_share_info, container, false);
		mNewsListView = (ListView) fragmentLayout
				.findViewById(R.id.fragment_share_info_lv);
		mCommentSendLayout = (LinearLayout) fragmentLayout
				.findViewById(R.id.circle_info_comment_send_ll);
		mCommentInput = (EditText) fragmentLayout
				.findViewById(R.id.circle_info_comment_input);
		mSendBtn = (Button) fragmentLayout
				.findViewById(R.id.circle_info_comment_send_btn);
		emojiconsFrameLayout = (FrameLayout) fragmentLayout
				.findViewById(R.id.comment_item_emojicons_fl);
		smileButton = (ImageView) fragmentLayout
				.findViewById(R.id.comment_item_smile);
		mEmptyShareInfoLayout = (LinearLayout) fragmentLayout
				.findViewById(R.id.circle_empty);
		mCircleId = getActivity().getIntent().getStringExtra("articleId");
		// Defaults to circle mode (3) when the intent carries no key.
		key_circle_or_work = getActivity().getIntent().getIntExtra(
				CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3);
		// The default type differs by mode: 1 for circle and 0 for work, which setActionBarTitle
		// maps to the activity title and the first work title.
		if (key_circle_or_work == 3)
			type = getActivity().getIntent().getIntExtra("type", 1);
		else if (key_circle_or_work == 4)
			type = getActivity().getIntent().getIntExtra("type", 0);
		mActionBar = ((ActionBar) fragmentLayout.findViewById(R.id.top_bar));
		mActionBar.setHomeAction(new BackToMainTabAction(this));

		llyt_container = (LinearLayout) fragmentLayout
				.findViewById(R.id.approve_container);
		llyt_three_layout = (LinearLayout) fragmentLayout
				.findViewById(R.id.llyt_three_layout);

		// The active account supplies the user name that caches parsed posts and detects replies
		// to the user's own comments.
		mAccount = SipProfile.getActiveProfile(getActivity(),
				DBProvider.ACCOUNT_FULL_PROJECTION);
		mUserName = mAccount.username;
		mPassword = mAccount.data;
		mAcountId = account.id;
		mReplierCnname = mAccount.display_name;
		mScrollingHelper = new ListViewScrollingWithIMEHelper(getActivity(),
				mNewsListView, mCommentSendLayout, emojiconsFrameLayout, null);
		// setNormalIcon and setPressedIcon need the package info to resolve drawables by name; if
		// the lookup fails, packageInfo stays null.
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		listener = this;
		return fragmentLayout;
	}

	/**
	 * Looks up a drawable by a built name; for example, actionType 2 gives
	 * img_circle_action_2_normal. getIdentifier returns 0 when no drawable of that name exists.
	 */
	final void setNormalIcon(int actionType, ImageView icon) {
		String resName = "img_circle_action_" + actionType + "_normal";
		icon.setImageResource(this.getResources().getIdentifier(resName,
				"drawable", packageInfo.packageName));
	}

	/**
	 * Pressed counterpart of setNormalIcon; for example, actionType 2 gives
	 * img_circle_action_2_pressed.
	 */
	final void setPressedIcon(int actionType, ImageView icon) {
		String resName = "img_circle_action_" + actionType + "_pressed";
		icon.setImageResource(this.getResources().getIdentifier(resName,
				"drawable", packageInfo.packageName));
	}

	/**
	 * Maps type 0 to 3 to a title for each mode; other types and other key values leave the
	 * current title unchanged.
	 */
	final void setActionBarTitle() {
		if (key_circle_or_work == 3) {
			switch (type) {
			case 0:
				mActionBar.setTitle(R.string.label_circle_any);
				break;
			case 1:
				mActionBar.setTitle(R.string.label_circle_activity);
				break;
			case 2:
				mActionBar.setTitle(R.string.label_circle_information);
				break;
			case 3:
				mActionBar.setTitle(R.string.label_circle_photo);
				break;

			default:
				break;
			}
		} else if (key_circle_or_work == 4) {
			switch (type) {
			case 0:
				mActionBar.setTitle(R.string.title_circle_ytbk);
				break;
			case 1:
				mActionBar.setTitle(R.string.title_circle_weekly);
				break;
			case 2:
				mActionBar.setTitle(R.string.title_circle_monthly);
				break;
			case 3:
				mActionBar.setTitle(R.string.title_circle_pond);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Adapter and listeners are attached here because the views are only bound in
		// onCreateView.
		attachAdapterAndSetProfile();
		mSendBtn.setOnClickListener(new SendCommentListener(this));
		mNewsListView.setOnTouchListener(new ListTouchListener(this));
		smileButton.setOnClickListener(new SmileClickListener(this));
		super.onViewCreated(view, savedInstanceState);

		// Resize mode lets the layout shrink above the keyboard while this view exists;
		// onDestroyView switches back to pan mode.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDestroyView() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WriteShareActivity (onAddPerson) and LogCommentActivity (LogTouchListener) both use
		// request code 0, so returning from either closes this screen whatever the result code.
		if (requestCode == REQUEST_APPROVE) {
			getActivity().finish();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setCircleContextData(CircleFragment$CircleContextData contextData) {
		this.contextData = contextData;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The adapter remembers the long-pressed message. Item 1 copies it, item 3 deletes the
		// comment in mCommentId, and item 8 saves the attachment described by contextData.
		String content = mNewCircleAdapter.getCurrentLongClickMessage();
		switch (item.getItemId()) {
		case 1:
			clipboardManager.setText("",
					content);
			break;
		case 3:
			// Cleared before the delete request so that RemoveCommentCallback starts from a clean
			// flag.
			hasReturnFailure = false;
			CircleOrWorkDataEM.getInstance().requestTypedReply(
					key_circle_or_work, getActivity(), mCommentId,
					new RemoveCommentCallback(this));
			break;
		case 8:
			// Without valid context data from setCircleContextData, this menu item does nothing.
			if (contextData != null && contextData.valid()) {
				Disk.saveToCloudDrive(getActivity(), contextData.downloadUrl,
						FileUtils.getFileSize(contextData.filePath),
						saveToCloudNotifier);
			}
			break;
		}
		// The superclass is called even after an item was handled here.
		return super.onContextItemSelected(item);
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Binds at attach time; onDetach unbinds through unBindService.
		bindService();
	}

	private void bindService() {
		try {
			// service is the inherited field that SipServiceConnection fills, so an existing proxy
			// skips a second bind.
			if (service == null) {
				Log.debug(THIS_FILE, "bindService");
				mServiceBound = getActivity().bindService(
						new Intent(getActivity(), SipService.class),
						connection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception ex) {
			Log.error(THIS_FILE, "bindService error");
		}
	}

	private void unBindService() {
		try {
			if (mServiceBound) {
				Log.debug(THIS_FILE, "unBindService");
				// The flag is cleared before unbinding, so an unbind that throws is not attempted
				// again.
				mServiceBound = false;
				getActivity().unbindService(connection);
			}
		} catch (Exception ex) {
			Log.error(THIS_FILE, "unBindService error");
		}
		// Cleared even when no binding existed, so the next attach binds again.
		service = null;
	}

	@Override
	public void onDetach() {
		unBindService();
		super.onDetach();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	// 因存在双重请求（数据库&网络），仅限第一次进入时通知转圈。
	private void getDataFromDB() {
		// A new handler is created on every resume, although the query itself starts only once.
		asyncQuery = new CircleDataQueryHandler(this, getActivity()
				.getContentResolver());
		if (!alreadyLoaded) {
			mActionBar.setProgressBarVisibility(View.VISIBLE);
			if (key_circle_or_work == 3)
				asyncQuery.startQuery(0, null, CircleData.CONTENT_URI, null,
						"id == ?",
						new String[] { mCircleId }, null);
			else {
				if (key_circle_or_work == 4)
					asyncQuery.startQuery(0, null, WorkData.contentUri, null,
							"id == ?",
							new String[] { mCircleId }, null);
			}
			alreadyLoaded = true;
		}
	}

	/**
	 * Each call makes a new request whose reply reaches WorkDataCallback or CircleDataCallback;
	 * any other key value sends nothing.
	 */
	private void getDataFromRemote() {
		if (key_circle_or_work == 4) {
			getAWorkData();
		} else if (key_circle_or_work == 3) {
			getACircleData();
		}
	}

	/**
	 * Called from the remote callbacks' onComplete. Status 404 swaps the list for the empty
	 * layout, and any other status leaves the views alone.
	 */
	final void isQueryFromDB(int statusCode) {
		if (statusCode == 404) {
			mEmptyShareInfoLayout.setVisibility(View.VISIBLE);
			mNewsListView.setVisibility(View.GONE);
		}
	}

	final void getACircleData() {
		CircleOrWorkDataEM.getInstance().requestByPath(getActivity(),
				mCircleId, new CircleDataCallback(this));
	}

	public void getAWorkData() {
		CircleOrWorkDataEM.getInstance().requestByPathAlt(getActivity(),
				mCircleId, new WorkDataCallback(this));
	}

	/**
	 * Parses one post, caches it under the current username and attaches the parsed first file.
	 * The result has at most one item; a post that does not parse is skipped, and the file is
	 * attached only when the response carries at least one file entry.
	 */
	final List<NCircleNews$Response> paresCircleData(String response) {
		final List<NCircleNews$Response> rs = new ArrayList<NCircleNews$Response>();
		NCircleNews$Response data = NCircleNews
				.parseResponse(response);
		if (data != null) {
			CircleOrWorkDataEM.getInstance().saveCircleNews(data,
					mUserName);
			if (data.files != null && data.files.length > 0) {
				NCircleNews$File fileInfo = NCircleNews
						.parseFile(data.files[0]);
				if (fileInfo != null) {
					data.file = fileInfo;
				}
			}
			rs.add(data);
		}
		return rs;
	}

	/**
	 * Work version of paresCircleData, with the same one-item result and the same handling of a
	 * post that does not parse or carries no file entry.
	 */
	final List<NWorkNews.Response> paresWorkData(String response) {
		final List<NWorkNews.Response> rs = new ArrayList<NWorkNews.Response>();
		NWorkNews.Response data = NWorkNews
				.parseResponse(response);
		if (data != null) {
			CircleOrWorkDataEM.getInstance().saveWorkNews(data,
					mUserName);
			if (data.files != null && data.files.length > 0) {
				NWorkNews.File fileInfo = NWorkNews
						.parseFile(data.files[0]);
				if (fileInfo != null) {
					data.file = fileInfo;
				}
			}
			rs.add(data);
		}
		return rs;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void attachAdapterAndSetProfile() {
		// The adapter is created once; later calls only reattach it to the list and refresh the
		// account.
		if (mNewCircleAdapter == null) {
			mNewCircleAdapter = new NewCircleAdapter(0,
					getActivity(), mNewCircleItemList, mWorkItemList, true);
			mNewCircleAdapter.setCircleActionListener(this);
			mNewCircleAdapter.setShareInfoFragment(this);
		}
		mNewsListView.setAdapter(mNewCircleAdapter);
		mNewCircleAdapter.setSipProfile(mAccount);
	}

	/**
	 * Keeps the local table in step with a server-side delete, picking the circle or work table by
	 * key; other key values delete nothing.
	 */
	final void deleteNewsFromDB(String shareId) {
		if (key_circle_or_work == 3)
			getActivity().getContentResolver().delete(CircleNews.CIRCLE_NES_URI,
					"id = ? ", new String[] { shareId });
		else if (key_circle_or_work == 4)
			getActivity().getContentResolver().delete(
					WorkNews.WORK_NES_URI,
					"id = ? ",
					new String[] { shareId });
	}

	@Override
	public void placeOnClickRemoveNews(String shareId, int position) {
		// The catch covers exceptions thrown while starting the request; server errors arrive
		// through RemoveNewsCallback instead.
		try {
			hasReturnFailure = false;
			CircleOrWorkDataEM.getInstance().requestTypedItem(key_circle_or_work,
					getActivity(), shareId, new RemoveNewsCallback(this,
							shareId));

		} catch (Exception ex) {
			ToastHelper.show(getActivity(),
					R.string.hint_get_news_deleted_fail, Toast.LENGTH_LONG);
			Log.error(THIS_FILE, "", ex);
		}
	}

	@Override
	public void placeOnClickGood(String identity) {
		// The same id becomes the target of a following comment.
		this.mShareId = identity;
		hasReturnFailure = false;
		CircleOrWorkDataEM.getInstance().requestTypedPath(key_circle_or_work,
				getActivity(), identity, new GoodCallback(this));
	}

	@Override
	public void placeOnClickCancelGood(int position, String path, String shareId) {
		// The row is removed locally before the request is sent, and with a null callback no reply
		// is handled here.
		mNewCircleAdapter
				.removeCircleDataByPositionAndShareId(position, shareId);
		CircleOrWorkDataEM.getInstance().requestTypedResource(key_circle_or_work,
				getActivity(), path, null);
	}

	@Override
	public void placeOnClickCancelComment(int position, String commentId) {
		// Only records the chosen comment; deletion happens when context-menu item 3 is picked.
		this.mPosition = position;
		this.mCommentId = commentId;

	}

	@Override
	public void placeOnClickComment(int position, View curClickView,
			String shareId, String toSomeBody, String toSomeCnName) {
		mScrollingHelper.onClick(position, curClickView, null);
		this.mShareId = shareId;
		mCommentSendLayout.setVisibility(View.VISIBLE);
		mCommentInput.requestFocus();
		InputMethodUtils.showSoftInput(getActivity(), mCommentInput);
		// An empty hint means SendCommentListener adds no "@" prefix to a top-level comment.
		mCommentInput.setHint("");
		mCommentInput.setText("");
		emojiconsFrameLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCommentItemContentClick(int position, View curClickView,
			View curFrameLayout, NCircleNews$Comments comments,
			NWorkNews.Comments comment2, long id, String touxiang,
			String finalContent, int curKey) {

		// A tap while the comment bar is already open closes the bar instead of starting a reply.
		if (mScrollingHelper.isThisClickOnCommenting()) {
			InputMethodUtils.hideSoftInput(getActivity(), mSendBtn);
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				mCommentSendLayout.setVisibility(View.GONE);
				mCommentInput.getText().clear();
			}
		} else {
			mScrollingHelper.onClick(position, curClickView, curFrameLayout);
			String repliername = "";
			String replierCnname = "";
			if (curKey == 3 && comments != null) {
				repliername = comments.replierName;
				replierCnname = comments.replierCnName;
			} else if (curKey == 4 && comment2 != null) {
				repliername = comment2.replierName;
				replierCnname = comment2.replierCnName;
			}
			// A reply to the user's own comment gets no hint. Otherwise the hint becomes "@" plus
			// the replier's display name, which SendCommentListener puts before the text.
			if (mUserName.equals(repliername)) {
				// In both branches the comment target is the id passed by the adapter, not the
				// post id.
				mShareId = String.valueOf(id);
				mCommentSendLayout.setVisibility(View.VISIBLE);
				mCommentInput.requestFocus();
				InputMethodUtils.showSoftInput(getActivity(), mCommentInput);
				mCommentInput.setHint("");
				mCommentInput.setText("");
				emojiconsFrameLayout.setVisibility(View.GONE);
			} else {
				mShareId = String.valueOf(id);
				mCommentSendLayout.setVisibility(View.VISIBLE);
				mCommentInput.requestFocus();
				InputMethodUtils.showSoftInput(getActivity(), mCommentInput);
				mCommentInput.setHint("@" + replierCnname);
				mCommentInput.setText("");
				emojiconsFrameLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCircleForwardClick(NCircleNews$Response data) {
		final Activity activity = getActivity();
		if (mAccount != null && activity != null) {
			// The forwarded post copies the content, the type and only the first file name.
			circleRequest = new NCircleNews$RequestPublish();
			circleRequest.content = data.content;
			circleRequest.type = data.type;
			circleRequest.toOrg = true;
			if (data.files != null) {
				String fileNames = data.files[0];
				List<String> files = new ArrayList<String>();
				files.add(fileNames);
				circleRequest.files = files.toArray(new String[files.size()]);
			}
			mForwardAlertDialog = new Dialog(activity, R.style.IMDialog);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.circle_dialog_forward,
					null, false);
			Button mForwardShareConfirmBtn = (Button) layout
					.findViewById(R.id.input_dialog_confirm_btn);
			Button mForwardShareCancelBtn = (Button) layout
					.findViewById(R.id.input_dialog_cancel_btn);
			TextView mTitle = (TextView) layout
					.findViewById(R.id.action_forward_alertdialog_title);
			TextView mContent = (TextView) layout
					.findViewById(R.id.action_forward_alertdialog_message);
			mTitle.setText(R.string.label_forward_to_circle);
			mContent.setText(R.string.label_forward_notify_alert);
			mForwardAlertDialog.setContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// The dialog width is 96% of the screen width; for example, 1080 px gives (int) 1036.8
			// = 1036 px.
			mForwardAlertDialog.getWindow().getAttributes().width = (int) (activity
					.getResources().getDisplayMetrics().widthPixels * 0.96);
			mForwardAlertDialog.show();
			mForwardAlertDialog.setCanceledOnTouchOutside(true);

			mForwardShareConfirmBtn
					.setOnClickListener(new ForwardConfirmListener(this));
			mForwardShareCancelBtn
					.setOnClickListener(new ForwardCancelListener(this));
		}
	}

	/**
	 * Only the first item is used. The approval bar is built when that item can be approved and
	 * lists at least one action; a null or empty list changes nothing.
	 */
	final void updateApproveViewAndActionbarTitle(List<NWorkNews.Response> datas) {
		if (datas != null && datas.size() > 0) {
			NWorkNews.Response data = datas.get(0);
			type = data.type;
			if (data != null && data.canApprove && data.actions != null
					&& data.actions.size() > 0) {
				hasGetData = true;
				addBottomView(data);
			}
			setActionBarTitle();
		}
	}

	private void addBottomView(NWorkNews.Response data) {
		// Rebuilds the bar from scratch. Each non-null action becomes an equal-weight button with
		// an icon and a label, wired to LogTouchListener.
		llyt_container.removeAllViews();
		if (data.actions != null && data.actions.size() > 0) {
			llyt_three_layout.setVisibility(View.VISIBLE);
			int viewCount = data.actions.size();
			for (int index = 0; index < viewCount; index++) {
				if (data.actions.get(index) != null) {

					final NWorkNews.Actions dateAtion = data.actions.get(index);
					LinearLayout buttonLayout = new LinearLayout(getActivity());
					buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
					buttonLayout.setBackgroundResource(R.drawable.selector_btn);
					LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.MATCH_PARENT);
					// Zero width with weight 1 splits the row evenly; for example, three actions
					// get a third of the width each.
					buttonLayoutParams.weight = 1;
					buttonLayout.setLayoutParams(buttonLayoutParams);
					buttonLayout.setGravity(Gravity.CENTER);

					// add image view
					ImageView normalImgView = new ImageView(getActivity());

					// add text view
					TextView textView = new TextView(getActivity());
					textView.setTextSize(18);
					textView.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					textView.setDuplicateParentStateEnabled(true);
					textView.setDuplicateParentStateEnabled(true);

					buttonLayout.addView(normalImgView);
					buttonLayout.addView(textView);

					final String toSomeBody = dateAtion.name;
					// The flow id travels as text and becomes the flowId extra of
					// LogCommentActivity.
					final String logId = String.valueOf(dateAtion.flowId);
					final String content = dateAtion.content;
					final int actionType = dateAtion.type;

					final ImageView icon = normalImgView;
					final TextView text = textView;
					setNormalIcon(actionType, icon);
					text.setText(dateAtion.name);

					buttonLayout
							.setOnTouchListener(new LogTouchListener(this,
									text, actionType, icon, logId, toSomeBody,
									content));

					View imageView = new View(getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(1,
							ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setBackgroundResource(R.color.wb_divider_line);
					// With two or three actions, a 1-px divider is added before every button,
					// including the first; for example, three actions give divider, button,
					// divider, button, divider, button. Other counts get no dividers.
					switch (viewCount) {
					case 3:
						llyt_container.addView(imageView);
						break;
					case 2:
						llyt_container.addView(imageView);
						break;
					default:
						break;
					}
					llyt_container.addView(buttonLayout);
				}

			}
		}
	}

	@Override
	public void onCircleFinishApprove(String curPath) {
		// Cleared before the request so that ApproveCallback starts from a clean flag.
		hasReturnFailure = false;
		CircleOrWorkDataEM.getInstance().requestByIdentifier(getActivity(),
				curPath, new ApproveCallback(this));
	}

	@Override
	public void onAddPerson(NWorkNews.Response data) {
		// Opens WriteShareActivity prefilled from the work item in add-person mode; its result
		// under REQUEST_APPROVE finishes this screen.
		Intent intent = new Intent(getActivity(), WriteShareActivity.class);
		intent.putExtra("id", String.valueOf(data.id));
		intent.putExtra(CircleFragment.CIRCLE_TYPE, data.type);
		if (data.file.dailyAttachment != null)
			intent.putExtra(WriteShareActivity.KEY_WORK_DAILY,
					data.file.dailyAttachment);
		intent.putExtra(WriteShareActivity.KEY_WORK_DAILY_LOG_TYPE,
				data.logType);
		intent.putExtra(WriteShareActivity.KEY_WORK_CONTENT, data.content);
		intent.putExtra(WriteShareActivity.KEY_APPROVE_ADD_PERSON, true); // 标记
		intent.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, key_circle_or_work);
		startActivityForResult(intent, REQUEST_APPROVE);
	}

	@Override
	public void OnGetLastNewsFromRemote() {
		// Jumps back to the top of the list when the adapter reports the latest post from the
		// server.
		mNewsListView.setSelection(0);
	}

	final void showProgressDialog(int msgId) {
		// Each call replaces mProgressDialog with a new WaitDialog, so hideProgressDialog
		// dismisses only the latest one.
		mProgressDialog = new WaitDialog(getActivity());
		mProgressDialog.setMessage(msgId);
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	final void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
}
