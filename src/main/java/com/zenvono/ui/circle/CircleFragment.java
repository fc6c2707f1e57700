/*
 * Shows a pull-to-refresh feed of circle posts or work items, chosen by the fragment arguments,
 * and lets the user comment on, delete, copy, forward and save attachments from those items. Each
 * resume first queries cached rows through asyncQuery, whose cursor reaches the adapter via
 * CircleDataAsyncQueryHandler, and then requests the newest page from the server through
 * CircleOrWorkDataEM. Parsed server items are passed to CircleOrWorkDataEM for storage and handed
 * to NewCircleAdapter. Paging is driven by shared flags (needMergeCircleData, needLoadOldData,
 * needToLoadOneNews, isPullUp, isPullDown) that a request sets and its completion resets. The
 * empty layout appears only when both isDataFromDBNull and isDataFromServerNull are true and the
 * fragment is not showing another user's space.
 */
package com.zenvono.ui.circle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.CustomAddButton;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.remote.circleAndWork.CircleData;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NCircleNews$Comments;
import com.zenvono.remote.circleAndWork.NCircleNews$File;
import com.zenvono.remote.circleAndWork.NCircleNews$RequestComment;
import com.zenvono.remote.circleAndWork.NCircleNews$RequestGetNews;
import com.zenvono.remote.circleAndWork.NCircleNews$RequestPublish;
import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.WorkData;
import com.zenvono.remote.disk.Disk;
import com.zenvono.service.SipService;
import com.zenvono.ui.SipHome;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.clipboard.ClipboardWrapper;
import com.zenvono.utils.edittext.EmojiconsUtils$EmojiconsFragmentImpl;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CircleFragment extends StandardVoipFragment 
					implements NewCircleAdapter$OnCircleAction, 
					NewCircleAdapter$OnCircleDataChangedListener {
	public static final String PICK_UP_ARTICLE_ID = "articleId";
	/**
	 * KEY_IS_SHARE through KEY_IS_WORK_ALL are compared with key_my_type, KEY_IS_CIRCLE and
	 * KEY_IS_WORK with key_circle_or_work, and KEY_IS_MY_SPACE and KEY_IS_OTHER_SPACE with
	 * key_my_or_other_space.
	 */
	public static final int KEY_IS_SHARE = 0;// 分享动态
	public static final int KEY_IS_MY_PUBLISH = 1;// 我发布的
	public static final int KEY_IS_MY_OPINION = 2;// 我的意见
	public static final int KEY_IS_CIRCLE = 3;// 动态
	public static final int KEY_IS_WORK = 4;// 工作
	public static final int KEY_IS_WORK_ALL = 5;// 工作
	public static final int KEY_IS_MY_SPACE = 6; // 个人空间
	public static final int KEY_IS_OTHER_SPACE = 7; // 他人空间
	
	
	public static final String KEY_ONLY_LOOK = "key_only_look";
	/**
	 * Argument keys read in onCreateView; CIRCLE_TYPE and KEY_IS_WORK_OR_CIRCLE are also used as
	 * intent extras. These statics are not final, so assigning one changes the key for every
	 * instance.
	 */
	public static String CIRCLE_TYPE = "circle_type";
	public static String UPDATE_ACTIONBAR_TITLE = "update_actionbar_title";
	public static String IS_VISIT_IN_CONTACT_DETAIL = "is_visit_in_contact_detail";
	public static String KEY_IS_MY_PUBLISH_OR_OPINION = "key_is_my_Publish_or_Opinion";
	public static String KEY_IS_WORK_OR_CIRCLE = "key_is_work_or_circle";
	public static String KEY_IS_MY_OR_OTHER_SPACE = "key_is_my_or_other_space";
	public static String PHONE_NUMBER = "phoneNumber";
	
	private static final String THIS_FILE = "CircleFragment";
	PullToRefreshListView mPullRefreshListView;
	private ListView mNewsListView;
	/**
	 * Initial backing lists given to NewCircleAdapter in attachAdapter; later data reaches the
	 * adapter through setCircleData and setWorkData.
	 */
	private List<NCircleNews$Response> mCircleItemList = new ArrayList<NCircleNews$Response>();
	private List<NWorkNews.Response> mWorkItemList = new ArrayList<NWorkNews.Response>();
	NewCircleAdapter newCircleAdapter;
	/**
	 * Built in onCreate, before any view exists, and shared with the deferred CircleFragment$13
	 * and $14 queries, which all use token 0 and no cookie.
	 */
	AsyncQueryHandler asyncQuery;
	NCircleNews$RequestGetNews requestGetNews;
	NWorkNews.RequestGetWorks requestGetWorks;
	NCircleNews$RequestPublish circleRequest;
	private TextView user_name_tv;
	private ImageView user_avatar_img;
	private long contactId;
	String contactName;
	ISipService service;
	private boolean serviceBound = false;
	/**
	 * account is refreshed by setProfile on every resume, and lastAccount keeps the previous one
	 * so a username change can be detected.
	 */
	private SipProfile account = null;
	private SipProfile lastAccount = null;
	/**
	 * Stays null until the first setProfile call; getNewsFromDb unboxes it, so setProfile has to
	 * run first, as onResume does.
	 */
	private Boolean accountHasChanged = null;
	private String mUserName = null;
	@SuppressWarnings("unused")
	private String mPassword = null;
	private Long mAcountId = null;
	LinearLayout mCommentSendLayout;
	EditText mCommentInput;
	Button mSendBtn;
	ImageView smileButton;
	private LinearLayout llyt_empty;
	/**
	 * Position and comment id remembered by placeOnClickCancelComment for the delete-comment
	 * context-menu action.
	 */
	int mPosition = 0;
	String mCommentId = null;
	private String mPublisherName = null;
	private ClipboardWrapper clipboardManager;
	PreferencesWrapper prefsWrapper;
	/**
	 * Item type filter from CIRCLE_TYPE. With -1, local queries use "type !=? " with argument
	 * "-1", and remote requests leave their type field unset.
	 */
	private int type = 0;
	private boolean needUpdateActionBarTitle = true;
	ActionBar mActionBar;
	/**
	 * needMergeCircleData makes the adapter append instead of replace, needLoadOldData allows the
	 * database fallback when an older page is empty, and needToLoadOneNews cuts that fallback to
	 * one row.
	 */
	boolean needMergeCircleData = false;
	boolean alreadyLoaded = false;
	boolean isPullDown = false;
	boolean needLoadOldData = false;
	boolean needToLoadOneNews = false;
	boolean isPullUp = false;
	/**
	 * The three mode keys come from the arguments; key_my_type defaults to 0 (KEY_IS_SHARE) and
	 * the other two to -1.
	 */
	private int key_my_type = -1;
	int key_circle_or_work = -1;
	private int key_my_or_other_space = -1;
	private String currentHeadUrl = "";
	private String currentUserName = "";
	/**
	 * Page size kept as text because it feeds both the SQL limit clause and Integer.parseInt for
	 * the request objects.
	 */
	String requestCount = "10";
	/**
	 * Both must be true for the empty layout. Each request clears isDataFromServerNull, and the
	 * cursor helpers set isDataFromDBNull.
	 */
	boolean isDataFromDBNull = false;
	boolean isDataFromServerNull = false;
	private String phoneNumber = "";
	/**
	 * Reset to false before each request that may report failure with a toast, and set to true by
	 * that request's onComplete on a non-200 status. Each callback checks it before setting it to
	 * decide whether to show the toast.
	 */
	boolean hasReturnFailure = false;
	
	private FragmentTabHost mTabHost;
	private ViewTreeObserver.OnGlobalLayoutListener tabHostLayoutLisener;;
	
	/**
	 * Holds the bound SipService interface while connected; sendMessage does nothing while service
	 * is null.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			
			service = ISipService.Stub.asInterface(binder);
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tab host is looked up in the activity and can be absent, hence the null checks here
		// and in onDestroyView.
		mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);  
		if(tabHostLayoutLisener==null){
			
		// Created once and kept in a field so that onDestroyView removes the same listener
		// instance it added.
		tabHostLayoutLisener = new ViewTreeObserver.OnGlobalLayoutListener() {  
		        @Override  
		        public void onGlobalLayout() {  
		            if(getActivity() instanceof SipHome){  
		            }  
		        }  
		  };  
		}
        if(mTabHost !=null)  
            mTabHost.getViewTreeObserver().addOnGlobalLayoutListener(tabHostLayoutLisener);  
        
		
		
		View view = inflater.inflate(R.layout.activity_circle_pull_refresh_view,
				container, false);
		//软键盘设置
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.circle_plv_news);
		mNewsListView = mPullRefreshListView.getRefreshableView();
		mCommentSendLayout = (LinearLayout) view
				.findViewById(R.id.comment_send_layout);
		mCommentInput = (EditText) view.findViewById(R.id.comment_input);
		mSendBtn = (Button) view.findViewById(R.id.send_btn);
		llyt_empty = (LinearLayout) view.findViewById(R.id.llyt_empty);
		
		emojiconsFrameLayout=(FrameLayout) view.findViewById(R.id.emojicons_frame);
		smileButton=(ImageView)view.findViewById(R.id.smile_btn);

		mActionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);

		// Missing arguments leave the defaults; phoneNumber becomes null if PHONE_NUMBER is
		// absent, because Bundle.getString returns null for a missing key.
		if (getArguments() != null) {
			type = getArguments().getInt(CIRCLE_TYPE, -1);
			key_my_type = getArguments().getInt(KEY_IS_MY_PUBLISH_OR_OPINION,
					0);
			Log.info(THIS_FILE, "key_my_type:" + key_my_type);
			key_circle_or_work = getArguments().getInt(
					KEY_IS_WORK_OR_CIRCLE, -1);
			key_my_or_other_space = getArguments().getInt(KEY_IS_MY_OR_OTHER_SPACE, -1);
			needUpdateActionBarTitle = getArguments().getBoolean(
					UPDATE_ACTIONBAR_TITLE, true);
			phoneNumber = getArguments().getString(PHONE_NUMBER);
		}
		// Only when title updates are wanted is the shared action bar reset. loadActionBar needs
		// mActionBar, found just above.
		if (needUpdateActionBarTitle) {
			loadActionBar();
		}

		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_to_refresh_report_label));
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.pull_to_refreshing_report_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.pull_release_to_refresh_report_label));
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for the newest page and replaces the list, since merging
						// is off and no lastId is sent.
						needMergeCircleData = false;
						isPullDown = true;
						isPullUp = false;
						getNewsFromRemote(null, null);

					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						Log.debug(THIS_FILE, "onPullUpToRefresh");

						Log.debug(THIS_FILE, "onPullUpToRefresh");
						// The adapter's last id is the paging cursor for older items. If it is
						// null, or the mode is neither circle nor work, no request is made.
						String lastId = "";
						if (key_circle_or_work == KEY_IS_CIRCLE) {
							lastId = newCircleAdapter.getLastIdOfCircleData();
						} else if (key_circle_or_work == KEY_IS_WORK) {
							lastId = newCircleAdapter.getLastIdOfWorkData();
						}
						if (lastId != null) {
							// isDataFromDBNull is cleared so that an empty older page does not
							// switch the list to the empty layout.
							needMergeCircleData = true;
							needLoadOldData = true;
							isPullUp = true;
							isDataFromDBNull = false;
							getNewsFromRemote(lastId, null);
						}

					}

				});
		mNewsListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					// 滚动状态改变时调用
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						Log.debug(THIS_FILE, "view.getLastVisiblePosition()"
								+ "-->" + view.getLastVisiblePosition()
								+ "----view.getCount() - 1" + "-->"
								+ (view.getCount() - 1));
						// Reaching the last row starts loading older items: with getCount() 12,
						// showing position 11 switches to PULL_FROM_END and calls setRefreshing,
						// which leads to onPullUpToRefresh. stopRefreshAnimation switches the mode
						// back.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							mPullRefreshListView.setRefreshing();
						}
					}

					// 滚动时调用
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The row is cast by mode; in any other mode type stays -1 and articleId stays
				// empty in the intent.
				int type = -1;
				String articleId = "";
				if (key_circle_or_work == KEY_IS_WORK) {
					NWorkNews.Response response = (NWorkNews.Response) parent
							.getItemAtPosition(position);
					type = response.type;
					articleId = ""+response.id;
				} else if (key_circle_or_work == KEY_IS_CIRCLE) {
					NCircleNews$Response response = (NCircleNews$Response) parent
							.getItemAtPosition(position);
					type = response.type;
					articleId = ""+response.id;
				}
				Intent intent = new Intent(getActivity(),
						ShareInfoActivity.class);
				intent.putExtra(PICK_UP_ARTICLE_ID,
						articleId);
				intent.putExtra("type", type);
				intent.putExtra(KEY_IS_WORK_OR_CIRCLE,key_circle_or_work);
				getActivity().startActivity(intent);
			}
		});

		// The helper coordinates list scrolling with the comment bar, emoji panel and keyboard.
		// listener is the OnCircleDataChangedListener passed to the adapter by getACircleData and
		// getAWorkData.
		mScrollingHelper=new ListViewScrollingWithIMEHelper(getActivity(), mNewsListView, mCommentSendLayout,emojiconsFrameLayout, null);
		listener=this;
		
		return view;
	}
	/**
	 * Clears the actions and hides the custom button titles. Only the my-space and other-space
	 * modes set a title and a back button here.
	 */
	private void loadActionBar(){
		mActionBar.removeAllActions();
		mActionBar.setDisplayTitleEnabled(true);
		mActionBar.setDisplayCustomTitleThreeBtnEnabled(false);
		mActionBar.setDisplayCustomTitleTwoBtnEnabled(false);
		if (key_my_or_other_space == KEY_IS_MY_SPACE) {
			mActionBar.setProgressBarVisibility(View.VISIBLE);
			mActionBar.setTitle(getString(R.string.my_space));
			BackToMine();
		}else if (key_my_or_other_space == KEY_IS_OTHER_SPACE) {
			mActionBar.setTitle(getString(R.string.Other_space));
			mActionBar.setProgressBarVisibility(View.VISIBLE);
			BackToMine();
		}
	}
	
	/**
	 * Installs a home action that finishes the hosting activity.
	 */
	private void BackToMine(){
		mActionBar.setHomeAction(new ActionBar.CustomAddButton(
				R.drawable.ic_top_bar_back) {
			@Override
			public void performAction(View view) {
				getActivity().finish();
			}
		});
	}

	/**
	 * attachAdapter runs here, after onCreateView has read the arguments it copies into the
	 * adapter and before onResume calls setProfile on that adapter.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachAdapter();
		smileButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The emoji panel and the keyboard swap places. When the panel is open it is
				// hidden before the keyboard opens; otherwise the keyboard is hidden first, the
				// panel is shown as the keyboard closes, and the list is then scrolled.
				if (emojiconsFrameLayout.getVisibility() == View.VISIBLE) {
					mScrollingHelper.doTaskOnPreOpened(new Runnable() {
						@Override
						public void run() {
							smileButton.setBackgroundResource(R.drawable.smile_face_normal);
							emojiconsFrameLayout.setVisibility(View.GONE);
						}
					});

					InputMethodUtils.showSoftInput(getActivity(),mCommentInput);
				}else{
					// The keyboard has to be dismissed before the panel tasks are queued, so that
					// the helper sees a close event that runs them.
					InputMethodUtils.hideSoftInput(getActivity(),mSendBtn);
					
					mScrollingHelper.doTaskOnPreClosed(new Runnable() {
						@Override
						public void run() {
							smileButton.setBackgroundResource(R.drawable.smile_face_pressed);
							emojiconsFrameLayout.setVisibility(View.VISIBLE);
						}
					});
					mScrollingHelper.doTaskOnClosed(new Runnable() {
						@Override
						public void run() {
							mScrollingHelper.postScrollToSpecificPositionForSmilesOpened();
						}
					});
				}
			}});
		
		mNewsListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down on the list closes the keyboard and the comment bar and discards
				// the draft. Returning false lets the list still scroll and handle clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					InputMethodUtils.hideSoftInput(getActivity(),mSendBtn);
					mCommentSendLayout.setVisibility(View.GONE);
					mCommentInput.getText().clear();

					break;

				default:
					break;
				}
				return false;
			}
		});

		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodUtils.hideSoftInput(getActivity(),mSendBtn);
				mCommentSendLayout.setVisibility(View.GONE);
				// The hint carries the "@name" reply prefix set by onCommentItemContentClick. A
				// hint "@abc" and text "ok" are sent as "@abc ok", and an empty hint sends just
				// the text.
				String hint=mCommentInput.getHint().toString();
				mCommentStr = mCommentInput.getText().toString();
				String	mCommentStr2=(TextUtils.isEmpty(hint)?"":hint+" ") +mCommentStr;
				
				// Only the typed text is checked, so a bar showing just a hint sends nothing.
				// mShareId must point at a target item.
				if (!TextUtils.isEmpty(mCommentStr)
						&& !TextUtils.isEmpty(mShareId)) {
					
					MobclickAgent.onEvent(getActivity(), "sendComment");
					NCircleNews$RequestComment comment = new NCircleNews$RequestComment();
					// Both request objects are built, but only the one for the current mode is
					// filled; CircleOrWorkDataEM receives both along with the mode.
					NWorkNews.RequestComment flowComment = new NWorkNews.RequestComment();
					if (key_circle_or_work == KEY_IS_CIRCLE) {
						comment.shareId = Long.parseLong(mShareId);
						comment.content = mCommentStr2;
					} else if (key_circle_or_work == KEY_IS_WORK) {
						flowComment.flowId = Long.parseLong(mShareId);
						flowComment.content = mCommentStr2;
					}
					hasReturnFailure = false;
					CircleOrWorkDataEM.getInstance().commentCircleOrWork(key_circle_or_work, getActivity(), comment, flowComment, new ProcessNotifyInterface() {
						
						@Override
						public void onSuccess(String content) {
							if (key_circle_or_work == KEY_IS_CIRCLE) {
								getACircleData();
							} else if (key_circle_or_work == KEY_IS_WORK) {
								getAWorkData(mShareId);
							}
						}
						
						@Override
						public void onFailure(int statusCode) {
							if(statusCode == 403){
								ToastHelper.show(getActivity(), getString(R.string.circle_forbidden), Toast.LENGTH_SHORT);
							}
						}
						
						@Override
						public void onComplete(int statusCode, String content) {
							Log.info(THIS_FILE, "statusCode:"+statusCode+"comment content:"+content);
							if(statusCode != 200){
								if(!hasReturnFailure){
									ToastHelper.show(getActivity(), getString(R.string.circle_publish_comment_fail), Toast.LENGTH_SHORT);
								}
								hasReturnFailure = true;
							}
						}
					});
				}
				// The draft is cleared whether or not a request was sent.
				mCommentInput.getText().clear();
			}
		});
		// The keyboard starts hidden, and the window resizes when it opens so the comment bar
		// stays above it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Puts a fresh emoji fragment into the emoji frame, replacing whatever it held.
	 */
	private void addEmojiFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.emojicons_frame, new EmojiconsUtils$EmojiconsFragmentImpl());
		ft.commit();
	}

	/**
	 * Removes the tab-host listener added in onCreateView and switches the window from resize to
	 * pan input mode when this view goes away.
	 */
	@Override
	public void onDestroyView() {
		if(mTabHost !=null && tabHostLayoutLisener!=null){
			mTabHost.getViewTreeObserver().removeGlobalOnLayoutListener(tabHostLayoutLisener);
		}
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onDestroyView();
	}

	/**
	 * The query handler and the preference and clipboard wrappers are created once per fragment
	 * instance, so they outlive view recreation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		asyncQuery = new CircleFragment$CircleDataAsyncQueryHandler(this, getActivity()
				.getContentResolver());
		clipboardManager = ClipboardWrapper.getInstance(getActivity());
		prefsWrapper = PreferencesWrapper.getInstance(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Order matters: setProfile sets mUserName and accountHasChanged, which getNewsFromDb reads;
	 * cached rows are queried before the server request starts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CircleFragment");

		setProfile();
		getNewsFromDb();
		getNewsFromRemote(null, null);
		mScrollingHelper.addSoftKeyboardStateListener();
	}
	

	/**
	 * Pull gestures are disabled while paused. The activity is captured now because getActivity()
	 * returns null after detachment, and the tab host is made visible again 200 ms later.
	 */
	@Override
	public void onPause() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onPause();
		MobclickAgent.onPageEnd("CircleFragment");
		mCommentSendLayout.setVisibility(View.GONE);
		InputMethodUtils.hideSoftInput(getActivity(),mSendBtn);
		final FragmentActivity a=getActivity();
		mNewsListView.postDelayed(new Runnable(){
			public void run(){
				if(a instanceof SipHome){  
			        SipHome sipHome=(SipHome)a;  
			        sipHome.setTabHostVisible(true);
			    }  
			}
		}, 200);
		mScrollingHelper.removeSoftKeyboardStateListener();
	}
	
	/**
	 * With another user's space the list is always shown. Otherwise, e.g. a first load where the
	 * database query gave no rows and the server answered "[]", both flags are true and the empty
	 * layout replaces the list.
	 */
	final void showOrHiddenEmptyLayout(){
		if(key_my_or_other_space == KEY_IS_OTHER_SPACE){
			llyt_empty.setVisibility(View.GONE);
			mNewsListView.setVisibility(View.VISIBLE);
			return;
		}
		if(isDataFromDBNull && isDataFromServerNull){
			llyt_empty.setVisibility(View.VISIBLE);
			mNewsListView.setVisibility(View.GONE);
		}else{
			llyt_empty.setVisibility(View.GONE);
			mNewsListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the first cached page. Another user's space skips the database entirely, and later
	 * resumes skip it unless the account changed.
	 */
	private void getNewsFromDb() {
		if(key_my_or_other_space == KEY_IS_OTHER_SPACE) return;
		// The adapter is emptied before the query, so switching accounts never shows the previous
		// user's rows while the query runs.
		if (!alreadyLoaded || accountHasChanged) {
			newCircleAdapter.setCircleData(null, false,this);
		} else {
			return;
		}

		// try to get News from local database

		String limit = String.format(" limit %s , %s", 0, requestCount);

		// The limit reads " limit 0 , 10" for the default page size. Every filter matches
		// account_username to the current user, so cached rows of other accounts stay hidden.
		String selection;
		String[] selectionArgs;
			
			switch (key_my_type) {
			case KEY_IS_SHARE:
				selection = "";
				selectionArgs = null;
				// My space shows only type "1" items published by the current user.
				if(key_my_or_other_space == KEY_IS_MY_SPACE){
					selection = "account_username =? and type =? and publisher =? ";
					selectionArgs = new String[] { mUserName, "1", mUserName};
					break;
				}
				// Outside both space modes the filter follows the type rule; in another user's
				// space the filter stays empty, though the method has already returned for that
				// mode.
				if(key_my_or_other_space != KEY_IS_MY_SPACE && key_my_or_other_space != KEY_IS_OTHER_SPACE ){
					selection = "account_username =? and type"
						+ (type > -1 ? " =? " : " !=? ");
					
					selectionArgs = new String[] { mUserName, "" + type};
					break;
				}	
				break;
			case KEY_IS_MY_PUBLISH:
				selection = "account_username =? and publisher =? and type"
						+ (type > -1 ? " =? " : " !=? ");
				selectionArgs = new String[] { mUserName, mUserName, ""+type};
				break;
			case KEY_IS_MY_OPINION:
				selection = "account_username =? and approvers like ? and type"
						+ (type > -1 ? " =? " : "!=? ");
				selectionArgs = new String[] { mUserName, "%" + mUserName + "%", "" + type};
				break;
			case KEY_IS_WORK_ALL:
				selection = "account_username =? and type"
						+ (type > -1 ? " =? " : "!=? ");
				selectionArgs = new String[] { mUserName, "" + type};
				break;
			default:
				selection = "";
				selectionArgs = null;
				break;
			}

		// The table follows the circle or work mode; key_my_type only shapes the filter.
		Uri uri = null;
		if (key_circle_or_work == KEY_IS_CIRCLE) {
			uri = CircleData.CONTENT_URI;

		} else if (key_circle_or_work == KEY_IS_WORK) {
			uri = WorkData.contentUri;
		}

		asyncQuery.startQuery(0, null, uri, null, selection, selectionArgs,
				"id DESC " + limit);

		// Set right after starting the query, so a second resume before the result arrives does
		// not query again.
		alreadyLoaded = true;
	}

	/**
	 * Loads the active account and records whether its username differs from the previous
	 * resume's. The first call, or a previous account without a username, yields false.
	 */
	private void setProfile() {

		account = SipProfile.getActiveProfile(getActivity(),
				DBProvider.ACCOUNT_FULL_PROJECTION);
		mUserName = account.username;
		mPassword = account.data;
		mAcountId = account.id;

		if (lastAccount != null && lastAccount.username != null) {
			if (!lastAccount.username.equals(account.username)) {
				accountHasChanged = true;
			} else {
				accountHasChanged = false;
			}
		} else {
			accountHasChanged = false;
		}
		lastAccount = account;

		newCircleAdapter.setSipProfile(account);
	}

	/**
	 * Starts one server page request and routes its result through the parsers into setNewsData or
	 * setWorkData. requestCountStr null means the default page size, and a lastId asks for items
	 * beyond that id. Modes other than share, my-publish, my-opinion and work-all send nothing.
	 */
	final void getNewsFromRemote(String lastId, String requestCountStr) {
		if (requestCountStr == null) {
			requestCountStr = requestCount;
		}
		mActionBar.setProgressBarVisibility(View.VISIBLE);
		// Cleared per request and set again by onComplete when the server gives nothing.
		isDataFromServerNull = false;
			switch (key_my_type) {
			case KEY_IS_SHARE:
				requestGetNews = new NCircleNews$RequestGetNews();
				// An empty or null lastId leaves the request field unset, giving the newest page.
				if (!TextUtils.isEmpty(lastId)) {
					requestGetNews.lastId = Long.parseLong(lastId);
				}
				requestGetNews.requestCount = Integer.parseInt(requestCountStr);
				if(type > -1) {
					requestGetNews.type = type ;
				}
				// My space asks for the account's own items and another user's space for the
				// phoneNumber argument. Other modes leave username unset.
				if(key_my_or_other_space == KEY_IS_MY_SPACE){
					requestGetNews.username = account.username;
				} else if(key_my_or_other_space == KEY_IS_OTHER_SPACE) {
					requestGetNews.username = phoneNumber;
				}
				CircleOrWorkDataEM.getInstance().fetchCircleNews(key_my_or_other_space, getActivity(), requestGetNews, new ProcessNotifyInterface() {
					
					@Override
					public void onSuccess(String content) {
						Log.info(THIS_FILE, "content:"+content);
						// A literal "[]" is not parsed, so setNewsData and its database fallback
						// are skipped; onComplete then marks the server result empty.
						if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
							List<NCircleNews$Response> circleDatas = paresCircleData(content);
							setNewsData(circleDatas);
						}
					}
					
					@Override
					public void onFailure(int statusCode) {
						
					}
					
					@Override
					public void onComplete(int statusCode, String content) {
						Log.info(THIS_FILE, "statusCode:"+statusCode+"---content:"+content);
						// A non-200 status, or 200 with "[]", counts as no server data. The paging
						// flags are reset here as well, and the refresh indicator, empty layout
						// and progress bar are updated once per request.
						if(statusCode != 200 || (statusCode == 200 && "[]".equals(content))){
							// there is no http error,when data is  "[]"
							// but,when statusCode !=200 ,there is no data.
							isDataFromServerNull = true;
						}
						isPullDown = false;
						needLoadOldData = false;
						needToLoadOneNews = false;
						stopRefreshAnimation();
						showOrHiddenEmptyLayout();
						mActionBar.setProgressBarVisibility(View.GONE);
					}
				});
				break;
			case KEY_IS_MY_PUBLISH:
			case KEY_IS_MY_OPINION:
			case KEY_IS_WORK_ALL:
				requestGetWorks = new NWorkNews.RequestGetWorks();
				if (!TextUtils.isEmpty(lastId)) {
					requestGetWorks.lastId = Long.parseLong(lastId);
				}
				requestGetWorks.requestCount = Integer.parseInt(requestCountStr);
				if(type>-1){
					requestGetWorks.type = type ;
				}
				
				CircleOrWorkDataEM.getInstance().fetchWorks(key_my_type, getActivity(), requestGetWorks, new ProcessNotifyInterface() {
					
					@Override
					public void onSuccess(String content) {
						Log.info(THIS_FILE, "content:"+content);
						// Unlike the circle path, "[]" is parsed too, so an empty list reaches
						// setWorkData and can trigger its database fallback.
						if (!TextUtils.isEmpty(content)) {
							List<NWorkNews.Response> workDatas = paresWorkData(content);
							setWorkData(workDatas);
						}
					}
					
					@Override
					public void onFailure(int statusCode) {
						
					}
					
					@Override
					public void onComplete(int statusCode, String content) {
						Log.info(THIS_FILE, "statusCode:"+statusCode+"---content:"+content);
						if(statusCode != 200 || (statusCode == 200 && "[]".equals(content))){
							// there is no http error,when data is  "[]"
							// but,when statusCode !=200 ,there is no data.
							isDataFromServerNull = true;
						}
						isPullDown = false;
						needLoadOldData = false;
						needToLoadOneNews = false;
						stopRefreshAnimation();
						showOrHiddenEmptyLayout();
						mActionBar.setProgressBarVisibility(View.GONE);
					}
				});
				break;
			default:
				break;
			}
		
	}
	/**
	 * When an older-page request comes back empty, the next rows below the adapter's last id are
	 * read from the database after 100 ms, via CircleFragment$13. KEY_IS_WORK_ALL filters by
	 * account and type like the cached query. Otherwise the list is handed to the adapter and
	 * the flags are reset.
	 */
	final void setWorkData(List<NWorkNews.Response> list){
		if (needLoadOldData && list != null && list.size() == 0) {
			String selection = "";
			String lastId = newCircleAdapter.getLastIdOfWorkData();
			String[] selectionArgs = null;
			switch (key_my_type) {
			case KEY_IS_MY_PUBLISH:
				selection = "id < ? and account_username =? and publisher =? and type"
						+ (type > -1 ? " =? " : " !=? ");
				selectionArgs = new String[] { lastId,mUserName, mUserName, "" + type };
				break;
			case KEY_IS_MY_OPINION:
				selection = "id < ? and account_username =? and approvers like ? and type"
						+ (type > -1 ? " =? " : "!=? ");
				selectionArgs = new String[] { lastId, mUserName, "%" + mUserName + "%", "" + type };
				break;
			case KEY_IS_WORK_ALL:
				selection = "id < ? and account_username =? and type"
						+ (type > -1 ? " =? " : "!=? ");
				selectionArgs = new String[] { lastId, mUserName, "" + type };
				break;
			}
			// needToLoadOneNews gives " limit 1"; otherwise the page size gives " limit 10".
			String limit = String.format(" limit %s", needToLoadOneNews ? "1"
					: requestCount);
			Log.debug(THIS_FILE, "can not get news from web try to from db---"+ lastId);

			mPullRefreshListView.postDelayed(new CircleFragment$13(this,
					selection, selectionArgs, limit), 100);
		} else {
			// The server list is passed on, merged or replaced according to needMergeCircleData,
			// and the paging flags return to their idle values.
			newCircleAdapter.setKeyType(key_circle_or_work);
			newCircleAdapter.setWorkData(list,
					needMergeCircleData, this);
			isPullDown = false;
			needLoadOldData = false;
			needToLoadOneNews = false;
		}
	}
	/**
	 * Applies a parsed server page of circle posts, or falls back to cached rows older than the
	 * adapter's last id when an older-page request came back empty.
	 */
	final void setNewsData(List<NCircleNews$Response> circleDataList ){
		//是否读取老数据
		if (needLoadOldData && circleDataList != null && circleDataList.size() == 0) {
			// Cleared because the database fallback may still supply rows for this page.
			isDataFromServerNull = false;
			String lastId = newCircleAdapter.getLastIdOfCircleData();

			String limit = String.format(" limit %s",needToLoadOneNews ? "1" : requestCount);
			Log.debug(THIS_FILE, "can not get news from web try to from db");
			String selection = "";
			String[] selectionArgs = null;
			// Only the share mode builds a filter. Other modes keep an empty selection, so the
			// deferred query reads the circle table without conditions.
			switch (key_my_type) {
			case KEY_IS_SHARE:
				if(key_my_or_other_space == KEY_IS_MY_SPACE){
					selection = "id < ? and account_username =? and type =? and publisher =? ";
					selectionArgs = new String[] { lastId, mUserName, "1", mUserName};
					break;
				}
				if(key_my_or_other_space != KEY_IS_MY_SPACE && key_my_or_other_space != KEY_IS_OTHER_SPACE ){
					selection = "id < ? and account_username =? and type"
						+ (type > -1 ? " =? " : " !=? ");
					selectionArgs = new String[] { lastId, mUserName, ""+type };
				}
				break;
			default:
				break;
			}
			mPullRefreshListView.postDelayed(new CircleFragment$14(this,
					selection, selectionArgs, limit), 100);
			// data from db
		} else {
			// data from http
			if((circleDataList != null && circleDataList.size() == 0)|| circleDataList == null){
				// An empty or null server page marks the server side empty. During a pull-up the
				// database flag is cleared so existing rows stay visible.
				isDataFromServerNull = true;
				if(isPullUp){
					isDataFromDBNull = false;
				}
			} else {
				isDataFromServerNull = false;
				newCircleAdapter.setKeyType(key_circle_or_work);
				newCircleAdapter.setCircleData(circleDataList,
						needMergeCircleData, this);
					// The adapter's first id is parsed with 0 as the default; a null or
					// non-numeric id throws NumberFormatException, which is caught.
					// Long.parseLong(null) throws that same exception.
					Long firstId = (long) 0;
					try {
						firstId = Long.parseLong(newCircleAdapter.geFirstIdOfCircleData());
					} catch (NumberFormatException e) {
					}

					// The stored id only grows: with 120 stored, a first id of 125 replaces it,
					// while 118 leaves it unchanged.
					long lastId = prefsWrapper.getLong("last_cirlce_id");
					if (firstId > lastId) {
						prefsWrapper.setLong("last_cirlce_id", firstId);
					}
						// A non-empty page clears the unread preference and hides the circle dot
						// when the host is SipHome.
						if (circleDataList != null) {
							if(circleDataList.size() > 0){
								prefsWrapper.putBoolean("show_cirlce_unread", false);

								Activity a = getActivity();
								if (a instanceof SipHome) {
									((SipHome) a).hideCircleDot();
								}
							}

						}
			}
			// Reset on both outcomes of the server branch, so the next pull starts from idle.
			isPullDown = false;
			needLoadOldData = false;
			needToLoadOneNews = false;
			// Var need to re-init as false

		}
	}

	/**
	 * Parses the JSON list, hands each item to CircleOrWorkDataEM for storage and fills each
	 * item's file from its first files entry. A null parsed file leaves the field as it was.
	 */
	final List<NCircleNews$Response> paresCircleData(String content){
		List<NCircleNews$Response> circleDataList = NCircleNews.parseResponseList(content);
		int size = circleDataList.size();
		for (int i = 0; i < size; i++) {
			// Items from another user's space are shown but not stored locally.
			if(key_my_or_other_space != KEY_IS_OTHER_SPACE){
				CircleOrWorkDataEM.getInstance().saveCircleNews(circleDataList.get(i), mUserName);
			}
			if (circleDataList.get(i).files != null) {
				NCircleNews$File _file = NCircleNews.parseFile(circleDataList.get(i).files[0]);
				if(_file != null){
					circleDataList.get(i).file = _file;
				}
			}
		}
			
		return circleDataList;
	
	}
	
	/**
	 * Same as paresCircleData for work items, except that every item is passed for storage
	 * regardless of space mode.
	 */
	final List<NWorkNews.Response> paresWorkData(String content){
		List<NWorkNews.Response> works = NWorkNews.parseResponseList(content);
		int size = works.size();
		for (int i = 0; i < size; i++) {
			CircleOrWorkDataEM.getInstance().saveWorkNews(works.get(i), mUserName);
			
			if (works.get(i).files != null) {
				NWorkNews.File _file = NWorkNews.parseFile(works.get(i).files[0]);
				if(_file != null){
					works.get(i).file = _file;
				}
			}
		}
		return works;
	}
	
	
	/**
	 * Fetches the item whose id is in mShareId, not a parameter, and merges the one-element result
	 * into the adapter. Callers set mShareId first.
	 */
	final void getACircleData(){
		CircleOrWorkDataEM.getInstance().requestByPath(getActivity(), mShareId, new ProcessNotifyInterface() {
			
			@Override
			public void onSuccess(String content) {
				Log.info(THIS_FILE, "content: "+content);
				if (!TextUtils.isEmpty(content)) {
					List<NCircleNews$Response> circleDataList = parseACircleData(content);
					newCircleAdapter.setKeyType(key_circle_or_work);
					newCircleAdapter.setCircleData(circleDataList, true, listener);
				}
			}
			
			@Override
			public void onFailure(int statusCode) {
				Log.info(THIS_FILE, "statusCode: "+statusCode);
			}
			
			@Override
			public void onComplete(int statusCode, String content) {
				Log.debug(THIS_FILE, "onComplete statusCode:"+statusCode+" content:"+content);
				mActionBar.setProgressBarVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fetches one work item by the given id and merges it into the adapter; the progress bar is
	 * hidden when the request completes.
	 */
	public void getAWorkData(String shareId){
		CircleOrWorkDataEM.getInstance().requestByPathAlt(getActivity(), shareId, new ProcessNotifyInterface() {
			
			@Override
			public void onSuccess(String content) {
				Log.info(THIS_FILE, "content: "+content);
				if (!TextUtils.isEmpty(content)) {
					List<NWorkNews.Response> workList = parseAWorkData(content);
					newCircleAdapter.setKeyType(key_circle_or_work);
					newCircleAdapter.setWorkData(workList,true, listener);
				}
			}
			
			@Override
			public void onFailure(int statusCode) {
				
			}
			
			@Override
			public void onComplete(int statusCode, String content) {
				mActionBar.setProgressBarVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Parses a single post into a list of at most one item, so an unparsable answer gives an empty
	 * list. The post is passed for storage even in another user's space.
	 */
	final List<NCircleNews$Response> parseACircleData(String content){
		List<NCircleNews$Response> circleDataList = new ArrayList<NCircleNews$Response>();
		NCircleNews$Response data = NCircleNews.parseResponse(content);
		if (data == null) {
			return circleDataList;
		}
		CircleOrWorkDataEM.getInstance().saveCircleNews(data, mUserName);
		if (data.files != null) {
				NCircleNews$File _file = NCircleNews.parseFile(data.files[0]);
				if(_file != null){
					data.file = _file;
				}
		}
		if(data != null){
			circleDataList.add(data);
		}
		return circleDataList;
	
	}
	
	final List<NWorkNews.Response> parseAWorkData(String content){
		List<NWorkNews.Response> workList = new ArrayList<NWorkNews.Response>();
		NWorkNews.Response data = NWorkNews.parseResponse(content);
		if (data == null) {
			return workList;
		}
		CircleOrWorkDataEM.getInstance().saveWorkNews(data, mUserName);
		if (data.files != null) {
				NWorkNews.File _file = NWorkNews.parseFile(data.files[0]);
				if(_file != null){
					data.file = _file;
				}
		}
		if(data != null){
			workList.add(data);
		}
		return workList;
				
	}
	
	
	/**
	 * The adapter is created once per fragment instance and reattached each time the view is
	 * recreated. Its mode, type and space settings come from the arguments read in onCreateView.
	 */
	private void attachAdapter() {
		if (newCircleAdapter == null) {
			boolean listenerCommentEditText = false;
			newCircleAdapter = new NewCircleAdapter(key_circle_or_work, getActivity(), mCircleItemList,mWorkItemList,listenerCommentEditText);
			newCircleAdapter.setType(type);
			newCircleAdapter.setCurrentHeadUrl(currentHeadUrl);
			newCircleAdapter.setCurrentUserName(currentUserName);
			newCircleAdapter.setKeyMyOrOtherSpace(key_my_or_other_space);
			newCircleAdapter.setCircleActionListener(this);
			newCircleAdapter.setCircleFragment(this);
		}

		mNewsListView.setAdapter(newCircleAdapter);
	}

	@Override
	public void onAccountStateChanged(SipProfile profile) {

	}

	@Override
	public void OnSipServiceConnected() {

	}

	@Override
	public void OnSipServiceDisconnected() {

	}

	/**
	 * Binding starts on attach, before any view exists; the matching unbind is in onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bindService();
	}

	/**
	 * Binds only when no interface is held; serviceBound records whether bindService accepted the
	 * request, and exceptions are logged.
	 */
	private void bindService() {
		try {
			if (service == null) {
				Log.debug(THIS_FILE, "bindService");
				serviceBound = getActivity().bindService(
						new Intent(getActivity(), SipService.class),
						connection, Context.BIND_AUTO_CREATE);
			}

		} catch (Exception e) {
			Log.error(THIS_FILE, "bindService error");
		}

	}

	private void unBindService() {
		try {
			if (serviceBound) {
				// Cleared before unbinding so a second call does nothing. service is nulled even
				// if unbinding throws.
				serviceBound = false;
				Log.debug(THIS_FILE, "unBindService");
				getActivity().unbindService(connection);
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "unBindService error");
		}

		service = null;
	}

	@Override
	public void onDetach() {
		unBindService();
		super.onDetach();
	}

	/**
	 * Sends a JSON CircleMessages payload built from mShareId, mCommentStr and the account
	 * username to the SIP URI of mPublisherName, with MIME type "text/circle".
	 */
	private void sendMessage(String shareId, String mExtend, int kind) {
		if (service != null) {
			try {
				String sendTo = SipUri.getSipUriByUserName(account,
						mPublisherName);
				String mContent = getActivity().getResources().getString(
						R.string.circle_commnt);
				String content = JsonHelper.toJson(new CircleMessages(mShareId, mContent,mCommentStr,account.username));
				service.sendMessage(content, sendTo, mAcountId, "text/circle", mExtend,
						kind);
			} catch (RemoteException e) {
				Log.error(THIS_FILE, "Not able to send message");
			}
		}

	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * An empty result marks the database side empty only outside a pull-up; any row clears the
	 * flag. An empty pull-up result leaves the flag unchanged.
	 */
	final ArrayList<NCircleNews$Response> cursorToListAndIsDbNull(Cursor cursor){
		ArrayList<NCircleNews$Response> list = cursorToList(cursor);
		if(!isPullUp && list.size() == 0){
			isDataFromDBNull = true;
			Log.info(THIS_FILE, "isDataFromDBNull = true");
		} else if(list.size()>0){
			isDataFromDBNull = false;
		}
		
		return list;
	}
	/**
	 * Builds circle items from cached rows. An exception on any row ends the loop but keeps the
	 * rows already read, and the cursor is closed in all cases.
	 */
	public static ArrayList<NCircleNews$Response> cursorToList(Cursor cursor) {
		ArrayList<NCircleNews$Response> list = new ArrayList<NCircleNews$Response>();
		if (cursor != null) {
			try {

			while (cursor.moveToNext()) {
				NCircleNews$Response stats = new NCircleNews$Response();
				stats.id = Long.parseLong(cursor.getString(cursor.getColumnIndex("id")));
				stats.content = cursor.getString(cursor.getColumnIndex("content"));
				stats.publishTime = Long.parseLong(cursor
						.getString(cursor.getColumnIndex("publishTime")));
				stats.publisher = cursor.getString(cursor
						.getColumnIndex("publisher"));
				stats.publisherName = cursor.getString(cursor
						.getColumnIndex("publisherName"));
				String commentString = cursor.getString(cursor
						.getColumnIndex("comments"));
				stats.comments = NCircleNews.parseCommentsList(commentString);

				String filesString = cursor.getString(cursor
						.getColumnIndex("files"));
				// files keeps the raw column text as a one-element array, while file is parsed
				// from the first element when the text is a JSON array, e.g. ["a"] gives "a".
				List<String> files = new ArrayList<String>();
				files.add(filesString);
				stats.files = files.toArray(new String[files.size()]);
				
				
				if(filesString.startsWith("[")&& filesString.endsWith("]")){
					List<String> list2 = NCircleNews.parseStringList(filesString);
					if (list2 != null && list2.size() > 0) {
						filesString = list2.get(0);
					}
				}
				stats.file  = NCircleNews.parseFile(filesString);
				
				stats.headUrl = cursor.getString(cursor
						.getColumnIndex("headUrl"));
				stats.type = cursor.getInt(cursor.getColumnIndex("type"));
				stats.scoreUrl = cursor.getString(cursor.getColumnIndex("scoreUrl"));
				stats.scoreDec = cursor.getString(cursor.getColumnIndex("scoreDec"));
				list.add(stats);
			}
			} catch (Exception e) {
				Log.error(THIS_FILE,"getNews from db fialed case "+e.toString());
			}finally{
				// Closing here means the cursor cannot be reused after conversion.
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Same flag rule as cursorToListAndIsDbNull, applied to work rows.
	 */
	final ArrayList<NWorkNews.Response> cursorToWorkListAndIsDbNull(Cursor cursor){
		ArrayList<NWorkNews.Response> list = cursorToWorkList(cursor);
		if(!isPullUp && list.size() == 0){
			isDataFromDBNull = true;
			Log.info(THIS_FILE, "isDataFromDBNull = true");
		} else if(list.size()>0){
			isDataFromDBNull = false;
		}
		
		return list;
	}

	/**
	 * Builds work items from cached rows with the same partial-result and cursor-closing behaviour
	 * as cursorToList. The files array is not filled here; only file is.
	 */
	public static ArrayList<NWorkNews.Response> cursorToWorkList(Cursor cursor) {
		ArrayList<NWorkNews.Response> list = new ArrayList<NWorkNews.Response>();
		if (cursor != null) {
			try {

			while (cursor.moveToNext()) {
				NWorkNews.Response stats = new NWorkNews.Response();
				stats.id = Long.parseLong(cursor.getString(cursor.getColumnIndex("id")));
				stats.content = cursor.getString(cursor.getColumnIndex("content"));
				stats.publishTime = Long.parseLong(cursor
						.getString(cursor.getColumnIndex("publishTime")));
				stats.publisher = cursor.getString(cursor
						.getColumnIndex("publisher"));
				stats.publisherName = cursor.getString(cursor
						.getColumnIndex("publisherName"));
				String commentString = cursor.getString(cursor
						.getColumnIndex("comments"));
				stats.comments = NWorkNews.parseCommentList(commentString);

				// A JSON-array value such as ["a"] is reduced to its first element before parsing;
				// other text is parsed as-is.
				String filesStr = cursor.getString(cursor.getColumnIndex("files"));
				
				if(filesStr.startsWith("[") && filesStr.endsWith("]")){
					List<String> filesList = NCircleNews.parseStringList(filesStr);
					if (filesList != null && filesList.size() > 0) {
						filesStr = filesList.get(0);
					}
				}

				stats.file = NWorkNews.parseFile(filesStr);
				
				
				String actionsStr = cursor.getString(cursor.getColumnIndex("actions"));
				stats.actions = NWorkNews.parseActionList(actionsStr);
				
				String approverNames = cursor.getString(cursor
						.getColumnIndex("approverNames"));
				String approvers = cursor.getString(cursor
						.getColumnIndex("approvers"));
				// Malformed approverNames or approvers JSON only leaves that array unset; the row
				// is still added.
				try {
					JSONArray approvernNamesArray = new JSONArray(approverNames);
					
					int size = approvernNamesArray.length();
					stats.approverNames = new String[size];
					for (int i = 0; i < size; i++) {
						stats.approverNames[i] = approvernNamesArray
								.getString(i);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					JSONArray approversArray = new JSONArray(approvers);
					int size = approversArray.length();
					stats.approvers = new String[size];
					for (int i = 0; i < size; i++) {
						stats.approvers[i] = approversArray.getString(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stats.headUrl = cursor.getString(cursor
						.getColumnIndex("headUrl"));
				stats.type = cursor.getInt(cursor.getColumnIndex("type"));
				stats.logType = cursor.getInt(cursor.getColumnIndex("log_type"));
				// Integer columns become booleans, with any non-zero value meaning true.
				stats.canApprove = cursor.getInt(cursor.getColumnIndex("can_approve")) != 0;
				stats.isApproved = cursor.getInt(cursor.getColumnIndex("isApproved")) != 0;
				stats.status = cursor.getInt(cursor.getColumnIndex("status"));

				list.add(stats);
			}
			} catch (Exception e) {
				Log.error(THIS_FILE,"getNews from db fialed case "+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return list;
	}


	/**
	 * Finishes the refresh indicator 10 ms later and restores PULL_FROM_START, undoing the
	 * PULL_FROM_END switch made by the scroll listener.
	 */
	@Override
	public void stopRefreshAnimation() {
		if(mPullRefreshListView != null){
			mPullRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
							// Resetting the mode here makes the next user gesture a pull-down
							// again.
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}, 10);
		}

	}



	/**
	 * Set through setCircleContextData and read by the save-to-cloud menu action.
	 */
	CircleFragment$CircleContextData contextData;

	public void setCircleContextData(CircleFragment$CircleContextData contextData) {
		this.contextData = contextData;
	}

 

	/**
	 * Handles the adapter's long-press menu. The copy text is fetched first for every item id, and
	 * unhandled cases fall through to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String copyText = newCircleAdapter.getCurrentLongClickMessage();
		
		switch (item.getItemId()) {

		// Uses mCommentId and mPosition, so placeOnClickCancelComment must have run for the
		// pressed comment. The adapter row is removed only after the server succeeds.
		case 3: // delete comment
			hasReturnFailure = false;
			CircleOrWorkDataEM.getInstance().requestTypedReply(key_circle_or_work, getActivity(), mCommentId, new ProcessNotifyInterface() {
				
				@Override
				public void onSuccess(String content) {
					newCircleAdapter
					.removeCircleDataByPositionAndShareId(mPosition,
							mCommentId);
				}
				
				@Override
				public void onFailure(int statusCode) {
					
				}
				
				@Override
				public void onComplete(int statusCode, String content) {
					if(statusCode != 200){
						if(hasReturnFailure){
							ToastHelper.show(getActivity(), getString(R.string.circle_publish_comment_fail), Toast.LENGTH_SHORT);
						}
						hasReturnFailure = true;
					}
				}
			});
			break;

		case 1: // copy to clipboard
			// Android dispatches context-menu selections to every fragment until one returns true,
			// so only the visible fragment copies.
			if(getUserVisibleHint()){
				clipboardManager.setText("", copyText);
				return true;
			}
			break;
		case 8: // save to cloud drive
			// Needs a contextData with both path and URL set and a visible fragment; otherwise the
			// event falls through.
			if (contextData != null && contextData.valid() && getUserVisibleHint()) {
				Disk.saveToCloudDrive(getActivity(), contextData.downloadUrl,
						FileUtils.getFileSize(contextData.filePath),
						saveToCloudNotifier);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	
	/**
	 * Removes the row from the adapter and then deletes the cached row with the same id from the
	 * table for the current mode. Neither step happens twice for a repeated call with the same id.
	 */
	@SuppressWarnings("deprecation")
	final void deleteNewsFromDB(String shareId ,int position){
		newCircleAdapter.removeCircleDataByPosition(position);
		if (key_circle_or_work == KEY_IS_CIRCLE) {
			getActivity().getContentResolver().delete(
					CircleData.CONTENT_URI, "id = ? ",
					new String[] { shareId });
		} else if(key_circle_or_work == KEY_IS_WORK){
			getActivity().getContentResolver().delete(
					WorkData.contentUri, "id = ? ",
					new String[] { shareId });
		}
	}

	/**
	 * After the server succeeds the item is removed locally, and if the list still has items one
	 * replacement is requested. If the server page is empty, the fallback reads a single older
	 * cached row.
	 */
	@Override
	public void placeOnClickRemoveNews(final String shareId1, int position1) {
		try {
			final String shareId = shareId1;
			final int position=position1;
			hasReturnFailure = false;
			CircleOrWorkDataEM.getInstance().requestTypedItem(key_circle_or_work, getActivity(), shareId1, new ProcessNotifyInterface() {
				
				@Override
				public void onSuccess(String content) {
					deleteNewsFromDB(shareId, position);
					// The check uses the circle list's last id in both modes.
					if(newCircleAdapter.getLastIdOfCircleData() != null){
						needToLoadOneNews = true;
						needMergeCircleData = true;
						needLoadOldData = true;
						getNewsFromRemote(null, requestCount);
					}
						
				}
				
				@Override
				public void onFailure(int statusCode) {
					
				}
				
				@Override
				public void onComplete(int statusCode, String content) {
					Log.info(THIS_FILE, "statusCode:"+statusCode+"--content:"+content);
					if(statusCode != 200){
						if(hasReturnFailure){
							ToastHelper.show(getActivity(), getString(R.string.circle_publish_comment_fail), Toast.LENGTH_SHORT);
						}
						hasReturnFailure = true;
					}
				}
			});
		} catch (Exception e) {
			ToastHelper.show(getActivity(), R.string.circle_remove_circle_fail, Toast.LENGTH_LONG);
			Log.error(THIS_FILE, "", e);
		}

	}

	/**
	 * The adapter row is removed immediately, before the request; no callback is given, so the
	 * result is not observed.
	 */
	@Override
	public void placeOnClickCancelGood(int position, String id,
			String shareId) {
		newCircleAdapter.removeCircleDataByPositionAndShareId(position,
				shareId);
		CircleOrWorkDataEM.getInstance().requestTypedResource(key_circle_or_work, getActivity(), id, null);
	}

	/**
	 * Only stores the position and comment id; the deletion itself runs from the context menu.
	 */
	@Override
	public void placeOnClickCancelComment(final int position1,final String mCommentId1) {

		this.mPosition = position1;
		this.mCommentId = mCommentId1;

	}

	String mShareId = null;
	String mCommentStr = null;

	/**
	 * mShareId is stored first so that getACircleData reloads this item after success; a 403 shows
	 * the forbidden toast.
	 */
	@Override
	public void placeOnClickGood(final String shareId) {
		this.mShareId = shareId;
		hasReturnFailure = false;
		CircleOrWorkDataEM.getInstance().requestTypedPath(key_circle_or_work, getActivity(), shareId, new ProcessNotifyInterface() {
			
			@Override
			public void onSuccess(String content) {
				if (key_circle_or_work == KEY_IS_CIRCLE) {
					getACircleData();
				} else if(key_circle_or_work == KEY_IS_WORK){
					getAWorkData(mShareId);
				}
			}
			
			@Override
			public void onFailure(int statusCode) {
				Log.error(THIS_FILE, "statusCode: "+statusCode);
				if(statusCode == 403){
					ToastHelper.show(getActivity(), getString(R.string.circle_forbidden), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onComplete(int statusCode, String content) {
				if(statusCode != 200){
					if(hasReturnFailure){
						ToastHelper.show(getActivity(), getString(R.string.circle_publish_comment_fail), Toast.LENGTH_SHORT);
					}
					hasReturnFailure = true;
				}
			}
		});

	}

	/**
	 * Opens the comment bar for a new comment on the item and remembers its id and publisher.
	 */
	@Override
	public void placeOnClickComment(int position, View rootView1,final String shareId,String publisherName, String replierCnName) {
		mScrollingHelper.onClick(position, rootView1,null);
		this.mShareId = shareId;
		this.mPublisherName = publisherName;
		mCommentInput.requestFocus();
		mCommentSendLayout.setVisibility(View.VISIBLE);
		InputMethodUtils.showSoftInput(getActivity(),
				mCommentInput);

		// The empty hint means the send button adds no "@" prefix.
		mCommentInput.setHint("");
		mCommentInput.setText("");
		emojiconsFrameLayout.setVisibility(View.GONE);
	}

	/**
	 * Reports the save-to-cloud result with a short toast; completion needs no action.
	 */
	ProcessNotifyInterface saveToCloudNotifier = new ProcessNotifyInterface() {

		@Override
		public void onSuccess(String content) {
			Toast.makeText(getActivity(), R.string.save_to_cloud_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode) {
			Toast.makeText(getActivity(), R.string.save_to_cloud_failure, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(int statusCode, String content) {
			
		}
	};

	/**
	 * Replies to a comment. A tap while the comment bar is already in use closes it instead.
	 */
	@Override
	public void onCommentItemContentClick(int position, View rootView1,
			View parentView, NCircleNews$Comments comments1, NWorkNews.Comments comments2, long shareId,
			String publisherName, String replierCnName, int key) {
		// The bar is hidden and the draft cleared only when a focused window is present; the
		// method returns in either case.
		if (mScrollingHelper.isThisClickOnCommenting()){
			InputMethodUtils.hideSoftInput(getActivity(),
					mSendBtn);
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus()
							.getWindowToken() != null) {
				mCommentSendLayout.setVisibility(View.GONE);
				mCommentInput.getText().clear();
			}
			return;
		}
		mScrollingHelper.onClick(position,rootView1,parentView);
		String replierName ="";
		replierCnName = "";
		if(key == KEY_IS_CIRCLE && comments1 != null){
			replierName = comments1.replierName;
			replierCnName = comments1.replierCnName;
		} else if(key == KEY_IS_WORK && comments2 != null){
			replierName = comments2.replierName;
			replierCnName = comments2.replierCnName;
		}
		// Tapping your own comment opens a plain comment without changing mShareId or adding a
		// prefix.
		if (mUserName.equals(replierName)) {
			mCommentSendLayout.setVisibility(View.VISIBLE);
			mCommentInput.requestFocus();
			InputMethodUtils.showSoftInput(getActivity(),
					mCommentInput);

			mCommentInput.setHint("");
			mCommentInput.setText("");
			emojiconsFrameLayout.setVisibility(View.GONE);
		} else {
			// A reply targets the tapped item, and the "@name" hint becomes the prefix of the sent
			// text.
			mShareId =	String.valueOf(shareId);
			mCommentSendLayout.setVisibility(View.VISIBLE);
			mCommentInput.requestFocus();
			InputMethodUtils.showSoftInput(getActivity(),
					mCommentInput);
			mCommentInput.setHint("@"+replierCnName);
			mCommentInput.setText("");
			emojiconsFrameLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Called by the adapter after newest items arrive; scrolls the list to the top.
	 */
	@Override
	public void OnGetLastNewsFromRemote() {
		Log.debug(THIS_FILE, "OnGetLastNewsFromRemote");
		mNewsListView.setSelection(0);
	}
	

	
	
	/**
	 * Back first closes the open comment layout and consumes the event; otherwise the superclass
	 * decides.
	 */
	@Override
	public boolean onBackPressed() {
		if(mScrollingHelper != null && mScrollingHelper.isEditTextLayoutShow() ){
			mScrollingHelper.setEditTextLayoutShow(false);
			return true;
		} else {
			return super.onBackPressed();
		}
		
	}

	
	public ListViewScrollingWithIMEHelper mScrollingHelper;
	FrameLayout emojiconsFrameLayout;
	NewCircleAdapter$OnCircleDataChangedListener listener;

	/**
	 * After the server accepts, the work item with that identifier is fetched again so its
	 * approval state refreshes.
	 */
	@Override
	public void onCircleFinishApprove(String identifyid) {
		hasReturnFailure = false;
		CircleOrWorkDataEM.getInstance().requestByIdentifier(getActivity(), identifyid, new ProcessNotifyInterface() {
			
			@Override
			public void onSuccess(String content) {
				getAWorkData(identifyid);
			}
			
			@Override
			public void onFailure(int statusCode) {
				
			}
			
			@Override
			public void onComplete(int statusCode, String content) {
				if(statusCode != 200){
					if(hasReturnFailure){
						ToastHelper.show(getActivity(), getString(R.string.circle_publish_comment_fail), Toast.LENGTH_SHORT);
					}
					hasReturnFailure = true;
				}
			}
		});
		
		
	}


	/**
	 * Opens WriteShareActivity to add approvers to an existing work item. data.file must be
	 * non-null, since dailyAttachment is read from it.
	 */
	@Override
	public void onAddPerson(NWorkNews.Response data) {
		Intent publishIntent = new Intent(getActivity(), WriteShareActivity.class);
		publishIntent.putExtra("id", String.valueOf(data.id));
		publishIntent.putExtra(CIRCLE_TYPE, data.type);
		if(data.file.dailyAttachment != null){
			publishIntent.putExtra(WriteShareActivity.KEY_WORK_DAILY, data.file.dailyAttachment);
		}
		publishIntent.putExtra(WriteShareActivity.KEY_WORK_DAILY_LOG_TYPE, data.logType);
		publishIntent.putExtra(WriteShareActivity.KEY_WORK_CONTENT, data.content);
		publishIntent.putExtra(WriteShareActivity.KEY_APPROVE_ADD_PERSON, true);
		publishIntent.putExtra(KEY_IS_WORK_OR_CIRCLE, key_circle_or_work);
		startActivity(publishIntent);
	}
	
	/**
	 * Copies the post's content, type and first file into a publish request addressed to the
	 * organisation, then asks for confirmation in a dialog.
	 */
	@Override
	public void onCircleForwardClick(final NCircleNews$Response data) {
		Activity activity = getActivity();
		if( activity != null ){
			circleRequest = new NCircleNews$RequestPublish();
			circleRequest.content = data.content;
			circleRequest.type = data.type;
			// Only the first entry of files is forwarded; a post without files is forwarded with
			// files unset.
			circleRequest.toOrg = true;
			
			if(data.files != null){
				String dataString = data.files[0];
				List<String> files = new ArrayList<String>();
				files.add(dataString);
				circleRequest.files = files.toArray(new String[files.size()]);
			}
			
			final Dialog dialog = new Dialog(activity, R.style.waitDialog);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.layout_circle_forward_dialog,null, false);
			Button btn_send = (Button) layout.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
			TextView circle_forward_title = (TextView) layout.findViewById(R.id.circle_forward_title);
			TextView circle_forward_content = (TextView) layout.findViewById(R.id.circle_forward_content);
			circle_forward_title.setText(R.string.send_to_circle_dialog_title);
			circle_forward_content.setText(R.string.send_to_circle_dialog_content);

			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// Width is 96% of the screen, e.g. (int)(1080 × 0.96) = 1036 px on a 1080-px display.
			params.width = (int) (activity.getResources()
					.getDisplayMetrics().widthPixels * 0.96d);

			dialog.show();
			dialog.setCanceledOnTouchOutside(true);

			btn_send.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					// The confirm dialog closes before the progress dialog opens. On success the
					// newest page is reloaded so the forwarded post appears; onComplete always
					// hides the progress dialog.
					showProgressDialog(R.string.send_to_circle);
					hasReturnFailure = false;
					CircleOrWorkDataEM.getInstance().publishCircle(getActivity(), circleRequest, new ProcessNotifyInterface() {
						
						@Override
						public void onSuccess(String content) {
							ToastHelper.show(getActivity(), R.string.send_to_circle_success, Toast.LENGTH_LONG);
							getNewsFromRemote(null, null);
						}
						
						@Override
						public void onFailure(int statusCode) {
							
						}
						
						@Override
						public void onComplete(int statusCode, String content) {
							hideProgressDialog();
							if(statusCode != 200){
								if(hasReturnFailure){
									ToastHelper.show(getActivity(), getString(R.string.circle_forward_fail), Toast.LENGTH_SHORT);
								}
								hasReturnFailure = true;
							}
						}
					});
				}
			});

			btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});		}
		
	}
	
	private WaitDialog mProgressDialog;

	/**
	 * Each call creates a new dialog and overwrites the field, so hideProgressDialog reaches only
	 * the most recent one.
	 */
	final void showProgressDialog(int titleId) {
		mProgressDialog = new WaitDialog(getActivity());
		mProgressDialog.setMessage(titleId);

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	/**
	 * Safe to call when no dialog was ever shown or it is already dismissed.
	 */
	final void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Reflects the UPDATE_ACTIONBAR_TITLE argument after onCreateView; the setter affects only a
	 * later onCreateView.
	 */
	public boolean isNeedUpdateActionBarTitle() {
		return needUpdateActionBarTitle;
	}

	public void setNeedUpdateActionBarTitle(boolean needUpdateActionBarTitle) {
		this.needUpdateActionBarTitle = needUpdateActionBarTitle;
	}

}
