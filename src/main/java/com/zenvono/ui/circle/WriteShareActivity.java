/*
 * Composes and publishes a post in one of two modes chosen by the launching intent: 3 (circle) or
 * 4 (work). A post can carry text, up to nine images, a recorded video, a voice clip, a location,
 * a net-disk file, a share scope and approvers. onCreate builds the views, binds the SIP service
 * and reads the intent to pick the layout. The send button runs shareSend, which validates through
 * checkShareContentIsNotEmpty and then calls publishNews; dealWithData uploads the attachments on
 * a one-shot HandlerThread, publishData posts the result on the UI thread, and sendMessage
 * notifies approvers through the bound service. Back and Home both go through setBackToHome, with
 * isKeyBack set so validation toasts stay quiet.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$RequestPublish;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.google.gson.reflect.TypeToken;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.CustomAddButton;
import com.markupartist.android.widget.ActionBar.CustomAddButtonActionListener;
import com.markupartist.android.widget.ActionBar.OnCircleClickListener;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.GroupMember;
import com.zenvono.api.ISipService;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.models.CallerInfo;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews.AddPersonRequest;
import com.zenvono.ui.contacts.ContactTools;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.PhotoViewActivity;
import com.zenvono.ui.messages.sightvideo.SightVideoDebugConfig;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.messages.sightvideo.SightVideoPluginContainerViewPlus;
import com.zenvono.ui.messages.sightvideo.VideoMessage;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.WaitDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class WriteShareActivity extends SherlockFragmentActivity implements LoaderCallbacks<Cursor>,
		CustomAddButtonActionListener, OnCircleClickListener, OnEmojiconClickedListener,
		OnEmojiconBackspaceClickedListener, PickUpImageAdapter$OnPickUpImageAction {
	/**
	 * Character cap for the approval message text built in sendMessage; for example, an
	 * 80-character summary is cut to its first 50 characters before it is serialised.
	 */
	private static final int MAX_MSG_CONTENT_LENGHT = 50;
	ActionBar mActionBar;
	EditText mShareEditor;
	ImageView mSmileButton;
	FrameLayout emojiconsFrameLayout;
	private VoiceRecordFragment mVoiceRecordFragment;
	GridView mImageGv;
	/**
	 * Backing list for the image grid. initData seeds it with one empty ImageUtil that acts as the
	 * "add" cell, and addLocalImage inserts every picked image just before that cell, so while
	 * there is room the add cell stays last.
	 */
	ArrayList<ImageUtil> mImageData = new ArrayList<ImageUtil>();
	/**
	 * Request codes that onActivityResult switches on to tell the chooser results apart; the
	 * share-scope picker is started with the literal 1001, which equals REQUEST_CODE_SHARE_TO.
	 */
	private static final int PICKUP_FROM_TAKE_PHOTO_URI = 1;
	private static final int PICKUP_FROM_GALLERY_URI = 2;
	private static final int PICKUP_FROM_DELETING = 3;
	private static final int PICKUP_FROM_LOCATION = 4;
	private static final int GET_APPROVER = 6;
	private static final int PICKUP_NET_DISK_FILE = 8;
	private static final int REQUEST_CODE_SHARE_TO = 1001;
	/**
	 * tabsItemClick stores the popup position directly in logType, so these values follow the
	 * order of the actions string array shown in the dropdown.
	 */
	private static final int MENU_SEND_LOG_DAY = 0;
	private static final int MENU_SEND_LOG_WEEK = 1;
	private static final int MENU_SEND_LOG_MONTH = 2;
	/**
	 * Limit on picked images. getGalleryAction asks the chooser for MAX_IMAGES_COUNT -
	 * mImageData.size() + 1 more; with three images plus the add cell (size 4) that is 9 - 4 + 1 =
	 * 6.
	 */
	public static final int MAX_IMAGES_COUNT = 9;
	/**
	 * The pixel cap passed to pickUpImageFromCamera for camera photos, for example 800 × 800.
	 */
	public static final int MAX_NUM_PIXELS = 640000;

	PickUpImageAdapter mPickUpImageAdapter;
	Dialog mPickUpImageDialog;
	/**
	 * Target file for the camera app, chosen in getTakePhoto and read back when
	 * PICKUP_FROM_TAKE_PHOTO_URI returns.
	 */
	private Uri mOutPutImageFileUri;
	private Button mTakePhotoBtn;
	private Button mGalleryBtn;
	private Button mCancelBtn;

	private Button mRemoveImageBtn;
	private Button mCancelRemoveImageBtn;
	private Button mOkThrowBtn;
	private Button mCancelThrowBtn;
	ImageView img_video_cancle;
	private LinearLayout mllytLocation;
	private TextView mLocationTv;

	private Dialog mRemovePickedDialog;
	private Dialog mThrowShareDraftDialog;

	/**
	 * Active SIP profile loaded in initData. Its username and data serve as the upload credentials
	 * and the group-info request arguments, and its id is the sending account in sendMessage.
	 */
	private SipProfile account;
	private String mUserName = null;
	private String mPassword = null;
	WaitDialog mProgressDialog;
	private PreferencesWrapper prefProviderWrapper;
	/**
	 * Whether the post goes to the whole organisation; circle mode starts it as true, and the
	 * share-scope picker result overwrites it in either mode.
	 */
	boolean isToOrg = false;
	/**
	 * Contacts and groups picked in the share-scope picker. Both lists are replaced wholesale by
	 * that result and can become null if its extras are missing, which is why every reader checks
	 * for null.
	 */
	ArrayList<String> mSelectedIds = new ArrayList<String>();
	ArrayList<String> mSelectedNames = new ArrayList<String>();
	ArrayList<String> mSelectedGroupIDS = new ArrayList<String>();
	ArrayList<String> groupNameList = new ArrayList<String>();
	private static final String THIS_FILE = "WriteShareActivity";
	/**
	 * Post subtype read from the intent, -1 when absent; the publish requests send 0 in place of
	 * -1.
	 */
	private int type = -1;
	/**
	 * Mode from the intent: 4 sets up the work layouts and 3 the circle layouts; any other value
	 * leaves both content panels hidden.
	 */
	int key_circle_or_work = -1;
	private String toApproversName;
	/**
	 * Index picked in the title dropdown; it starts at 0 to match actions[0], which is set as the
	 * initial dropdown title.
	 */
	int logType = 0;
	private LinearLayout mCompletionLayout;
	private CheckBox show_completion_cb;
	EditText mCompletionEt;

	/**
	 * Approver user names. The intent's approve contact, the group loader (onLoadFinished) or the
	 * approver picker (GET_APPROVER) fill it; the picker replaces the list outright with the
	 * selected ids.
	 */
	List<String> toApproversId = new ArrayList<String>();
	boolean isAddApprovePerson = false;
	private View line_location;

	/**
	 * Intent values describing an existing entry; sendMessage reads them only when
	 * isAddApprovePerson is set, in place of the editors' text.
	 */
	private DailyAttachment workDailyInfo = null;
	private String workContent = "";
	private int workLogType = -1;
	private RelativeLayout rlly_share_content_log;
	private RelativeLayout rlly_share_content;
	LinearLayout mAddImageLayout;
	private LinearLayout mApproverLayout;
	EditText mShareEditorNow;
	EditText mShareEditorNext;
	/**
	 * True only while setBackToHome runs checkShareContentIsNotEmpty, so that check reports
	 * whether a draft exists without showing the approver or empty-content toasts.
	 */
	boolean isKeyBack = false;
	/**
	 * Intent extra "id", sent as the flowId of the AddPersonRequest in add-approver mode.
	 */
	String shareId = "";
	/**
	 * Title for the exit dialog, chosen per mode and subtype in getAndSetIntentData; it stays
	 * empty for combinations the switch does not cover.
	 */
	private String strDialogTitle = "";
	private LinearLayout file_Layout;
	ImageView img_file_right_arrow;
	ImageView img_file_right_cancle;
	TextView file_tv;
	private TextView mTvPerson;
	private View line_approve;
	private TextView mTvShareTo;
	private ImageView mIvShare;
	private View file_line;
	/**
	 * Set when the approver from the intent is a group: the loader queries its members, and
	 * sendMessage then sends one message to the group's URI instead of one per approver. The
	 * approver picker result clears it.
	 */
	private String groupId;
	RelativeLayout mRootView;

	/**
	 * Applies an approver passed in the intent and disables the approver row. For a group it
	 * starts loader 0, whose onLoadFinished fills toApproversId from the group members, and also
	 * requests the group info with a callback that does nothing here. For a single contact it adds
	 * the id and shows the caller name when one resolves. It relies on account and mTvPerson being
	 * set, so it runs only from getAndSetIntentData after initView and initData.
	 */
	private void setApprove() {
		String approve = getIntent().getStringExtra(KEY_APPROVE_CONTACT);
		boolean isGroup = getIntent().getBooleanExtra(KEY_APPROVE_IS_GROUP, false);
		int group_type = getIntent().getIntExtra(KEY_APPROVE_TYPE, -1);

		if (!TextUtils.isEmpty(approve)) {
			findViewById(R.id.llly_approve).setEnabled(false);
			if (isGroup) {
				groupId = approve;
				getSupportLoaderManager().initLoader(0, null, this);
				GroupHttpDataHelper.requestGetGroupInfo(11,
						new GroupHttpDataHelper.HttpGetGroupInfoCallbackListener() {
							@Override
							public void returnResult(boolean isSuccess, String json) {
							}
						}, account.username, account.data, approve, this, group_type);
			} else {
				toApproversId.add(approve);
				CallerInfo info = CallerInfo.getCallerInfoFromSipUri(this, approve,
						Long.valueOf(0l), true, true);
				if(info!=null&&!TextUtils.isEmpty(info.name)){
					mTvPerson.setText(info.name);
				}	
			}
		}
	}
	/**
	 * Intent extra keys read by getAndSetIntentData and setApprove.
	 */
	public static String KEY_APPROVE_CONTACT = "key_contact";
	public static String KEY_APPROVE_IS_GROUP = "key_approve_is_group";
	public static String KEY_APPROVE_ADD_PERSON = "key_approve_add_person";
	public static String KEY_APPROVE_TYPE = "key_approve_type";
	public static String KEY_WORK_DAILY = "key_work_daily";
	public static String KEY_WORK_CONTENT = "key_work_content";
	public static String KEY_WORK_DAILY_LOG_TYPE = "key_work_daily_log_type";

	/**
	 * The call order matters. initView reads mActionBar, so initActionBar runs first; setApprove
	 * (reached from getAndSetIntentData) needs account from initData; and initListener runs last
	 * because getAndSetIntentData may replace mSmileButton, so the click listener must attach to
	 * the final button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_share_activity_work);
		initActionBar();
		initView();
		initData();
		getAndSetIntentData();
		initListener();
	}

	final static public String SHARE_LINK = "share_link";

	/**
	 * The home action goes through setBackToHome, and the added action-bar button calls
	 * customAddButtonCallBack, which runs shareSend. The actions array loaded here feeds the
	 * log-type dropdown.
	 */
	private void initActionBar() {

		mActionBar = (ActionBar) findViewById(R.id.ab_share_actionbar);
		mActionBar.setHomeAction(new BackToMainTabAction(this));
		mActionBar.addButtonAction(new CustomAddButton(this, R.drawable.actionbar_back_icon,
					R.string.str_write_share));
		mActionBar.setOnCircleClickListener(this);
		actions = getResources().getStringArray(R.array.url_batch_insert_title_array);
	}

	/**
	 * Finds every widget. Both content panels start hidden, and getAndSetIntentData later shows
	 * exactly one of them for the recognised mode/subtype combinations.
	 */
	private void initView() {
		mShareEditor = (EditText) findViewById(R.id.et_share_message);
		mImageGv = (GridView) findViewById(R.id.gv_pickup_image);
		mSmileButton = (ImageView) findViewById(R.id.iv_smile_button);
		emojiconsFrameLayout = (FrameLayout) findViewById(R.id.emojicons);
		mVoiceRecordFragment = (VoiceRecordFragment) getSupportFragmentManager().findFragmentById(
				R.id.fra_voice_record);
		mVoiceRecordFragment.setEditable(true);
		mLocationTv = (TextView) findViewById(R.id.tv_location_name);
		mllytLocation = (LinearLayout) findViewById(R.id.llyt_location);
		file_line = findViewById(R.id.file_line);
		file_Layout = (LinearLayout) findViewById(R.id.rlly_net_disk);
		img_file_right_arrow = (ImageView) findViewById(R.id.img_file_right_arrow);
		img_file_right_cancle = (ImageView) findViewById(R.id.img_file_right_cancle);
		img_file_right_arrow.setVisibility(View.VISIBLE);
		img_file_right_cancle.setVisibility(View.GONE);
		file_tv = (TextView) findViewById(R.id.tv_file);
		line_approve = findViewById(R.id.line_approve);
		line_location = findViewById(R.id.line_location);
		rlly_share_content_log = (RelativeLayout) findViewById(R.id.rlly_share_content_work_log);
		rlly_share_content = (RelativeLayout) findViewById(R.id.rlly_share_content_work);
		rlly_share_content_log.setVisibility(View.GONE);
		rlly_share_content.setVisibility(View.GONE);
		mApproverLayout = (LinearLayout) findViewById(R.id.llly_approve);
		mTvPerson = (TextView) findViewById(R.id.tv_person);
		mCompletionLayout = (LinearLayout) findViewById(R.id.llly_completion);
		show_completion_cb = (CheckBox) findViewById(R.id.cb_completion);
		mCompletionEt = (EditText) findViewById(R.id.et_completion);
		mShareEditorNow = (EditText) findViewById(R.id.et_share_message_now);
		mShareEditorNext = (EditText) findViewById(R.id.et_share_message_next);
		mTvShareTo = (TextView) findViewById(R.id.tv_share_to);
		mIvShare = (ImageView) findViewById(R.id.iv_share);

		img_video_cancle = (ImageView) findViewById(R.id.img_video_cancle);
		img_video_cancle.setVisibility(View.GONE);
		// The action bar's parent layout hosts the full-screen video recorder overlay added in
		// getCustomPickUpImageDialog.
		mRootView = (RelativeLayout) mActionBar.getParent();
		mAddImageLayout = (LinearLayout) findViewById(R.id.llyt_pickup_image);

		mVideoView = (SightVideoDisplayView) findViewById(R.id.textureview);
	}

	/**
	 * Binds the SIP service asynchronously; service stays null until onServiceConnected runs, and
	 * sendMessage skips notifications while it is null. The add cell and the adapter are created
	 * only when not yet present.
	 */
	private void initData() {
		prefProviderWrapper = PreferencesWrapper.getInstance(this);

		Intent it = new Intent("com.zenvono.service.SipService");
		it.setPackage(getPackageName());
		bindService(it, connection, Context.BIND_AUTO_CREATE);
		account = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_FULL_PROJECTION);
		mUserName = account.username;
		mPassword = account.data;

		if (mImageData.size() == 0) {
			mImageData.add(new ImageUtil());
		}

		if (mPickUpImageAdapter == null) {
			mPickUpImageAdapter = new PickUpImageAdapter(this, mImageData);
			mPickUpImageAdapter.setOnPickUpImageActionListener(this);
		}
		mImageGv.setAdapter(mPickUpImageAdapter);
	}

	/**
	 * Reads the intent and configures the screen. In work mode the approver row is shown and
	 * location is hidden. Subtype 1 uses the two-editor panel (summary and plan) with its own
	 * smile button and the title dropdown. Subtypes 2 and 3 use the single editor with a fixed
	 * title. In circle mode the approver separator is hidden and the single editor is shown.
	 */
	private void getAndSetIntentData() {
		if (getIntent() != null) {
			shareId = getIntent().getStringExtra("id");
			type = getIntent().getIntExtra(CircleFragment.CIRCLE_TYPE, -1);
			key_circle_or_work = getIntent().getIntExtra(
					CircleFragment.KEY_IS_WORK_OR_CIRCLE, -1);
			String rightStr = getString(R.string.str_add_approve_title);
			isAddApprovePerson = getIntent().getBooleanExtra(
					KEY_APPROVE_ADD_PERSON, false);
			workDailyInfo = (DailyAttachment) getIntent().getSerializableExtra(
					KEY_WORK_DAILY);
			workContent = getIntent().getStringExtra(KEY_WORK_CONTENT);
			workLogType = getIntent().getIntExtra(KEY_WORK_DAILY_LOG_TYPE, -1);
			// work
			if (key_circle_or_work == 4) {
				isToOrg = false;// is to org
				mTvShareTo.setText("");
				line_location.setVisibility(View.GONE);
				switch (type) {
				case 1:
					strDialogTitle = getResources().getString(R.string.str_back_dialog_title_content3);
					// The smile button is switched to the one inside the log panel; initListener
					// and hideSmileGridAndSoftInput then work on this button.
					mSmileButton = (ImageView) findViewById(R.id.iv_smile_button_log);

					rlly_share_content_log.setVisibility(View.VISIBLE);

					// In add-approver mode the title is fixed text. Otherwise the title becomes
					// the dropdown whose items set logType through tabsItemClick.
					if (isAddApprovePerson) {
						mActionBar.setTitle(rightStr
								+ getString(R.string.str_write_report_to));
						
					} else {
						mActionBar.setDisplayTitleEnabled(false);
						
						mActionBar.setDisplayCircle(true);
						mActionBar.setCircleTitle(actions[0]);
						mActionBar.setCirclieTitleIcon(R.drawable.actionbar_icon_jiantou);
					}
					mShareEditorNow.setHint(getString(R.string.str_daily_summary));
					mShareEditorNext.setHint(getString(R.string.str_daily_plan));
					mTvPerson.setText(getString(R.string.str_write_report_to));
					mApproverLayout.setVisibility(View.VISIBLE);
					mllytLocation.setVisibility(View.GONE);
					// The completion field's starting state follows the stored preference; after
					// that, the checkbox listener toggles the field.
					if (prefProviderWrapper
							.getBoolean("show_circle_daily_completion")) {
						show_completion_cb.setChecked(true);
						mCompletionEt.setVisibility(View.VISIBLE);
					} else {
						show_completion_cb.setChecked(false);
						mCompletionEt.setVisibility(View.GONE);
					}
					setApprove();
					break;
				case 2:
					strDialogTitle = getResources().getString(R.string.str_back_dialog_title_content2);
					mSmileButton = (ImageView) findViewById(R.id.iv_smile_button);
					rlly_share_content.setVisibility(View.VISIBLE);

					if (isAddApprovePerson) {
						mActionBar.setTitle(rightStr
								+ getString(R.string.str_leave_approve_to));
					} else {
						mActionBar.setTitle(R.string.str_leave_approve_dialog_title);
					}
					mShareEditor.setHint(getString(R.string.str_leave_approve_hint_txt));
					mTvPerson.setText(getString(R.string.str_leave_approve_to));
					mApproverLayout.setVisibility(View.VISIBLE);
					mllytLocation.setVisibility(View.GONE);
					setApprove();
					break;

				case 3:
					strDialogTitle = getResources().getString(R.string.str_back_dialog_title_content1);
					mSmileButton = (ImageView) findViewById(R.id.iv_smile_button);
					rlly_share_content.setVisibility(View.VISIBLE);

					if (isAddApprovePerson) {
						mActionBar.setTitle(rightStr
								+ getString(R.string.str_repair_to));
					} else {
						mActionBar.setTitle(R.string.str_repair_repair);
					}

					mShareEditor.setHint(getString(R.string.str_repair_detail));

					mTvPerson.setText(getString(
								R.string.str_repair_to));
					mApproverLayout.setVisibility(View.VISIBLE);

					mllytLocation.setVisibility(View.GONE);
					setApprove();
					break;
				}
			// circle
			} else if (key_circle_or_work == 3) {
				isToOrg = true;// is to org
				line_approve.setVisibility(View.GONE);
				switch (type) {
				case 1:
					strDialogTitle = getResources().getString(R.string.str_back_dialog_title_content6);
					mSmileButton = (ImageView) findViewById(R.id.iv_smile_button);
					mActionBar.setTitle(R.string.str_action_leave_stamp);

					rlly_share_content.setVisibility(View.VISIBLE);
					break;

				case 2:
					strDialogTitle = getResources().getString(R.string.str_back_dialog_title_content5);
					mSmileButton = (ImageView) findViewById(R.id.iv_smile_button);
					mActionBar.setTitle(R.string.str_action_leave_other);

					rlly_share_content.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		// Add-approver mode hides every attachment input, leaving only the approver and scope
		// rows; shareSend then routes to sendApproveAddPerson instead of publishing.
		if (isAddApprovePerson) {
			findViewById(R.id.llyt_statistics_approve).setVisibility(View.GONE);
			findViewById(R.id.llly_completion).setVisibility(View.GONE);
			findViewById(R.id.llyt_record).setVisibility(View.GONE);
			findViewById(R.id.llyt_emicons).setVisibility(View.GONE);
			findViewById(R.id.llyt_location).setVisibility(View.GONE);
			line_location.setVisibility(View.GONE);
			findViewById(R.id.llyt_record_panel).setVisibility(View.GONE);
			findViewById(R.id.rlly_file).setVisibility(View.GONE);
			mVoiceRecordFragment.getView().setVisibility(View.GONE);
			mAddImageLayout.setVisibility(View.GONE);
			file_Layout.setVisibility(View.GONE);
			file_line.setVisibility(View.GONE);
		}
	}

	private void initListener() {

		// Touching the image grid closes the emoji panel and the keyboard. The event is rewritten
		// to ACTION_MOVE before returning false, so the grid still receives the event, as a move
		// rather than its original action.
		mImageGv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSmileGridAndSoftInput();
				event.setAction(MotionEvent.ACTION_MOVE);
				return false;
			}
		});

		// Opens the share-scope picker preloaded with the current selections; the result comes
		// back under REQUEST_CODE_SHARE_TO.
		findViewById(R.id.llyt_add_person).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Jump to share list to select contact
				PickContactsOrGroups.startPickShareScope(WriteShareActivity.this, mSelectedIds,
						mSelectedGroupIDS, isToOrg, 1001);
			}
		});
		// completion edittext
		show_completion_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (show_completion_cb.isChecked()) {
					mCompletionEt.setVisibility(View.VISIBLE);
				} else {
					mCompletionEt.setVisibility(View.GONE);
				}
			}
		});

		// The keyboard is shown when the editor gains focus or the emoji panel is closed, and
		// hidden otherwise; the same rule applies to the plan editor below.
		mShareEditorNow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (isInTextMode() || hasFocus) {
					showEtInputMethod();
				} else {
					hiddenEtInputMethod();
				}
			}
		});
		mShareEditorNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (isInTextMode() || hasFocus) {
					showEtInputMethod();
				} else {
					hiddenEtInputMethod();
				}
			}
		});
		// Opens the approver picker, passing the current display names so they can be preselected;
		// the result is handled under GET_APPROVER.
		mApproverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(WriteShareActivity.this,
					ApproveGroupsActivity.class);
				if (!TextUtils.isEmpty(toApproversName)) {
					intent.putExtra(ApproveGroupsActivity.EXTRA_APPROVE,
						toApproversName);
				}
				startActivityForResult(intent, GET_APPROVER);
			}
		});
		// With no file attached this opens the net-disk picker aimed at the circle directory; with
		// a file attached it opens that file instead.
		file_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (netDiskMessage == null) {
						File apkDir = new File(CustomDistribution.getCircleDir());
						Intent intent = new Intent(com.zenvono.ui.mine.ICloudActivity.SELECT_ACTION);
						intent.putExtra(com.zenvono.ui.mine.ICloudActivity.EXTRA_TITLE, getString(R.string.upload_file));
						intent.putExtra(com.zenvono.ui.mine.ICloudActivity.UPLOAD_PATH, apkDir.getPath());
						startActivityForResult(intent, PICKUP_NET_DISK_FILE);
					} else {
						com.zenvono.ui.card.Util.openNetDiskFile(WriteShareActivity.this, netDiskMessage.url,
							netDiskMessage.fileName, netDiskMessage.from, netDiskMessage.fileSize);
				}
			}
		});

        // Detaches the net-disk file and restores the row's arrow and default label, so the next
        // tap on the row picks a file again.
        img_file_right_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netDiskMessage = null;
                img_file_right_arrow.setVisibility(View.VISIBLE);
                img_file_right_cancle.setVisibility(View.GONE);
                file_tv.setText(getString(R.string.my_cloud_disk));
            }
        });

		// With no location yet this picks one for a result. Otherwise it shows the stored location
		// on the map with startActivity, which returns nothing and leaves locationMsg unchanged.
		mllytLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locationMsg == null) {
					Intent it = new Intent(WriteShareActivity.this, MapLocationActivity.class);
					startActivityForResult(it, PICKUP_FROM_LOCATION);
				} else {
					Intent it = new Intent(WriteShareActivity.this, MapLocationActivity.class);
					it.putExtra("address", locationMsg.getAddress());
					it.putExtra("lat", locationMsg.getLat());
					it.putExtra("lon", locationMsg.getLon());
					startActivity(it);
				}
			}
		});

		// Toggles between the emoji panel and the keyboard. isInTextMode is true while the panel
		// is hidden, so a tap in text mode opens the panel and swaps the icon to the keyboard
		// icon.
		mSmileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isInTextMode()) {
					emojiconsFrameLayout.setVisibility(View.GONE);
					showEtInputMethod();
					mSmileButton.setBackgroundResource(R.drawable.bt_share_insert_emotion_selector);
				} else {
					hiddenEtInputMethod();
					emojiconsFrameLayout.setVisibility(View.VISIBLE);
					mSmileButton.setBackgroundResource(R.drawable.share_emotion_insert_keyborad_selector);
				}
			}
		});

		// Tapping the single editor closes the emoji panel so the keyboard can take its place.
		mShareEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiconsFrameLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Chooses the editor that gets the keyboard by mode and subtype. Work subtype 1 uses whichever
	 * of its two editors has focus, and nothing happens if neither has focus. Combinations not
	 * listed show no keyboard.
	 */
	final void showEtInputMethod() {
		if (key_circle_or_work == 3) {
			switch (type) {
			case 1:
			case 2: {
				InputMethodUtils.showSoftInput(this, mShareEditor);
			}
				break;
			}
		} else if (key_circle_or_work == 4) {
			switch (type) {
			case 1: {

				if (mShareEditorNow.hasFocus()) {
					InputMethodUtils.showSoftInput(this, mShareEditorNow);
				} else if (mShareEditorNext.hasFocus()) {

					InputMethodUtils.showSoftInput(this, mShareEditorNext);
				}
			}
				break;
			case 2:
			case 3: {
				InputMethodUtils.showSoftInput(this, mShareEditor);
			}
				break;
			}
		}
	}

	/**
	 * Mirror of showEtInputMethod: hides the keyboard for the same editor that method would pick.
	 */
	final void hiddenEtInputMethod() {
		if (key_circle_or_work == 3) {
			switch (type) {
			case 1:
			case 2: {
				InputMethodUtils.hideSoftInput(this, mShareEditor);
			}
				break;
			}
		} else if (key_circle_or_work == 4) {
			switch (type) {
			case 1: {
				if (mShareEditorNow.hasFocus()) {
					InputMethodUtils.hideSoftInput(this, mShareEditorNow);
				} else if (mShareEditorNext.hasFocus()) {
					InputMethodUtils.hideSoftInput(this, mShareEditorNext);
				}
			}
				break;
			case 2:
			case 3: {

				InputMethodUtils.hideSoftInput(this, mShareEditor);
			}
				break;
			}
		}
	}

	/**
	 * True whenever the emoji panel is not VISIBLE, including when it is GONE at start.
	 */
	final boolean isInTextMode() {
		return emojiconsFrameLayout.getVisibility() != View.VISIBLE ? true
				: false;
	}

	@Override
	public void onNewCircleClick() {
	}

	String[] actions;

	/**
	 * Highlights the dropdown title and opens the menu; the popup's dismiss listener removes the
	 * highlight again.
	 */
	@Override
	public void onCircleTitleClick() {
		mActionBar.setCircleTitleSelect(true);
		createDropdownMenu();
	}

	TabsMenuAdapter menuAdapter = new TabsMenuAdapter(this);
	IcsListPopupWindow tabsPop;

	/**
	 * Builds a new popup on each title tap and centres it under the title: with a 300 px title and
	 * a 200 px menu, the offset is (300 - 200) / 2 = 50 px, and it turns negative when the menu is
	 * wider than the title.
	 */
	public void createDropdownMenu() {
		tabsPop = new IcsListPopupWindow(this);

		int menuWidth = getResources().getDimensionPixelSize(R.dimen.tabs_pop_menu_width);
		tabsPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_background));
		tabsPop.setContentWidth(menuWidth);
		menuAdapter.setData(actions);
		tabsPop.setAnchorView(mActionBar.getCircleTitleView());
		int xOff = mActionBar.getCircleTitleView().getWidth();
		xOff = (xOff - tabsPop.getContentWidth()) / 2;
		tabsPop.setHorizontalOffset(xOff);
		tabsPop.setAdapter(menuAdapter);
		tabsPop.setOnItemClickListener(tabsItemClick);
		tabsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mActionBar.setCircleTitleSelect(false);
			}
		});
		tabsPop.setModal(true);
		tabsPop.show();
		// The divider height is set on the popup's list view after show().
		tabsPop.getListView().setDividerHeight(1);
	}

	/**
	 * Shows the chosen label as the title and stores its index as logType; shareSend and
	 * checkShareContentIsNotEmpty send that value for work subtype 1.
	 */
	AdapterView.OnItemClickListener tabsItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mActionBar.setCircleTitle(actions[position]);
			// position follows MENU_SEND_LOG_DAY / WEEK / MONTH
			logType = position;
			tabsPop.dismiss();
		}
	};

	/**
	 * Remote SIP service, null until the binding in initData connects; sendMessage checks it
	 * before sending.
	 */
	protected ISipService service;

	protected ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ISipService.Stub.asInterface(binder);
		}
	};

	/**
	 * Releases the binding made in initData.
	 */
	@Override
	protected void onDestroy() {
		unbindService(connection);

		super.onDestroy();
	}

	/**
	 * Action-bar send button: every send goes through shareSend.
	 */
	@Override
	public void customAddButtonCallBack() {
		shareSend();
	}

	/**
	 * Add-approver send. For subtypes 1 to 3 the current user may not be an approver, and an empty
	 * approver list stops with a subtype-specific toast. Other subtypes continue with no
	 * approvers. The request carries shareId as flowId, the org flag, the picked persons and
	 * groups, and the approvers. A successful call with errorCode 0 returns RESULT_OK and closes
	 * the screen; a non-zero code shows a toast; when isSuccess is false nothing is shown.
	 */
	private void sendApproveAddPerson() {
		if ((type == 2
				|| type == 3
				|| type == 1) && !isKeyBack) {
			// 不能添加自己审批
			if (toApproversId.contains(mUserName)) {
				ToastHelper.show(this,
						getString(R.string.String_addapprove_person_error), Toast.LENGTH_SHORT);
				return;
			}
		}
		if (toApproversId == null || toApproversId.size() == 0) {
			switch (type) {
			case 2:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_leave_approve_no_approvers), Toast.LENGTH_SHORT);
				return;
			case 3:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_repair_no_approvers), Toast.LENGTH_SHORT);
				return;
			case 1:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_report_no_approvers), Toast.LENGTH_SHORT);
				return;
			}
		}

		AddPersonRequest addPersonRequest = new AddPersonRequest();
		addPersonRequest.flowId = shareId;

		int size = 0;
		if (mSelectedGroupIDS != null) {
			size += mSelectedGroupIDS.size();
		}

		if (mSelectedIds != null) {
			size += mSelectedIds.size();
		}

		addPersonRequest.toOrg = isToOrg;
		if (size > 0) {
			if (mSelectedIds != null && mSelectedIds.size() > 0) {
				addPersonRequest.toPersons = mSelectedIds
						.toArray(new String[mSelectedIds.size()]);
			}
			if (mSelectedGroupIDS != null && mSelectedGroupIDS.size() > 0) {
				addPersonRequest.toGroups = mSelectedGroupIDS
						.toArray(new String[mSelectedGroupIDS.size()]);
			}
		}
		if (toApproversId != null && toApproversId.size() > 0) {
			addPersonRequest.toApprovers = toApproversId
					.toArray(new String[toApproversId.size()]);
		}
		hasReturnFailure = false;
		CircleOrWorkDataEM cirOrWorkDataEM = CircleOrWorkDataEM
				.getInstance();
		cirOrWorkDataEM.addWorkPerson(this, addPersonRequest,
				new CircleOrWorkDataEM.DoCircleOrWorkCallback<CircleCommentAdd>(){

					@Override
					public void onResponse(boolean isSuccess, CircleCommentAdd result) {
						if (isSuccess) {
							if (result.errorCode == 0) {
								setResult(RESULT_OK);
								finish();
							} else {
								ToastHelper.show(WriteShareActivity.this, R.string.share_fialed, Toast.LENGTH_SHORT);
							}
						}
					
					}

				});
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	final void shareSend() {
		InputMethodUtils.hideSoftInput(this, mShareEditor);

		if (isAddApprovePerson) {// 添加审批人
			sendApproveAddPerson();
		} else {
			if (checkShareContentIsNotEmpty()) {
				MobclickAgent.onEvent(WriteShareActivity.this, "sendShare");
				String mShareStr = mShareEditor.getText().toString();
				StringBuffer bodyText = new StringBuffer(mShareStr);
				if (((key_circle_or_work == 4 && type == 1) || (!TextUtils.isEmpty(mShareStr))) && !TextUtils.isEmpty(scopeName)) {
					bodyText.append("\n");
					bodyText.append("\n");
				}

				if (!TextUtils.isEmpty(scopeName)) {
					bodyText.append("@").append(scopeName);
				}
				// Both request types are filled on every send; publishCircleOrWork receives
				// key_circle_or_work along with both requests, and publishData adds the uploaded
				// files to both later.
				circleRequest = new NCircleNews$RequestPublish();
				workRequest = new NWorkNews.RequestPublish();

				circleRequest.content = bodyText.toString();
				workRequest.content = bodyText.toString();
				circleRequest.type = type > -1 ? type : 0;
				workRequest.type = type > -1 ? type : 0;

				int size = 0;
				if (mSelectedGroupIDS != null) {
					size += mSelectedGroupIDS.size();
				}

				if (mSelectedIds != null) {
					size += mSelectedIds.size();
				}

				if (key_circle_or_work == 4 && type == 1) {
					workRequest.logType = logType;
				}
				// Recipient rules: an org-wide choice sets toOrg on both requests. Circle subtypes
				// 1 and 2 with nothing picked fall back to org-wide on the circle request only.
				// Otherwise the picked persons and groups are copied to both requests as arrays.
				if (isToOrg) {
					circleRequest.toOrg = true;
					workRequest.toOrg = true;
				} else {
					if (key_circle_or_work == 3 && (type == 1 || type == 2) && size == 0) {
						circleRequest.toOrg = true;
					} else {
						if (size > 0) {
							if (mSelectedIds != null && mSelectedIds.size() > 0) {
								circleRequest.toPersons = mSelectedIds
										.toArray(new String[mSelectedIds.size()]);
								workRequest.toPersons = mSelectedIds
										.toArray(new String[mSelectedIds.size()]);
							}
							if (mSelectedGroupIDS != null && mSelectedGroupIDS.size() > 0) {
								circleRequest.toGroups = mSelectedGroupIDS
										.toArray(new String[mSelectedGroupIDS.size()]);
								workRequest.toGroups = mSelectedGroupIDS
										.toArray(new String[mSelectedGroupIDS.size()]);
							}
						}
					}

				}
				// Approvers are set only on the work request.
				if (toApproversId != null && toApproversId.size() > 0) {
					workRequest.toApprovers = toApproversId
							.toArray(new String[toApproversId.size()]);
				}
				// Warns when the whole trimmed text is a single web URL and nothing else is
				// attached in circle mode, where mImageData.size() == 1 means only the add cell is
				// present. The check runs only on API 8 and later; below that isMessageMatch stays
				// false and the post is published directly.
				boolean isMessageMatch = false;
				if (Compatibility.isCompatible(8)) {
					isMessageMatch = Pattern.matches(Patterns.WEB_URL
							.pattern(), mShareStr.trim());
				}
				if (mImageData.size() == 1 && isMessageMatch && TextUtils.isEmpty(mCurrentVideoPath)
						&& locationMsg == null && audioMessage == null && dailyAttachment == null
						&& netDiskMessage == null && key_circle_or_work == 3) {
					Log.debug(THIS_FILE, "mShareStr " + mShareStr);
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WriteShareActivity.this);
						builder.setMessage(R.string.str_dialog_alert_has_url_content).setPositiveButton(
								R.string.str_has_add_share_in_dialog,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										publishNews();
									}
								}).setNegativeButton(R.string.str_cancel_add_share,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = null;
						alert = builder.create();
						if (alert != null) {
							alert.show();
						}
					} catch (Exception e) {
						Log.error(THIS_FILE, "parse failed cause " + e.toString());
					}
				} else {
					publishNews();
				}
			}
		}
	}
 
	/**
	 * Rebuilt in each shareSend and completed in publishData once the upload returns.
	 */
	NCircleNews$RequestPublish circleRequest = null;
	NWorkNews.RequestPublish workRequest = null;

	/**
	 * Uploads off the UI thread. Each publish starts its own HandlerThread; WorkerHandler handles
	 * the single message, quits the looper so the thread ends, and hands the result back on the UI
	 * thread.
	 */
	public void dealWithData(final String userName, final String passWord,
			final CircleAttachment circleAttachment) {
   
		HandlerThread workerThread = new HandlerThread("CricleDataAsyncWorker");
		workerThread.start();
        WorkerHandler workerHandler = new WorkerHandler(this, workerThread.getLooper());
        WorkerArgs obj = new WorkerArgs();
        obj.userName=userName;
        obj.passWord=passWord;
        obj.circleAttachment=circleAttachment;
        Message msg=workerHandler.obtainMessage();
        msg.obj=obj;
        workerHandler.sendMessage(msg);
		
	}

	/**
	 * Runs on the UI thread with the attachment string returned by the upload, sent as a
	 * one-element files array on both requests. A null response or a non-zero errorCode shows a
	 * toast and keeps the screen open. errorCode 0 notifies approvers with the new id, returns
	 * RESULT_OK and finishes. Each branch dismisses the wait dialog opened by publishNews;
	 * isSuccess is not consulted.
	 */
	final void publishData(String atthment) {
		List<String> files = new ArrayList<String>();
		files.add(atthment);
		circleRequest.files = files.toArray(new String[files.size()]);
		workRequest.files = files.toArray(new String[files.size()]);
		hasReturnFailure = false;
		CircleOrWorkDataEM cirOrWorkDataEM = CircleOrWorkDataEM
				.getInstance();
		cirOrWorkDataEM.publishCircleOrWork(
				key_circle_or_work, this, circleRequest,
				workRequest, 
				new CircleOrWorkDataEM.DoCircleOrWorkCallback<CircleCommentAdd>() {
					@Override
					public void onResponse(boolean isSuccess,
							CircleCommentAdd requestPublish) {

						if (requestPublish == null) {
							ToastHelper.show(WriteShareActivity.this,
									getString(R.string.share_circle_statistics_failed), Toast.LENGTH_SHORT);
							mProgressDialog.dismiss();
						} else {
							if (requestPublish.errorCode == 0) {
								sendMessage(requestPublish.id);
								setResult(RESULT_OK);
								mProgressDialog.dismiss();
								finish();
							} else {
								ToastHelper.show(WriteShareActivity.this,
										getString(R.string.share_fialed), Toast.LENGTH_SHORT);								
								mProgressDialog.dismiss();
							}
						}

					}
				});
	}

	boolean hasReturnFailure = false;

	/**
	 * Shows the wait dialog before the upload starts, then bundles every attachment into one
	 * CircleAttachment. A VideoMessage is built even when no video was recorded, with a null path
	 * and 0 seconds.
	 */
	final void publishNews() {
		sendingShareDialog();
		ArrayList<ImageUtil> uploadImages = new ArrayList<ImageUtil>(mImageData);
		if (uploadImages.size() > 0) {
			// Strip the trailing add-cell, which has no local path, so it is not uploaded as an
			// image. The size-1 checks elsewhere rely on that cell staying in mImageData.
			CircleUtil lastImageData = uploadImages.get(uploadImages.size() - 1);
			if (lastImageData instanceof ImageUtil && ((ImageUtil) lastImageData).getLocalImagePath() == null) {
				uploadImages.remove(uploadImages.size() - 1);
			}
		}
		CircleAttachment circleAttachment = CircleJsonHelper
				.toCircleAttachment(locationMsg, audioMessage,
						new VideoMessage().setSeconds(mCurrentVideoSeconds).setVideo(mCurrentVideoPath),
						uploadImages, null, dailyAttachment, netDiskMessage);
		dealWithData(mUserName, mPassword, circleAttachment);
	}


	/**
	 * Sends the approval notice through the SIP service as "text/approve", skipped while the
	 * service is unbound. For subtype 1 the content and keyType come from the summary and plan:
	 * both filled gives the summary with keyType 2, plan only gives the plan with 1, summary only
	 * gives the summary with 0, and neither leaves content unset. Other subtypes use a single
	 * text. Content is then cut to 50 characters.
	 */
	final void sendMessage(String id) {
		if (service != null) {
			if (toApproversId != null) {
				try {
					ApproveMessage message = new ApproveMessage();
					message.type = type;
					message.circleId = id;

					// In add-approver mode the text comes from the intent's workDailyInfo or
					// workContent; otherwise it comes from the editors on screen.
					if (isAddApprovePerson) {
						message.logType = workLogType;
						if (type == 1
								&& workDailyInfo != null) {
							if (!TextUtils.isEmpty(workDailyInfo.getSummary())
									&& !TextUtils.isEmpty(workDailyInfo
											.getPlan())) {
								message.content = workDailyInfo.getSummary();
								message.keyType = 2;
							} else if (TextUtils.isEmpty(workDailyInfo
									.getSummary())
									&& !TextUtils.isEmpty(workDailyInfo
											.getPlan())) {
								message.content = workDailyInfo.getPlan();
								message.keyType = 1;
							} else if (!TextUtils.isEmpty(workDailyInfo
									.getSummary())
									&& TextUtils.isEmpty(workDailyInfo
											.getPlan())) {
								message.content = workDailyInfo.getSummary();
								message.keyType = 0;
							}
						} else {
							message.content = workContent;
						}
					} else {
						message.logType = logType;
						if (type == 1) {
							if (!TextUtils.isEmpty(mShareEditorNow.getText().toString())
									&& !TextUtils.isEmpty(mShareEditorNext.getText().toString())) {
								message.content = mShareEditorNow.getText().toString();
								message.keyType = 2;
							} else if (TextUtils.isEmpty(mShareEditorNow.getText().toString())
									&& !TextUtils.isEmpty(mShareEditorNext.getText().toString())) {
								message.content = mShareEditorNext.getText().toString();
								message.keyType = 1;
							} else if (!TextUtils.isEmpty(mShareEditorNow.getText().toString())
									&& TextUtils.isEmpty(mShareEditorNext.getText().toString())) {
								message.content = mShareEditorNow.getText().toString();
								message.keyType = 0;
							}
						} else {
							message.content = mShareEditor.getText().toString();
						}

					}
					if (!TextUtils.isEmpty(message.content) && message.content.length() > MAX_MSG_CONTENT_LENGHT) {
						message.content = message.content.substring(0, MAX_MSG_CONTENT_LENGHT);
					}

					String textMessage = JsonHelper.toJson(message);
					// Without a group, one message goes to each approver's URI; with a group, a
					// single message goes to the group URI. A RemoteException stops the remaining
					// sends, because the whole loop sits inside the try.
					if (TextUtils.isEmpty(groupId)) {
						for (int index = 0; index < toApproversId.size(); index++) {
							String number = SipUri.getSipUriByUserName(account, toApproversId.get(index));
							service.sendMessage(textMessage, number, account.id, "text/approve", null, 0);
						}
					} else {
						String number = SipUri.getSipUriByUserName(account, groupId);
						service.sendMessage(textMessage, number, account.id, "text/approve", null, 0);
					}
				} catch (RemoteException e) {
					Log.error(THIS_FILE, "Not able to send message");
				}

			}
		}
	}

	/**
	 * Bottom sheet for adding media. It is 96% of the screen width, so a 1080 px screen gives
	 * (int) 1036.8 = 1036 px. The video button appears only when SightVideoDebugConfig.BOOL is
	 * true. Camera and gallery dismiss the sheet before launching their pickers.
	 */
	@Override
	public void getCustomPickUpImageDialog() {
		mPickUpImageDialog = new Dialog(this, R.style.DialogFullscreen);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share_edit_publish_dialog, null, false);

		mTakePhotoBtn = (Button) layout.findViewById(R.id.btn_take_photo);
		mGalleryBtn = (Button) layout.findViewById(R.id.btn_select_gallery);
		mCancelBtn = (Button) layout.findViewById(R.id.btn_cancel_pickup);
		Button btCameraVideo = (Button) layout.findViewById(R.id.btn_camera_video);

        if (SightVideoDebugConfig.BOOL) {
			btCameraVideo.setVisibility(View.VISIBLE);
		}

		mPickUpImageDialog.setContentView(layout, new WindowManager.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		WindowManager.LayoutParams wl = mPickUpImageDialog.getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int W = dm.widthPixels;
        final double KEEP_SCALE = 0.96;
		int keepWidth = (int) (W * KEEP_SCALE);

		wl.width =  keepWidth;
		mPickUpImageDialog.show();
		mPickUpImageDialog.setCanceledOnTouchOutside(true);

		mTakePhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickUpImageDialog.dismiss();
				getTakePhoto();
			}
		});

		mGalleryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickUpImageDialog.dismiss();
				getGalleryAction();
			}
		});

		// The recorder overlay is created on first use, added full-size to the root layout and
		// shown with a preview. Its callback stores the video path and length, shows the video and
		// its cancel icon, then destroys and removes the overlay so the next recording creates a
		// fresh one.
		btCameraVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickUpImageDialog.dismiss();
				if (mSightVideoPluginContainerView == null) {
					mSightVideoPluginContainerView = new SightVideoPluginContainerViewPlus(WriteShareActivity.this);
					mSightVideoPluginContainerView.setShowCompareView(false);
					mSightVideoPluginContainerView.setWriteShareActivity(true);

					RelativeLayout.LayoutParams src = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					src.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					src.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mRootView.addView(mSightVideoPluginContainerView, src);
				}

				if (mSightVideoPluginContainerView.getVisibility() != View.VISIBLE) {
					mSightVideoPluginContainerView.showPreview();
					mSightVideoPluginContainerView.setVisibility(View.VISIBLE);
				}

				// called when the recorded video is handed back
				mSightVideoPluginContainerView.setOnStartListener(new SightVideoPluginContainerViewPlus.onStartListener() {

					@Override
					public void action(String path, int second, boolean isTodestroy) {
						mCurrentVideoPath = path;
						mCurrentVideoSeconds = second;
						mVideoView.setDataSource(path);
						img_video_cancle.setVisibility(View.VISIBLE);
						mSightVideoPluginContainerView.destroy();
						mSightVideoPluginContainerView.setVisibility(View.GONE);
						mRootView.removeView(mSightVideoPluginContainerView);
						mSightVideoPluginContainerView = null;
					}
				});
			}
		});

		// Removing the video clears the path and length, so checkShareContentIsNotEmpty and
		// publishNews see no video, and shows the record panel again. This listener is attached
		// only when the sheet opens; until then the cancel icon stays hidden.
		img_video_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentVideoPath = null;
				mCurrentVideoSeconds = 0;
				img_video_cancle.setVisibility(View.GONE);
				findViewById(R.id.llyt_record_panel).setVisibility(View.VISIBLE);
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickUpImageDialog.dismiss();
			}
		});

		// While the sheet is up, the emoji panel and keyboard are closed so they do not sit above
		// it.
		if (mPickUpImageDialog.isShowing()) {
			hideSmileGridAndSoftInput();
		}
	}
	SightVideoPluginContainerViewPlus mSightVideoPluginContainerView;
	SightVideoDisplayView mVideoView;
	String mCurrentVideoPath;
	int mCurrentVideoSeconds;

	/**
	 * Forwards lifecycle calls to the recorder overlay when it exists, so the camera preview can
	 * resume and pause with the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mSightVideoPluginContainerView != null) {
			mSightVideoPluginContainerView.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mSightVideoPluginContainerView != null) {
			mSightVideoPluginContainerView.onPause();
		}
		// Pauses any video playing in the display view when the screen leaves the foreground.
		SightVideoDisplayView.pauseCurrentVideo();
	}
	/**
	 * Sends the camera app a new file in the circle directory, named from System.nanoTime() with a
	 * ".jdat" extension, and creates the circle and image directories first. If no app can take
	 * the intent, a toast is shown instead.
	 */
	final void getTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		FileUtils.createDirIfNotExist(CustomDistribution.getCircleDir());
		FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
		mOutPutImageFileUri = Uri.fromFile(new File(CustomDistribution.getCircleDir() + File.separator + System.nanoTime() + ".jdat"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutImageFileUri);

		try {
			startActivityForResult(intent, PICKUP_FROM_TAKE_PHOTO_URI);
		} catch (Exception e) {
			ToastHelper.show(this, R.string.record_error_no_device, Toast.LENGTH_LONG);
		}

	}

	/**
	 * Requests only the slots still free; see MAX_IMAGES_COUNT for a worked count.
	 */
	final void getGalleryAction() {
		int choosePhotoSize = MAX_IMAGES_COUNT - mImageData.size() + 1;
		Intent intent = new Intent(this, ImageChooserActivity.class).putExtra("bundle_key_choose_max_count",
				choosePhotoSize);
		startActivityForResult(intent, PICKUP_FROM_GALLERY_URI);
	}

	/**
	 * Inserts before the trailing add cell at index size - 1, so mImageData must not be empty;
	 * initData seeds it for that reason.
	 */
	private void addLocalImage(String path) {
		ImageUtil imageInfo = new ImageUtil(path, null);
		mImageData.add(mImageData.size() - 1, imageInfo);
		mPickUpImageAdapter.setImageData(mImageData);
	}

	/**
	 * Handles every picker result, then, for all codes except share scope, enforces the nine-image
	 * limit by trimming a tenth entry. Finally it passes the result to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICKUP_FROM_TAKE_PHOTO_URI:
			switch (resultCode) {
			case RESULT_OK:
				if (mOutPutImageFileUri != null) {
					String path = mOutPutImageFileUri.toString().split("\\//")[1];
					Log.debug(THIS_FILE, "onActivityResult:imgPath=" + path);
					// pickUpImageFromCamera is given a 640000-pixel limit. When it returns false, the
					// photo is not added and a toast is shown.
					if (PickUpImageUtils.pickUpImageFromCamera(this, path, data, MAX_NUM_PIXELS)) {
						addLocalImage(path);
					} else {
						ToastHelper.show(this, R.string.big_pic_highdpl, Toast.LENGTH_LONG);
					}
				}
				break;
			}
			break;
		// Each selected image whose file exists is inserted before the add cell; each missing file
		// produces its own toast.
		case PICKUP_FROM_GALLERY_URI:
			switch (resultCode) {
			case RESULT_OK:
				List<ImageUtil> imgList = ImageChooserActivity.parseImageUtils(data,
						"selected_image_list");
				for (ImageUtil imageInfo : imgList) {
					if (imageInfo.isLocalImageExist()) {
						addLocalImage(imageInfo.getLocalImagePath());
					} else {
						ToastHelper.show(this, R.string.big_pic_highdpl, Toast.LENGTH_LONG);
					}

				}
				break;
			}

			break;

		// The photo viewer returns with RESULT_CANCELED and the images still kept, and the grid is
		// rebuilt from that list. The add cell is appended only when fewer than nine images
		// remain, so with nine the grid has no add slot.
		case PICKUP_FROM_DELETING:
			if (resultCode == RESULT_CANCELED) {
				int size = mImageData != null ? mImageData.size() : 0;
				if (size > 0) {
					mImageData.clear();
					int toShow = 0;
					List<ImageUtil> imgList = ImageChooserActivity.parseImageUtils(data,
							"image_list");
					for (ImageUtil imageInfo : imgList) {
						if (imageInfo.isLocalImageExist()) {
							mImageData.add(imageInfo);
							toShow++;
						} else {
							ToastHelper.show(this, R.string.big_pic_highdpl, Toast.LENGTH_LONG);
						}
					}
					if (toShow < MAX_IMAGES_COUNT) {
						mImageData.add(new ImageUtil());
					}
					mPickUpImageAdapter.setImageData(mImageData);
				}
			}
			break;

		case PICKUP_FROM_LOCATION:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					// The picked location replaces any earlier one and its address is shown on the
					// location row.
					locationMsg = (LocationMessage) data.getExtras().getSerializable("key_location_message");
					mLocationTv.setText(locationMsg.getAddress());
				}
				break;
			}
			break;
		// Any picker return clears groupId, so sendMessage then addresses individual approvers;
		// the approver list and label change only when at least one id was selected.
		case GET_APPROVER:
			if (data != null) {
				groupId = null;
				String[] ids = PickContactsOrGroups.getSelectedContactIds(data);
				if (ids != null && ids.length > 0) {
					toApproversId = Arrays.asList(ids);
					toApproversName = ContactTools.getDisplayNames(this, toApproversId);
					mTvPerson.setText(toApproversName);
				}
			}
			break;
		// Only the first returned file is attached; its source is recorded as 2 for the message.
		case PICKUP_NET_DISK_FILE:
			if (resultCode == RESULT_OK) {
				ArrayList<ICloudFileInformation> files = data
						.getParcelableArrayListExtra("FILES");
				data.getIntExtra("FROM", 2);
				if (files != null && files.size() > 0) {
					file_tv.setText(files.get(0).getDisplayName(this));
					netDiskMessage = new NetDiskMessage();
					netDiskMessage.fileName = files.get(0).getDisplayName(this);
					netDiskMessage.fileSize = files.get(0).getSize();
					netDiskMessage.url = files.get(0).getUrl(this);
					netDiskMessage.from = 2;
					img_file_right_arrow.setVisibility(View.GONE);
					img_file_right_cancle.setVisibility(View.VISIBLE);
				}
			}
			break;

		// Replaces the share scope wholesale. The display names become scopeName, which shareSend
		// appends as "@name". The arrow icon reflects whether specific persons or groups are
		// picked, and an org-wide choice shows the org label instead.
		case REQUEST_CODE_SHARE_TO:
			if (data != null) {
				isToOrg = data.getBooleanExtra("key_to_org", false);
				scopeName = data.getStringExtra("key_display_names");
				mTvShareTo.setText("" + data.getStringExtra("key_display_names"));
				mSelectedGroupIDS = data.getStringArrayListExtra("key_group_ids");
				mSelectedIds = data.getStringArrayListExtra("key_contacts_ids");
				groupNameList = data.getStringArrayListExtra("key_group_names");

				Log.info(THIS_FILE, "isToOrg: "+isToOrg+"--scopeName: "+scopeName+"--mSelectedGroupIDS: "+mSelectedGroupIDS.size()+"--groupNameList: "+groupNameList.size()+"--mSelectedIds: "+mSelectedIds.size());
				int size = 0;
				if (mSelectedGroupIDS != null) {
					size += mSelectedGroupIDS.size();
				}
				if (mSelectedIds != null) {
					size += mSelectedIds.size();
				}
				
				if (isToOrg) {
					mTvShareTo.setText(R.string.string_share_to_org);
					mIvShare.setImageResource(R.drawable.share_to_arrow1);
				} else {
					if (size == 0) {
						mTvShareTo.setText("");
						mIvShare.setImageResource(R.drawable.share_to_arrow1);
					} else {
						mIvShare.setImageResource(R.drawable.share_to_arrow2);
					}
				}
				mTvShareTo.setVisibility(View.GONE);
				mTvShareTo.setVisibility(View.VISIBLE);
				
			}
			break;
		}

		// A tenth entry appears when a ninth image lands before the add cell (nine images plus the
		// cell). Removing the last entry drops the add cell and shows the limit toast; for
		// example, eight images plus the cell, plus one camera photo, makes ten, which drops to
		// nine with no add slot.
		if (REQUEST_CODE_SHARE_TO!= requestCode) {
		
			if (mImageData != null) {
				if (10 == mImageData.size()) {
					mImageData.remove(mImageData.size() - 1);
					ToastHelper.show(this, R.string.image_max, Toast.LENGTH_SHORT);
				}
				mPickUpImageAdapter.setImageData(mImageData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new wait dialog for each publish; publishData or the worker's failure path dismisses it.
	 */
	private void sendingShareDialog() {
		mProgressDialog = new WaitDialog(this);
		mProgressDialog.show();
	}

	/**
	 * Opens the viewer in delete mode with the paths of the picked images, leaving out the add
	 * cell since it has no path, starting at the tapped position; the kept images come back under
	 * PICKUP_FROM_DELETING.
	 */
	@Override
	public void getRemovePickedImageDialog(int pos) {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		ArrayList<String> imgList = new ArrayList<String>();
		for (CircleUtil ciclerUtil : mImageData) {
			if (ciclerUtil instanceof ImageUtil) {
				ImageUtil imgUtil = (ImageUtil) ciclerUtil;
				if (imgUtil.getLocalImagePath() != null) {
					imgList.add(imgUtil.getLocalImagePath());
				}
			}
		}
		intent.putExtra("image_deleting", true);
		intent.putExtra("image_list", imgList);
		intent.putExtra("initial_position", pos);
		startActivityForResult(intent, PICKUP_FROM_DELETING);

	}

	/**
	 * Confirming discards the draft: it clears the editors, returns RESULT_OK and finishes.
	 * Cancelling keeps the draft and closes the keyboard unless the emoji panel is showing.
	 */
	private void popExitDialog() {
		final BasicDialog exitDialog = new BasicDialog();
		exitDialog.build(this, getSupportFragmentManager());
		exitDialog.setDialogTitle(strDialogTitle);
		exitDialog.setDialogMessage(R.string.exit_share_dialog_content);
		exitDialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				mShareEditor.setText("");
				mShareEditorNext.setText("");
				mShareEditorNow.setText("");
				setResult(RESULT_OK);
				finish();
			}
		});
		exitDialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				if (emojiconsFrameLayout.getVisibility() != View.VISIBLE) {
					hideSmileGridAndSoftInput();
				}
			}
		});
		exitDialog.showDialog();
	}

	/**
	 * Back is handled here unless the recorder overlay consumes it through onPreviewExit. An open
	 * emoji panel is closed first; otherwise the screen leaves through setBackToHome. The method
	 * returns false for every key without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (mSightVideoPluginContainerView == null || !mSightVideoPluginContainerView.onPreviewExit())) {
			if (emojiconsFrameLayout.getVisibility() == View.VISIBLE) {
				hideSmileGridAndSoftInput();
			} else {
				// This flag holds only while setBackToHome checks the draft for content.
				isKeyBack = true;
				setBackToHome();
			}
		}
		return false;
	}

	/**
	 * Validates the draft and, as side effects, rebuilds dailyAttachment and audioMessage for
	 * publishNews. Work mode requires approvers for subtypes 1 to 3 and rejects the current user
	 * as an approver. Work subtype 1 needs a summary or plan; the other work subtypes need text.
	 * In circle mode an attached voice clip alone passes. With isKeyBack set the toasts are
	 * skipped and the result only says whether the draft has content: for example, an empty work
	 * subtype-2 draft returns false, so Back finishes without asking.
	 */
	private boolean checkShareContentIsNotEmpty() {
		// approver required 
		if (key_circle_or_work == 4 && (toApproversId == null || toApproversId.size() == 0) && !isKeyBack) {
			switch (type) {
			case 2:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_leave_approve_no_approvers), Toast.LENGTH_SHORT);
				return false;
			case 3:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_repair_no_approvers), Toast.LENGTH_SHORT);
				return false;
			case 1:
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_report_no_approvers), Toast.LENGTH_SHORT);
				return false;
			}
		}
		if (key_circle_or_work == 4 && (type == 2
				|| type == 3
				|| type == 1) && !isKeyBack
				&& toApproversId.contains(mUserName)){
			ToastHelper.show(this,
					getString(R.string.String_addapprove_person_error), Toast.LENGTH_SHORT);
			return false;
		} else {

			String shareSttr = "";
			dailyAttachment = null;
			if (key_circle_or_work == 4 && type == 1) {
				// model class
				if (!TextUtils.isEmpty(mShareEditorNow.getText().toString()
						.trim())
						|| !TextUtils.isEmpty(mShareEditorNext.getText()
								.toString().trim())) {
					// This is the only place dailyAttachment is built. It is built only when the
					// summary or the plan has non-blank text, so a null value later means the
					// daily log is empty.
					dailyAttachment = new DailyAttachment();
					dailyAttachment.setSummary(mShareEditorNow.getText()
							.toString().trim());
					dailyAttachment.setPlan(mShareEditorNext.getText()
							.toString().trim());
					dailyAttachment.setType(logType);
				}
			} else {
				shareSttr = mShareEditor.getText().toString().trim();
			}
			if (key_circle_or_work == 4 && !isKeyBack
					&& (type == 1 && dailyAttachment==null || type != 1 && TextUtils.isEmpty(shareSttr))) {
				ToastHelper.show(this,
						getString(R.string.str_write_share_alert_need_share_content), Toast.LENGTH_SHORT);
				return false;
			} else {
				// The voice clip is re-read from the record fragment on each check, so removing it
				// there clears audioMessage on the next send.
				audioMessage = null;
				if (mVoiceRecordFragment.hasAudioAttached()) {

					audioMessage = new AudioMessage();
					audioMessage.setBody(mVoiceRecordFragment.getAudioFilePath());
					audioMessage.setData((int) mVoiceRecordFragment.getTimeInterval());
					if (this.key_circle_or_work == 3) {
						return true;
					}
				}

				// A circle draft with no text, no voice, only the add cell and no video is
				// rejected with a toast when sending.
				if (key_circle_or_work == 3
						&& TextUtils.isEmpty(shareSttr)
						&& audioMessage == null && mImageData.size() == 1
						&& TextUtils.isEmpty(mCurrentVideoPath) && !isKeyBack) {
					ToastHelper.show(this,
							getString(R.string.str_write_share_alert_need_share_content), Toast.LENGTH_SHORT);
					return false;
				}
				// Passes when there is a daily log, any non-blank text, or, in circle mode, at
				// least one picked image. Failing that, a recorded video passes, and circle
				// subtype 1 also accepts a location or a voice clip.
				if (dailyAttachment != null ||
						!TextUtils.isEmpty(shareSttr) || !""
						.equals(shareSttr) || key_circle_or_work == 3
						&& mImageData.size() > 1 ||
						shareSttr.length() > 0) {
					return true;
				} else if (!TextUtils.isEmpty(mCurrentVideoPath)) {
					return true;
				} else if (key_circle_or_work == 3 && type == 1) {
					if (locationMsg != null || audioMessage != null) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}

			}
		}
	}

	/**
	 * A press on the background, outside any child that takes the touch, closes the emoji panel
	 * and the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideSmileGridAndSoftInput();
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Resets the smile icon and hides the panel; the keyboard is hidden through mShareEditor,
	 * which is the single editor.
	 */
	final void hideSmileGridAndSoftInput() {

		mSmileButton.setBackgroundResource(R.drawable.btinputkeyboard);
		InputMethodUtils.hideSoftInput(this, mShareEditor);
		emojiconsFrameLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs the content check with isKeyBack set by the caller, then clears the flag so a later
	 * send validates normally. A draft with content asks before leaving; an empty one finishes at
	 * once.
	 */
	final void setBackToHome() {
		boolean hasContent = checkShareContentIsNotEmpty();
		isKeyBack = false;
		if (hasContent) {
			popExitDialog();
		} else {
			finish();
		}
	}

	/**
	 * Deletes in the same editor that showEtInputMethod would target; work subtype 1 with neither
	 * editor focused does nothing.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		if (key_circle_or_work == 3) {
			switch (type) {
			case 1:
			case 2: {
				EmojiconsFragment.backspace(mShareEditor);
			}
				break;
			}
		} else if (key_circle_or_work == 4) {
			switch (type) {
			case 1:

				if (mShareEditorNow.hasFocus()) {
					EmojiconsFragment.backspace(mShareEditorNow);
				} else if (mShareEditorNext.hasFocus()) {
					EmojiconsFragment.backspace(mShareEditorNext);
				}
				break;
			case 2:
			case 3: {
				EmojiconsFragment.backspace(mShareEditor);
			}
				break;
			}
		}

	}

	/**
	 * Inserts into the same editor that showEtInputMethod would target; combinations not listed
	 * ignore the emoji.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if (key_circle_or_work == 3) {
			switch (type) {
			case 1:
			case 2: {
				EmojiconsFragment.input(mShareEditor, emojicon);
			}
				break;

			}
		} else if (key_circle_or_work == 4) {
			switch (type) {
			case 1:

				if (mShareEditorNow.hasFocus()) {
					EmojiconsFragment.input(mShareEditorNow, emojicon);
				} else if (mShareEditorNext.hasFocus()) {
					EmojiconsFragment.input(mShareEditorNext, emojicon);
				}

				break;
			case 2:
			case 3: {
				EmojiconsFragment.input(mShareEditor, emojicon);
			}
				break;
			}
		}

	}

	/**
	 * Attachments that are null when absent. dailyAttachment and audioMessage are rebuilt on every
	 * content check; locationMsg and netDiskMessage come from their pickers, and the file's cancel
	 * icon clears netDiskMessage.
	 */
	DailyAttachment dailyAttachment = null;
	AudioMessage audioMessage = null;
	private LocationMessage locationMsg;

	NetDiskMessage netDiskMessage = null;
	/**
	 * Display names from the share-scope picker; an empty value adds no "@" suffix to the body.
	 */
	private String scopeName = "";

	/**
	 * Loads the contact row whose data1 equals groupId; setApprove starts this loader only after
	 * setting groupId.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, EduContacts.EDU_CONTACTS_URI, null,
				"data1 == ?", new String[] { groupId }, null);
	}

	/**
	 * Parses the row's members JSON and adds every member except the current user as an approver;
	 * a group of three that includes the user gives two approvers. The group name is shown only
	 * when at least one approver remains. A parse error is logged and leaves the list cleared.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		toApproversId.clear();

		if (cursor != null && cursor.moveToFirst()) {
			String id = cursor.getString(cursor.getColumnIndex("members"));
			String groupname = cursor.getString(cursor.getColumnIndex("display_name"));
			try {
				Type mListType = new TypeToken<ArrayList<GroupMember>>() {
				}.getType();
				ArrayList<GroupMember> responseModel = (ArrayList<GroupMember>) JsonHelper.parseType(id, mListType);
				if (responseModel != null && responseModel.size() > 0) {
					for (GroupMember member : responseModel) {
						if(!member.getUserName().equals(account.username)){
							toApproversId.add(member.getUserName());
						}	
					}
					if (toApproversId.size() > 0) {
						mTvPerson.setText("" + groupname);
					}
				}
			} catch (Exception e) {
				Log.error(THIS_FILE, "JSON error " + e.fillInStackTrace());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Home button: leaves the editor the way Back does, asking first when the draft has content.
	 */
	static class BackToMainTabAction extends ActionBar.AbstractAction {
		final WriteShareActivity activity;

		public BackToMainTabAction(WriteShareActivity activity) {
			super(R.drawable.common_back_icon);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			// Sets isKeyBack the same way the Back key does, so leaving shows no missing-approver
			// or empty-content toasts.
			activity.isKeyBack = true;
			activity.setBackToHome();
		}
	}

	/**
	 * Runs on the worker looper: uploads the attachments, then publishes the post with the
	 * uploaded attachment JSON on the UI thread. A failed upload (null) ends the wait with a toast.
	 */
	static class WorkerHandler extends Handler {
		final WriteShareActivity activity;

		public WorkerHandler(WriteShareActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			WorkerArgs args = (WorkerArgs) msg.obj;
			// Blocking upload on the worker thread; a null result means it failed.
			final String attachment = CircleOrWorkDataEM.getInstance().uploadAttachments(args.userName,
					args.passWord, args.circleAttachment);
			// Quitting after the single message ends this publish's worker thread.
			getLooper().quit();
			// The result goes back to the UI thread because the toast, the wait dialog and
			// publishData all touch views.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (attachment == null) {
						ToastHelper.show(activity, R.string.str_write_circle_fail, Toast.LENGTH_LONG);
						activity.mProgressDialog.dismiss();
					} else {
						activity.publishData(attachment);
					}
				}
			});
		}
	}

	/**
	 * The publish inputs handed to the worker through Message.obj.
	 */
	static final class WorkerArgs {
		public String userName;
		public String passWord;
		public CircleAttachment circleAttachment;
	}
}
