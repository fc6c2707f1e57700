/*
 * Supplies the rows of a feed list from one of two post lists: circle posts when
 * key_circle_or_work is 3, and work posts when it is 4. setKeyType therefore has to be called
 * before anything shows, and with any other key the adapter reports no rows. getView binds a
 * recycled row by first hiding every optional section, then letting one helper per attachment kind
 * (text, daily report, images, video, audio, location, disk file, shared link, approvals, comments
 * and likes) reveal only what the item carries. Lists come in through setCircleData and
 * setWorkData, which either replace the list or merge new posts in by descending id, and they
 * shrink through the remove methods. Long-press menus park the pressed text or a file path in
 * mCurrentLongClickMessage for the host to read back. Media is cached in the circle directory
 * under the MD5 of its remote path, and downloads that report to the shared video listener, or a
 * thumbnail download that succeeds, rebind the list.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$Comments;
import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;
import com.zenvono.utils.ConnectivityManagerWrap;
import com.zenvono.utils.Constants;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.web.FileDownloadHelper;
import com.zenvono.utils.web.WebJumpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewCircleAdapter extends BaseAdapter {
	private static final String THIS_FILE = "NewCircleAdapter";
	/**
	 * Circle posts, shown when key_circle_or_work is 3. getCount, getItem and the data mutators
	 * synchronize on this list object. The three-argument constructor and setCircleData can adopt
	 * the caller's list by reference instead of copying it.
	 */
	private List<NCircleNews$Response> newTestList = new ArrayList<NCircleNews$Response>();
	/**
	 * Work posts, shown when key_circle_or_work is 4. The same locking and by-reference adoption
	 * apply, through the constructor and setWorkData.
	 */
	private List<NWorkNews.Response> mWorkItemList = new ArrayList<NWorkNews.Response>();
	/**
	 * Null until setCircleActionListener is called.
	 */
	NewCircleAdapter$OnCircleAction mOnCircleActionListener = null;

	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Cached by init and read by the image-grid helpers, which size the grid as a fraction of the
	 * screen width in pixels.
	 */
	private DisplayMetrics dm;
	/**
	 * The text or file path captured by the most recent context-menu listener; each long press
	 * overwrites it. For a video it is the local .mdat path rather than visible text.
	 */
	private String mCurrentLongClickMessage;
	/**
	 * When true, comments use the detail layout with avatar and reply time, the divider between
	 * posts is hidden, and rows get the default selector background.
	 */
	boolean isCircleDetail = false;

	/**
	 * Used by setDateFormat for timestamps from the current day. As a static, one instance is
	 * shared by every adapter.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"HH:mm");
	private static SimpleDateFormat sameYearFormatter = new SimpleDateFormat(
			"MM/dd HH:mm");
	private static SimpleDateFormat diffrentYearFormatter = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm");

	private int type = -1;
	/**
	 * Chooses which list every read and bind uses: 3 for circle posts, 4 for work posts. It starts
	 * at -1, so getCount returns 0 until setKeyType runs.
	 */
	int key_circle_or_work = -1;
	private int key_my_or_other_space = -1;
	private String currentUserName;
	private String currentHeadUrl;
	/**
	 * Starts as an empty profile until setSipProfile replaces it. Its username is compared with
	 * publishers and repliers to mark the user's own like, to show the delete and approval
	 * buttons, and to withhold forwarding on the user's own posts.
	 */
	private SipProfile mAccount = new SipProfile();
	/**
	 * Set by hideCircleAction and never cleared, so once set every row bound afterwards has its
	 * action bar hidden.
	 */
	boolean isCircleActionHiden = false;
	/**
	 * Post body text is collapsed to this many lines when the pre-draw check finds it longer.
	 */
	public static final int MAX_TEXT_VIEW_SHOW_LINES = 8;
	/**
	 * Comment folding starts only when an item has more than this many type-1 comments; the newest
	 * ten stay visible while folded.
	 */
	final static public int MAX_COMMENTS_SHOW_LINES = 10;
	/**
	 * Each comment's text is clipped to six lines until its "more" link is tapped.
	 */
	final static public int MAX_COMMENT_TEXT_SHOW_LINES = 6;
	/**
	 * Half the screen width is the bounding box for a single image, and a quarter of it is the
	 * floor for tiny images.
	 */
	final public static double MAX_SINGLE_IMAGE_PERCENT = 0.5;
	/**
	 * A multi-image grid takes this fraction of the screen width. On a 1080 px screen that is
	 * (int)(1080 × 0.868) = 937 px.
	 */
	final public static double MAX_GRID_IMAGE_PERCENT = 0.868;
	final public static double MULTIPLE_IMAGE_PERCENT = 0.285;
	/**
	 * When more than five likes exist, the total is appended in parentheses after the names; the
	 * names themselves are never trimmed.
	 */
	private static final int MAX_GOOD_SHOW_COUNT = 5;
	// 分享到我的圈子的缩略图限制
	final public static int SHARE_TO_CIRCLE_THUMB_MAX_PIXELS = 200 * 200;
	public static final String PICK_UP_ARTICLE_ID = "articleId";

	/**
	 * Handed to every ImageGridAdapter created while binding images; a fragment set later only
	 * reaches grids bound after that.
	 */
	ShareInfoFragment shareInfoFragment;
	CircleFragment circleFragment;
	/**
	 * Shared by the delete and finish-approve dialogs. Each call replaces it, and the cancel
	 * buttons dismiss whichever dialog the field holds at that moment.
	 */
	Dialog mDeleteShareAlertDialog;

	/**
	 * 隐藏圈子列表中的操作栏
	 */
	public void hideCircleAction() {
		this.isCircleActionHiden = true;
	}

	/**
	 * Leaves both lists empty and the key at -1; setKeyType and the data setters must follow
	 * before rows appear.
	 */
	public NewCircleAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		init();
	}

	/**
	 * The key argument is not read here. Both lists are kept by reference, and setKeyType still
	 * decides which of them the adapter shows.
	 */
	public NewCircleAdapter(int key, Context context,
			List<NCircleNews$Response> newTestList,
			List<NWorkNews.Response> mWorkItemList, boolean isCircleDetail) {
		this.mContext = context;
		mInflater = LayoutInflater.from(this.mContext);

		this.newTestList = newTestList;
		this.mWorkItemList = mWorkItemList;
		this.isCircleDetail = isCircleDetail;
		init();
	}

	/**
	 * Must have run before any image row is bound, because the grid sizing reads dm. Calling it
	 * again picks up new display metrics, for example after rotation.
	 */
	public void init() {
		dm = mContext.getResources().getDisplayMetrics();
	}

	final void setSeeMoreContent(boolean seeMoreContent) {
		this.seeMoreContent = seeMoreContent;
	}

	final boolean getSeeMoreContent() {
		return seeMoreContent;
	}

	/**
	 * Read by the body-text pre-draw check: when the text runs past eight lines, true leaves it
	 * capped at eight lines and false lifts the cap entirely.
	 */
	boolean seeMoreContent = false;

	public void setCircleActionListener(NewCircleAdapter$OnCircleAction listener) {
		this.mOnCircleActionListener = listener;
	}

	/**
	 * 数组中元素个数，即内容条数
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (key_circle_or_work == 3) {
			synchronized (newTestList) {
				if (newTestList != null)
					count = newTestList.size();
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null)
					count = mWorkItemList.size();
			}
		}
		return count;
	}

	public void setShareInfoFragment(ShareInfoFragment shareInfoFragment) {
		this.shareInfoFragment = shareInfoFragment;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (key_circle_or_work == 3) {
			synchronized (newTestList) {
				obj = newTestList.get(position);
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				obj = mWorkItemList.get(position);
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 为该指定索引的item创建View
		NewCircleAdapter$ViewHolder viewHolder;
		// Inflated with a null parent, so the root's layout_* attributes from XML are not applied
		// until the list attaches the view.
		if (convertView == null) {
			viewHolder = new NewCircleAdapter$ViewHolder(this);

			convertView = mInflater
					.inflate(R.layout.circle_message_item, null);
			viewHolder.rootView = convertView;// 放入容器，方便获取item根视图

			viewHolder.artistBgLayout = (LinearLayout) convertView
					.findViewById(R.id.artist_bg_layout);
			viewHolder.avatarIv = (ImageView) convertView
					.findViewById(R.id.user_icon_iv);
			viewHolder.userNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			viewHolder.daily_execution = (TextView) convertView
					.findViewById(R.id.daily_execution);
			viewHolder.articleDescTv = (TextView) convertView
					.findViewById(R.id.article_desc_tv);
			viewHolder.daily_plan = (TextView) convertView
					.findViewById(R.id.daily_plan);
			viewHolder.daily_execution_hint = (TextView) convertView
					.findViewById(R.id.daily_execution_hint);
			viewHolder.article_desc_hint = (TextView) convertView
					.findViewById(R.id.article_desc_hint);
			viewHolder.daily_plan_hint = (TextView) convertView
					.findViewById(R.id.daily_plan_hint);
			viewHolder.articleDescMoreTv = (TextView) convertView
					.findViewById(R.id.article_desc_more_tv);

			viewHolder.articleTimeTv = (TextView) convertView
					.findViewById(R.id.article_time_tv);
			viewHolder.audioDurationTv = (TextView) convertView
					.findViewById(R.id.audio_duration_tv);
			viewHolder.audioLayout = (LinearLayout) convertView
					.findViewById(R.id.audio_layout);
			viewHolder.locationText = (TextView) convertView
					.findViewById(R.id.location_tv);
			viewHolder.locationLayout = (LinearLayout) convertView
					.findViewById(R.id.location_layout);
			viewHolder.llyt_visit_contact = (LinearLayout) convertView
					.findViewById(R.id.llyt_visit_contact);
			viewHolder.tv_visit_contact = (TextView) convertView
					.findViewById(R.id.tv_visit_contact);
			viewHolder.iv_visit_contact = (ImageView) convertView
					.findViewById(R.id.iv_visit_contact);
			// 评分分享连接
			viewHolder.scollUrl_layout = (LinearLayout) convertView
					.findViewById(R.id.scollUrl_layout);
			viewHolder.scoll_url_tv = (TextView) convertView
					.findViewById(R.id.scoll_url_tv);
			// 审批前三
			viewHolder.tv_top_three = (TextView) convertView
					.findViewById(R.id.tv_top_three);
			// 网盘文件
			viewHolder.disk_file_layout = (LinearLayout) convertView
					.findViewById(R.id.disk_file_layout);
			viewHolder.disk_file_tv = (TextView) convertView
					.findViewById(R.id.disk_file_tv);

			viewHolder.replayCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.replay_comment_layout);
			// 圈子中的九宫格布局
			viewHolder.imageGrid = (GridView) convertView
					.findViewById(R.id.image_grid_view);
			viewHolder.shareToCircleLayout = (LinearLayout) convertView
					.findViewById(R.id.share_to_circle_layout);
			viewHolder.shareToCircleAvatarIv = (ImageView) convertView
					.findViewById(R.id.share_to_circle_avatar_iv);
			viewHolder.shareToCircleMsgTv = (TextView) convertView
					.findViewById(R.id.share_to_circle_msg_tv);
			viewHolder.shareALinkDescTv = (TextView) convertView
					.findViewById(R.id.share_a_link_desc_tv);
			viewHolder.btnDelete = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			viewHolder.btnComment = (ImageView) convertView
					.findViewById(R.id.btn_comment);
			viewHolder.btnLike = (ImageView) convertView
					.findViewById(R.id.btn_good);
			viewHolder.goodIcon = (ImageView) convertView
					.findViewById(R.id.good_icon_iv);
			viewHolder.goodText = (TextView) convertView
					.findViewById(R.id.good_people_text_view);
			viewHolder.goodContainer = convertView
					.findViewById(R.id.good_container);
			viewHolder.videoView = (SightVideoDisplayView) convertView
					.findViewById(R.id.circle_video_view);
			// The video box is fixed once per inflated row: half the screen width and 4:3 portrait
			// height. On a 1080 px screen that is width 540 and height (int)(540 × 1.33333) = 719.
			ViewGroup.LayoutParams vlParams = viewHolder.videoView
					.getLayoutParams();
			int width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
			int height = (int) (width * 1.33333f);
			vlParams.width = width;
			vlParams.height = height;
			viewHolder.videoView.setVideoSize(width, height);
			viewHolder.llCircleType = (LinearLayout) convertView
					.findViewById(R.id.ll_circle_type);
			// The type label bar is always visible; setCircleTypeName fills its text on each bind.
			viewHolder.llCircleType.setVisibility(View.VISIBLE);
			viewHolder.tvCircleTypeName = (TextView) convertView
					.findViewById(R.id.circle_type_name);
			viewHolder.tvCircleStatue = (TextView) convertView
					.findViewById(R.id.circle_type_statue);
			viewHolder.forwardBtn = convertView
					.findViewById(R.id.forward_btn);

			viewHolder.btnAddApprovePerson = convertView
					.findViewById(R.id.add_approve_temp);

			viewHolder.btnFinishApprove = convertView
					.findViewById(R.id.finish_approve);
			viewHolder.approvalOrReviewLayout = (RelativeLayout) convertView
					.findViewById(R.id.daily_approval_or_review_layout);
			viewHolder.opinionImg = (ImageView) convertView
					.findViewById(R.id.daily_opinion_img);
			viewHolder.opinionTitleTv = (TextView) convertView
					.findViewById(R.id.daily_opinion_title_tv);
			viewHolder.llOpinionContaner = (LinearLayout) convertView
					.findViewById(R.id.daily_opinion_content_layout);
			viewHolder.opinionDateTv = (TextView) convertView
					.findViewById(R.id.opinion_date_tv);
			viewHolder.opinionTv = (TextView) convertView
					.findViewById(R.id.opinion_tv);
			viewHolder.opinionContentTv = (TextView) convertView
					.findViewById(R.id.opinion_content_tv);
			viewHolder.user_avatar_rlly = (RelativeLayout) convertView
					.findViewById(R.id.user_avatar_rlly);
			viewHolder.content_llyt = (LinearLayout) convertView
					.findViewById(R.id.content_llyt);
			viewHolder.circle_item_divide = convertView
					.findViewById(R.id.circle_item_divide);
			viewHolder.comment_divide_lien = convertView
					.findViewById(R.id.comment_divide_lien);
			// Storing the holder in the tag lets recycled rows skip every findViewById above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewCircleAdapter$ViewHolder) convertView.getTag();
		}

		// Only ever sets GONE, since the flag cannot be turned off again.
		if (isCircleActionHiden)
			convertView.findViewById(R.id.circle_action_layout).setVisibility(
					View.GONE);

		// Publisher, shared link and comment-folding state are pulled from whichever response type
		// the key selects. The shared link is read only when the item has a file block.
		String publisherName = "";
		String mPublisher = "";
		ShareToCircle shareToCircle = null;
		NCircleNews$Response circlenewsRes = null;
		NWorkNews.Response workNewsRes = null;
		boolean isSeeEarlierComments = false;
		if (key_circle_or_work == 3) {
			circlenewsRes = (NCircleNews$Response) getItem(position);
			mPublisher = circlenewsRes.publisher;
			publisherName = circlenewsRes.publisherName;
			if (circlenewsRes.file != null) {
				shareToCircle = circlenewsRes.file.shareToCircle;
			}
			isSeeEarlierComments = circlenewsRes.isSeeEarlierComments;
		} else if (key_circle_or_work == 4) {
			workNewsRes = (NWorkNews.Response) getItem(position);
			mPublisher = workNewsRes.publisher;
			publisherName = workNewsRes.publisherName;
			if (workNewsRes.file != null) {
				shareToCircle = workNewsRes.file.shareToCircle;
			}
			isSeeEarlierComments = workNewsRes.isSeeEarlierComments;
		}

		// Compared with each like's replier to find whether the current user already liked this
		// post.
		String userNameString = mAccount.username;

		// Recycled rows still show the previous item's sections. Everything optional is hidden
		// here so that the helpers below only need to turn on what this item carries. A section
		// missing from this reset would leak content from another post.
		viewHolder.shareToCircleLayout.setVisibility(View.GONE);
		viewHolder.shareALinkDescTv.setVisibility(View.GONE);
		viewHolder.articleDescMoreTv.setVisibility(View.GONE);
		viewHolder.replayCommentLayout.setVisibility(View.GONE);
		viewHolder.imageGrid.setVisibility(View.GONE);
		viewHolder.btnDelete.setVisibility(View.GONE);
		viewHolder.videoView.setVisibility(View.GONE);
		viewHolder.audioLayout.setVisibility(View.GONE);
		viewHolder.locationLayout.setVisibility(View.GONE);
		viewHolder.approvalOrReviewLayout.setVisibility(View.GONE);
		viewHolder.llOpinionContaner.setVisibility(View.GONE);
		viewHolder.llyt_visit_contact.setVisibility(View.GONE);
		viewHolder.btnFinishApprove.setVisibility(View.GONE);
		viewHolder.btnAddApprovePerson.setVisibility(View.GONE);
		viewHolder.tv_top_three.setVisibility(View.GONE);

		viewHolder.daily_execution.setVisibility(View.GONE);
		viewHolder.articleDescTv.setVisibility(View.GONE);
		viewHolder.daily_plan.setVisibility(View.GONE);
		viewHolder.daily_execution_hint.setVisibility(View.GONE);
		viewHolder.article_desc_hint.setVisibility(View.GONE);
		viewHolder.daily_plan_hint.setVisibility(View.GONE);
		viewHolder.forwardBtn.setVisibility(View.GONE);
		// 评分分享连接
		viewHolder.scollUrl_layout.setVisibility(View.GONE);
		viewHolder.circle_item_divide.setVisibility(View.GONE);
		viewHolder.comment_divide_lien.setVisibility(View.GONE);
		// 附件
		viewHolder.disk_file_layout.setVisibility(View.GONE);
		// The divider above a post appears for every row but the first, and never in detail mode.
		if (position > 0)
			viewHolder.circle_item_divide.setVisibility(View.VISIBLE);
		if (isCircleDetail)
			viewHolder.circle_item_divide.setVisibility(View.GONE);

		// The body view's margins are changed per row: zero for work daily reports, and 16 dp on
		// top for everything else via setDesContent.
		MarginLayoutParams params = (MarginLayoutParams) viewHolder.articleDescTv
				.getLayoutParams();
		// With a key other than 3 or 4 no item is fetched, and the row keeps only the reset state
		// and the top-three click listener.
		if (circlenewsRes != null || workNewsRes != null)
		{
			/** 圈子和日志类型 */
			setCircleTypeName(viewHolder, circlenewsRes, workNewsRes);
			/* 用户头像布局 */
			setAvatarLayout(viewHolder.avatarIv, circlenewsRes, workNewsRes);
			/* 用户姓名 */
			viewHolder.userNameTv.setText(publisherName);
			/* 分享到圈子的时间 */
			viewHolder.articleTimeTv
					.setText(setDateFormat(key_circle_or_work == 3 ? String
							.valueOf(circlenewsRes.publishTime) : String
							.valueOf(workNewsRes.publishTime)));
			/* 分享到圈子的布局 */
			setShareToCircleLayout(shareToCircle,
					viewHolder.shareToCircleLayout,
					viewHolder.shareALinkDescTv,
					viewHolder.shareToCircleAvatarIv,
					viewHolder.shareToCircleMsgTv);
			/* 录音布局 */
			AudioMessage audioMessage = null;
			if (key_circle_or_work == 4) {
				if (workNewsRes.file != null
						&& workNewsRes.file.audioAttachment != null) {
					audioMessage = workNewsRes.file.audioAttachment;
				}
			} else if (key_circle_or_work == 3) {
				if (circlenewsRes.file != null
						&& circlenewsRes.file.audioAttachment != null) {
					audioMessage = circlenewsRes.file.audioAttachment;
				}
			}
			setAudioLayout(audioMessage, viewHolder.audioLayout,
					viewHolder.audioDurationTv);
			/* 正文内容 */
			if (key_circle_or_work == 4
					&& workNewsRes.type == 1) {
				params.setMargins(0, 0, 0, 0);
				viewHolder.articleDescTv.setLayoutParams(params);

				if (workNewsRes.file != null
						&& workNewsRes.file.dailyAttachment != null) {
					setDailyDescLayout(workNewsRes.file.dailyAttachment,
							viewHolder, workNewsRes.content, workNewsRes.logType);
				}
			} else {

				setDesContent(params, viewHolder, workNewsRes, circlenewsRes);
			}

			// Circle and work images go through twin helpers with identical sizing. Without an
			// image attachment the grid stays hidden.
			if (key_circle_or_work == 4) {
				if (workNewsRes.file != null
						&& workNewsRes.file.imageAttachment != null) {
					/* 圈子中的九宫格 */
					setWorkImageLayout(viewHolder.imageGrid, workNewsRes);
				}
			} else if (key_circle_or_work == 3) {
				if (circlenewsRes.file != null
						&& circlenewsRes.file.imageAttachment != null) {
					/* 圈子中的九宫格 */
					setCircleImageLayout(viewHolder.imageGrid, circlenewsRes);
				}
			}
			setCircleVideoLayout(viewHolder.videoView, circlenewsRes,
					workNewsRes);
			// The disk file applies to both kinds. Location and the score link are read only for
			// circle posts, and the score link only when the circle type is 3.
			NetDiskMessage diskMessage = null;
			if (key_circle_or_work == 4) {
				if (workNewsRes.file != null
						&& workNewsRes.file.diskAttachment != null) {
					diskMessage = workNewsRes.file.diskAttachment;
				}
			} else if (key_circle_or_work == 3) {
				if (circlenewsRes.file != null
						&& circlenewsRes.file.locAttachment != null) {
					/* 位置布局 */
					setLocationLayout(circlenewsRes.file.locAttachment,
							viewHolder.locationLayout, viewHolder.locationText);
				}
				// 评分分享
				if (circlenewsRes.type == 3) {
					setScollUrlLayout(circlenewsRes.scoreDec,
							circlenewsRes.scoreUrl,
							viewHolder.scollUrl_layout,
							viewHolder.scoll_url_tv);
				}
				if (circlenewsRes.file != null
						&& circlenewsRes.file.diskAttachment != null) {
					diskMessage = circlenewsRes.file.diskAttachment;
				}
			}
			setDiskFileLayout(diskMessage, viewHolder.disk_file_layout,
					viewHolder.disk_file_tv);
			// The approver summary and the approval opinion list exist only for work posts.
			if (key_circle_or_work == 4) {
				// 审批前三布局
				setTopThreeLayout(workNewsRes, viewHolder.tv_top_three);
			}
			if (key_circle_or_work == 4) {
				/* 日志批准、打回布局 */
				setApprovalOrReviewOpinionLayout(viewHolder, workNewsRes);
			}

			/* 点赞和评论数据 */
			List<NCircleNews$Comments> circleComments = null;
			List<NWorkNews.Comments> workComments = null;
			int commentCount = 0;
			if (key_circle_or_work == 4) {
				workComments = workNewsRes.comments;
				commentCount = workComments.size();
			} else if (key_circle_or_work == 3) {
				circleComments = circlenewsRes.comments;
				commentCount = circleComments.size();
			}
			/* 评论布局 */
			viewHolder.replayCommentLayout.removeAllViews();
			viewHolder.replayCommentLayout.setVisibility(View.VISIBLE);
			LinearLayout item_replay_comment = null;
			boolean iLike = false;
			String myCommentId = null;
			int count = 0;
			NCircleNews$Comments circleComment = null;
			NWorkNews.Comments workComment = null;
			// count ends up as the number of type-1 comments only when the whole list, likes
			// included, exceeds ten entries; otherwise it stays 0. For example, 8 comments plus 5
			// likes is 13 entries, giving count 8. That is still not above ten, so no toggle
			// appears and nothing is skipped.
			if (commentCount > MAX_COMMENTS_SHOW_LINES) {
				for (int i = 0; i < commentCount; i++) {
					if (key_circle_or_work == 4) {
						workComment = workComments.get(i);
						switch (workComment.type) {
						case 1:
							++count;
							break;
						default:
							break;
						}
					} else if (key_circle_or_work == 3) {
						circleComment = circleComments.get(i);
						switch (circleComment.type) {
						case 1:
							++count;
							break;
						default:
							break;
						}
					}
				}
			}

			// The toggle is added to replayCommentLayout before the loop below adds comments, so
			// it sits above them.
			setCommentShrinkUpLayout(count, circlenewsRes, workNewsRes,
					viewHolder.seeEarlierCommentsLayout,
					viewHolder.replayCommentLayout,
					isSeeEarlierComments);

			// index counts likes for the "(n)" suffix. commentIndex counts every type-1 comment,
			// including ones skipped by folding, so it matches the comment's position among all
			// comments.
			int index = 0;
			int commentIndex = 0;

			StringBuilder good = new StringBuilder();
			boolean hasGood = false;
			for (int i = 0; i < commentCount; i++) {
				int type2 = -1;
				String name = "";
				String replierName = "";
				if (key_circle_or_work == 4) {
					workComment = workComments.get(i);
					name = workComment.replierCnName;
					replierName = workComment.replierName;
					type2 = workComment.type;
				} else if (key_circle_or_work == 3) {
					circleComment = circleComments.get(i);
					name = circleComment.replierCnName;
					replierName = circleComment.replierName;
					type2 = circleComment.type;
				}
				switch (type2) {
				case 1:// 评论
					commentIndex++;
					// When the item's isSeeEarlierComments flag is false, only the last
					// MAX_COMMENTS_SHOW_LINES comments are rendered. With 15 comments,
					// commentIndex 1 to 5 are skipped and 6 to 15 are shown. When count is 0 (10
					// or fewer entries in total), the condition can never hold, so every comment
					// is rendered.
					if (!isSeeEarlierComments
							&& commentIndex + MAX_COMMENTS_SHOW_LINES <= count) {
						break;
					}
					// Inflated against the container without attaching, then added, so the
					// container's layout parameters apply to each comment row.
					item_replay_comment = (LinearLayout) mInflater.inflate(
							isCircleDetail ? R.layout.circle_detail_comment_item
									: R.layout.item_replay_comment2,
							viewHolder.replayCommentLayout, false);
					viewHolder.replayCommentLayout.addView(item_replay_comment);
					// Overwritten for each rendered comment, so after the loop the holder points
					// at the last comment's "more" link.
					viewHolder.comment_desc_more = (TextView) item_replay_comment
							.findViewById(R.id.comment_desc_more);
					if (key_circle_or_work == 4) {
						setWorkCommentLayout(viewHolder.rootView,
								item_replay_comment,
								viewHolder.replayCommentLayout, workComment,
								workNewsRes.id, position, commentIndex,
								viewHolder.comment_desc_more);
					} else if (key_circle_or_work == 3) {
						setCircleCommentLayout(viewHolder.rootView,
								item_replay_comment,
								viewHolder.replayCommentLayout, circleComment,
								circlenewsRes.id, position, commentIndex,
								viewHolder.comment_desc_more);
					}
					viewHolder.comment_divide_lien.setVisibility(View.VISIBLE);
					break;
				// Each like adds its display name and a trailing space. If the liker is the
				// current account, iLike is set and that like's id is kept so it can be withdrawn;
				// the id comes from the circle or work entry according to the key.
				case 0:// 点赞
					good.append(name + " ");
					index++;
					hasGood = true;
					if (replierName.equals(userNameString)) {
						iLike = true;
						myCommentId = key_circle_or_work == 3 ? String
								.valueOf(circleComment.id) : String
								.valueOf(workComment.id);
					}

					break;
				default:
					break;
				}
			}

			// In detail mode the separator line of the last rendered comment is hidden.
			if (isCircleDetail && item_replay_comment != null)
				item_replay_comment.findViewById(R.id.item_line).setVisibility(
						View.GONE);
			viewHolder.goodContainer.setVisibility(hasGood ? View.VISIBLE
					: View.GONE);

			String shareIDString = "";
			if (key_circle_or_work == 4) {
				shareIDString = String.valueOf(workNewsRes.id);
			} else if (key_circle_or_work == 3) {
				shareIDString = String.valueOf(circlenewsRes.id);
			}
			// With six likers the text becomes the six names followed by " (6)"; with five or
			// fewer only the names appear.
			String goodText = good.toString();
			if (index > MAX_GOOD_SHOW_COUNT)
				goodText += " (" + index + ")";
			// btnLike is passed twice, as the like button and as the view that receives the like
			// click listener, so tapping the button triggers the like action.
			setCircleGoodLayout(iLike, hasGood, shareIDString,
					viewHolder.btnLike, viewHolder.goodIcon,
					viewHolder.goodText, viewHolder.btnLike,
					viewHolder.replayCommentLayout, goodText, myCommentId,
					position);
			// The comment button's listener receives the row position, the holder, the post id and
			// both publisher fields.
			viewHolder.btnComment.setOnClickListener(new NewCircleAdapter$1(this,
					position, viewHolder, shareIDString, mPublisher, publisherName));
			// Reads only circle data, so the delete button can appear only on circle posts.
			setDeleteCircleLayout(circlenewsRes, workNewsRes,
					viewHolder.btnDelete, position);
			// 转发
			if (key_circle_or_work == 3) {
				// An empty account username never counts as the publisher.
				boolean isMyCircle = false;
				if (!TextUtils.isEmpty(mAccount.username)
						&& mAccount.username
								.equals(circlenewsRes.publisher)) {
					isMyCircle = true;
				}
				// Forwarding is offered only for circle type 1 posts by someone other than the
				// current account.
				if (circlenewsRes.type == 1 && !isMyCircle) {
					viewHolder.forwardBtn.setVisibility(View.VISIBLE);
					viewHolder.forwardBtn.setOnClickListener(new NewCircleAdapter$2(this,
							circlenewsRes));
				} else {
					viewHolder.forwardBtn.setVisibility(View.GONE);
				}
			}

			if (isCircleDetail)
				viewHolder.artistBgLayout
						.setBackgroundResource(R.drawable.selector_list_item_default_color);
		}
		/** 审批前三详情 */
		viewHolder.tv_top_three.setOnClickListener(new NewCircleAdapter$3(this, workNewsRes));
		return convertView;
	}
	
	/**
	 * 正文布局
	 * 
	 * @param params
	 * @param holder
	 * @param workNewsRes
	 * @param circlenewsRes
	 */
	private void setDesContent(MarginLayoutParams params,
			NewCircleAdapter$ViewHolder holder, NWorkNews.Response workNewsRes,
			NCircleNews$Response circlenewsRes) {
		// For example, density 3.0 gives 16 × 3.0 + 0.5 = 48.5, which becomes 48 px.
		int marginTop = dip2px(mContext, 16);
		Log.info(THIS_FILE,"marginTop: "+marginTop);
		params.setMargins(0, marginTop, 0, 0);
		holder.articleDescTv.setLayoutParams(params);
		setDescLayout(circlenewsRes, workNewsRes, holder.articleDescTv,
				holder.articleDescMoreTv);
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }

	/**
	 * Shows the add-approver and finish-approval buttons only when the current account published
	 * the post, status is 1 and isApproved is true. Otherwise both stay hidden from the reset in
	 * getView.
	 */
	private void setAddOrFinishApprove(NewCircleAdapter$ViewHolder holder,
			final NWorkNews.Response workNewsRes) {
		boolean isMyCircle = false;
		if (!TextUtils.isEmpty(mAccount.username)
				&& mAccount.username
						.equals(workNewsRes.publisher)) {
			isMyCircle = true;
		}
		if (isMyCircle && workNewsRes.status == 1) {
			if (workNewsRes.isApproved) {
				holder.btnAddApprovePerson
						.setVisibility(View.VISIBLE);
				holder.btnAddApprovePerson
						.setOnClickListener(new NewCircleAdapter$4(this, workNewsRes));
				// 结审
				holder.btnFinishApprove
						.setVisibility(View.VISIBLE);
				holder.btnFinishApprove
						.setOnClickListener(new NewCircleAdapter$5(this, workNewsRes));
			}
		}
	}

	/**
	 * 圈子或日志的类型
	 * 
	 * @param holder
	 * @param circlenewsRes
	 * @param workNewsRes
	 */
	private void setCircleTypeName(NewCircleAdapter$ViewHolder holder,
			NCircleNews$Response circlenewsRes, NWorkNews.Response workNewsRes) {
		holder.tvCircleStatue.setText("");
		holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(
				R.color.common_txt_desc_color));
		if (key_circle_or_work == 4) {
			switch (workNewsRes.type) {
			case 1:
				switch (workNewsRes.logType) {
				case 0:
					holder.tvCircleTypeName
							.setText(mContext
									.getString(R.string.news_report) + " - ");
					break;
				case 1:
					holder.tvCircleTypeName.setText(mContext
							.getString(R.string.weekly_report) + " - ");
					break;
				case 2:
					holder.tvCircleTypeName.setText(mContext
							.getString(R.string.monthly_report) + " - ");
					break;
				default:
					break;
				}
				if (workNewsRes.isApproved) {
					holder.tvCircleStatue.setText(R.string.news_approved);
					holder.tvCircleStatue.setTextColor(mContext
							.getResources().getColor(
									R.color.common_txt_red_color));
				} else {
					holder.tvCircleStatue.setText(R.string.no_reviewd);
				}
				break;
			case 2:
				holder.tvCircleTypeName.setText(mContext
						.getString(R.string.news_task) + " - ");
				if (workNewsRes.isApproved) {
					holder.tvCircleStatue.setText(R.string.task_approved);
					holder.tvCircleStatue.setTextColor(mContext
							.getResources().getColor(
									R.color.common_txt_red_color));
				} else {
					holder.tvCircleStatue.setText(R.string.task_no_reviewd);
				}
				break;
			case 3:
				holder.tvCircleTypeName.setText(mContext
						.getString(R.string.news_meeting) + " - ");
				if (workNewsRes.isApproved) {
					holder.tvCircleStatue.setText(R.string.task_pass);
					holder.tvCircleStatue.setTextColor(mContext
							.getResources().getColor(
									R.color.common_txt_red_color));
				} else {
					holder.tvCircleStatue
							.setText(R.string.schedule_meeting_no_reviewd);
				}
				break;
			default:
				break;
			}

			// Runs after the type label and before the status-2 override, which changes only the
			// status text and not the buttons.
			setAddOrFinishApprove(holder, workNewsRes);
			if (workNewsRes.type == 1
					|| workNewsRes.type == 3
					|| workNewsRes.type == 2) {
				if (workNewsRes.status == 2) {
					holder.tvCircleStatue
							.setText(R.string.news_no_approved);
					holder.tvCircleStatue.setTextColor(mContext
							.getResources().getColor(
									R.color.common_txt_red_color));
				}
			}
		} else if (key_circle_or_work == 3) {
			switch (circlenewsRes.type) {
			case 1:
				holder.tvCircleTypeName.setText(R.string.circle_have_content);
				break;
			case 2:
				holder.tvCircleTypeName.setText(R.string.video_viewtrajectory);
				break;
			case 3:
				holder.tvCircleTypeName.setText(R.string.rateshare);
				break;
			default:
				holder.tvCircleTypeName.setText(R.string.circle_have_content);
				break;
			}
		}
	}

	/**
	 * 时间布局
	 * 
	 * @param dateString
	 * @return
	 */
	private String setDateFormat(String dateString) {
		String formatTime = "";
		if (!TextUtils.isEmpty(dateString)) {
			try {
				// The value is taken as milliseconds since the epoch, which Time.set(long)
				// expects.
				long timestamp = Long.parseLong(dateString);
				Time articleTime = new Time();
				articleTime.set(timestamp);
				Time currentTime = new Time();
				currentTime.setToNow();

				if (articleTime.year != currentTime.year) {
					// 不同年
					formatTime = DateUtils.formatDateRange(mContext,
							timestamp, timestamp, DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_YEAR
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_24HOUR);
				} else if (articleTime.yearDay != currentTime.yearDay) {
					// 同一年但不同天
					formatTime = DateUtils.formatDateRange(mContext,
							timestamp, timestamp, DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_MONTH
									| DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_24HOUR);
				} else {
					// 同一天
					formatTime = dateFormatter.format(new Date(timestamp));
				}
			} catch (NumberFormatException e) {
				Log.error(THIS_FILE, "setDateFormat error");
			}
		}
		return formatTime;
	}

	/**
	 * Shows the post body only when it is non-empty, with link detection and a copy menu. A
	 * one-shot pre-draw check shows the "more" link when the text runs past eight lines. Empty
	 * content hides the body. The cap of eight lines and the more-link handler are applied in
	 * either case.
	 */
	private void setDescLayout(NCircleNews$Response circlenewsRes,
			NWorkNews.Response workNewsRes, TextView descTv, TextView moreTv) {
		String formatContent = "";
		String shareContent = "";
		if (key_circle_or_work == 3) {
			formatContent = circlenewsRes.content;
			shareContent = circlenewsRes.content;
		} else if (key_circle_or_work == 4) {
			formatContent = workNewsRes.content;
			shareContent = workNewsRes.content;
		}
		if (!TextUtils.isEmpty(shareContent)
				&& !"".equals(shareContent)) {// 有消息才显示
			descTv.setVisibility(View.VISIBLE);
			descTv.setText(formatContent);
			Log.info(THIS_FILE, "newsList.getFormatContent()---->" + formatContent);
			WebJumpUtils.applyWebJump(mContext, descTv);
			// Each anonymous listener here uses a set(...) method to capture this row's values in
			// its own fields and returns itself, so it can be passed inline.
			descTv.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				String content;

				OnCreateContextMenuListener set(String content) {
					this.content = content;
					return this;
				}

				@Override
				public void onCreateContextMenu(ContextMenu arg0, View arg1,
						ContextMenuInfo arg2) {
					// Menu item 1 copies. The text is parked in mCurrentLongClickMessage and read
					// back through getCurrentLongClickMessage.
					arg0.add(0, 1, Menu.NONE, R.string.contact_info_copy);
					Log.debug(THIS_FILE, "setOnCreateContextMenuListener--->");
					setCurrentLongClickMessage(content);
				}
			}.set(shareContent));

			ViewTreeObserver vto = descTv.getViewTreeObserver();
			OnPreDrawListener listener = new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Removed on the first call so the check runs once per bind rather than on
					// every frame.
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					if (view.getLineCount() > MAX_TEXT_VIEW_SHOW_LINES) {
						surveyMoreTv.setVisibility(View.VISIBLE);
						if (seeMoreContent) {
							view.setMaxLines(MAX_TEXT_VIEW_SHOW_LINES);
						} else {
							view.setMaxLines(Integer.MAX_VALUE);
						}
					}
					return true;
				}

				TextView view;
				TextView surveyMoreTv;

				OnPreDrawListener set(TextView view, TextView surveyMoreTv) {
					this.view = view;
					this.surveyMoreTv = surveyMoreTv;
					return this;
				}

			}.set(descTv, moreTv);
			vto.addOnPreDrawListener(listener);
		} else {
			descTv.setVisibility(View.GONE);
		}

		// Runs before the pre-draw callback, so each bind starts collapsed to eight lines.
		descTv.setMaxLines(MAX_TEXT_VIEW_SHOW_LINES);
		moreTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the "more" view itself. If it carries a tag, the body expands and the link
				// stays; without a tag the link hides and the body collapses to eight lines.
				if (v.getTag() != null) {
					moreTv.setVisibility(View.VISIBLE);
					textView.setMaxLines(Integer.MAX_VALUE);
				} else {
					moreTv.setVisibility(View.GONE);
					textView.setMaxLines(MAX_TEXT_VIEW_SHOW_LINES);
				}
			}

			TextView textView;
			TextView moreTv;

			OnClickListener set(TextView tv, TextView moreTv) {
				this.textView = tv;
				this.moreTv = moreTv;
				return this;
			}
		}.set(descTv, moreTv));
	}

	/**
	 * Sets the three section hints by logType: 0 daily, 1 weekly, 2 monthly. Any other value
	 * leaves the hints as they were. The post body is appended to the summary when only the
	 * summary is filled, or to the plan when the plan is filled; the literal string "null" is
	 * ignored. For example, summary "A", empty plan and body "B" shows "AB" as the summary. Each
	 * section appears only when the attachment's own field is non-empty.
	 */
	private void setDailyDescLayout(DailyAttachment dailyAttachement,
			NewCircleAdapter$ViewHolder holder, String bodyText, int logType) {
		// 日报内容设置
		if (dailyAttachement != null) {
			switch (logType) {
			case 0:
				holder.daily_execution_hint.setHint(mContext
						.getString(R.string.daily_execution_hint));
				holder.article_desc_hint.setHint(mContext
						.getString(R.string.daily_summay));
				holder.daily_plan_hint.setHint(mContext
						.getString(R.string.daily_plan_hint));
				break;
			case 1:
				holder.daily_execution_hint.setHint(mContext
						.getString(R.string.weekly_execution_hint));
				holder.article_desc_hint.setHint(mContext
						.getString(R.string.weekly_summay));
				holder.daily_plan_hint.setHint(mContext
						.getString(R.string.weekly_plan_hint));
				break;
			case 2:
				holder.daily_execution_hint.setHint(mContext
						.getString(R.string.monthly_execution_hint));
				holder.article_desc_hint.setHint(mContext
						.getString(R.string.monthly_summay));
				holder.daily_plan_hint.setHint(mContext
						.getString(R.string.monthly_plan_hint));
				break;
			}
			String dailySummayText = dailyAttachement.getSummary();
			String dailyPlanText = dailyAttachement.getPlan();
			StringBuffer dailySummayBuffer = new StringBuffer(dailySummayText);
			StringBuffer dailyPlanBuffer = new StringBuffer(dailyPlanText);
			if (!TextUtils.isEmpty(bodyText) && !"null".equals(bodyText)) {
				if (!TextUtils.isEmpty(dailySummayText)
						&& TextUtils.isEmpty(dailyPlanText)) {
					dailySummayBuffer.append(bodyText);
				} else if (!TextUtils.isEmpty(dailyPlanText)) {
					dailyPlanBuffer.append(bodyText);
				}
			}
			holder.daily_execution.setText(dailyAttachement.getExecution());
			holder.articleDescTv.setText(dailySummayBuffer.toString());
			holder.daily_plan.setText(dailyPlanBuffer.toString());
			if (!TextUtils.isEmpty(dailyAttachement.getExecution())) {
				holder.daily_execution_hint.setVisibility(View.VISIBLE);
				holder.daily_execution.setVisibility(View.VISIBLE);
				showContextMenu(holder.daily_execution,
						dailyAttachement.getExecution());
			}
			if (!TextUtils.isEmpty(dailyAttachement.getSummary())) {
				holder.article_desc_hint.setVisibility(View.VISIBLE);
				holder.articleDescTv.setVisibility(View.VISIBLE);
				showContextMenu(holder.articleDescTv,
						dailyAttachement.getSummary());
			}
			if (!TextUtils.isEmpty(dailyAttachement.getPlan())) {
				holder.daily_plan.setVisibility(View.VISIBLE);
				holder.daily_plan_hint.setVisibility(View.VISIBLE);
				showContextMenu(holder.daily_plan, dailyAttachement.getPlan());
			}
		}
	}

	/**
	 * Long press offers copy (item 1) and stores this section's own text, not the combined one.
	 */
	private void showContextMenu(TextView descTv, String str) {
		final String msg = str;
		descTv.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu arg0, View arg1,
					ContextMenuInfo arg2) {
				arg0.add(0, 1, Menu.NONE, R.string.contact_info_copy);
				Log.debug(THIS_FILE, "setOnCreateContextMenuListener--->");
				setCurrentLongClickMessage(msg);
			}
		});
	}

	/**
	 * 用户头像布局
	 */
	private void setAvatarLayout(ImageView avatarIv,
			NCircleNews$Response circlenewsRes, NWorkNews.Response workNewsRes) {
		String usernameMD5 = "";
		String usernnickMD5 = "";
		if (key_circle_or_work == 4) {
			usernnickMD5 = workNewsRes.publisherName;
			usernameMD5 = workNewsRes.publisher;
		} else if (key_circle_or_work == 3) {
			usernnickMD5 = circlenewsRes.publisherName;
			usernameMD5 = circlenewsRes.publisher;
		}
		ContactsAsyncHelper.setAvatarImage(mContext, avatarIv, usernameMD5,
				usernnickMD5, null, mAccount, false, true);
		avatarIv.setOnClickListener(new OnClickListener() {
			String userNameMD5 = "";

			OnClickListener set(String usernameMD5) {
				this.userNameMD5 = usernameMD5;
				return this;
			}

			@Override
			public void onClick(View v) {
				Log.error(THIS_FILE, "setOnClickListener onclick-----");
				// Posts whose publisher equals this fixed id do not open a personal page.
				if (!"-10012".equals(userNameMD5)) {// 非系统消息
					Intent intent = new Intent(Constants.ACTION_PERSONAL_CENTER);
					Bundle bundle = new Bundle();
					bundle.putString(Constants.KEY_PERSONAL_USERNAME,
							userNameMD5);
					bundle.putString(Constants.KEY_JUMP_TYPE,
							Constants.VALUE_JUMP_CIRCLE);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		}.set(usernameMD5));
		avatarIv.setOnTouchListener(new OnTouchListener() {
			ImageView view;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

			OnTouchListener set(ImageView view) {
				this.view = view;
				return this;
			}
		}.set(avatarIv));
	}

	/**
	 * 视频布局：缩略图、自动下载和下载进度
	 */
	private void setCircleVideoLayout(SightVideoDisplayView videoView,
			NCircleNews$Response circlenewsRes, NWorkNews.Response workNewsRes) {
		if (key_circle_or_work == 4
				&& workNewsRes != null
				|| key_circle_or_work == 3
				&& circlenewsRes != null) {
			CircleVideoAttachment videoAttachment = null;
			if (key_circle_or_work == 4) {
				if (workNewsRes.file != null
						&& workNewsRes.file.videoAttachment != null)
					videoAttachment = workNewsRes.file.videoAttachment;
			} else if (key_circle_or_work == 3) {
				if (circlenewsRes.file != null
						&& circlenewsRes.file.videoAttachment != null)
					videoAttachment = circlenewsRes.file.videoAttachment;
			}
			if (videoAttachment != null) {
				videoView.setVisibility(View.VISIBLE);
				videoView.setFlag(-1);
				String videoPath = videoAttachment.getOriginalVideoPath();
				String videoFilename = TextUtils.isEmpty(videoPath) ? ""
						: MD5.stringMd5(videoPath);
				String videoDataSource = CustomDistribution.getCircleDir()
						+ File.separator
						+ videoFilename
						+ ".mdat";
				String videoThumbnailPath = videoAttachment
						.getOriginalVideoThumbnailPath();
				String videoThumbnailDataSource = CustomDistribution
						.getCircleDir()
						+ File.separator
						+ videoFilename
						+ ".mtdat";
				String shareID = "";
				if (key_circle_or_work == 4) {
					shareID = String.valueOf(workNewsRes.id);
				} else if (key_circle_or_work == 3) {
					shareID = String.valueOf(circlenewsRes.id);
				}
				videoView.setThumbnailPath(null);// clear first
				// When the thumbnail is not on disk, a download is started unless one is already
				// running for that URL. A successful download refreshes the list, and the next
				// bind finds the file and sets it.
				if (!(new File(videoThumbnailDataSource).exists())) {
					if (!FileDownloadHelper
							.isDownloading(videoThumbnailPath))
						FileDownloadHelper.downloadFile(mContext,
								new FileDownloadHelper.OnFileDownLoadCompleteListener() {
									@Override
									public void onFileDownLoadComplete(int id, Object tag, boolean success) {
										if (success) {
											notifyDataSetChanged();
										}
									}
								}, videoThumbnailPath,
								videoThumbnailDataSource);
				} else
					videoView.setThumbnailPath(videoThumbnailDataSource);
				videoView.setDataSource(videoDataSource);
				String autoDownloadStr = PreferencesWrapper.getInstance(mContext)
						.getString("auto_download_video_type");
				// Auto-download needs the preference value "wifi_or_34g" with any connection, or
				// "only_wifi" with Wi-Fi. The file must also be absent and not already
				// downloading. Its own completion callback does nothing; progress reaches the row
				// through the listener registered below.
				if ((("wifi_or_34g".equals(autoDownloadStr) && ConnectivityManagerWrap
						.isConnected(mContext)) || ("only_wifi"
						.equals(autoDownloadStr) && ConnectivityManagerWrap
						.isWifiConnected(mContext)))// 自动下载
						&& !new File(videoDataSource).exists()
						&& !FileDownloadHelper
								.isDownloading(videoPath))// 如果视频文件不存在即未下载则开始下载
					FileDownloadHelper.downloadFile(mContext,
							new FileDownloadHelper.OnFileDownLoadCompleteListener() {

								@Override
								public void onFileDownLoadComplete(int id, Object tag, boolean success) {

								}
							}, videoPath, videoDataSource);
				// If the shared listener could be registered for this video and post, the row
				// shows the current progress; otherwise it shows 100.
				if (FileDownloadHelper.registerDownloadListener(videoPath, shareID,
						mVideoDownloadListener))
					videoView.setDownloadProgress(FileDownloadHelper
							.getDownloadProgress(videoPath, shareID));
				else
					videoView.setDownloadProgress(100);
				videoView
						.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

							public String vDataSource;
							public String mVideoPath;

							@Override
							public void onCreateContextMenu(ContextMenu menu,
									View v, ContextMenuInfo menuInfo) {
								// Menu item 6 forwards and 7 saves to the phone; both act on the
								// local data path stored just below.
								menu.add(0, 6, Menu.NONE,
										R.string.contact_info_forward);
								menu.add(0, 7, Menu.NONE,
										R.string.contact_info_save_to_phone);
								setCurrentLongClickMessage(vDataSource);
							}

							OnCreateContextMenuListener set(String vDataSource,
									String mVideoPath) {
								this.vDataSource = vDataSource;
								this.mVideoPath = mVideoPath;
								return this;
							}

						}.set(videoDataSource, videoPath));
				videoView.setOnClickListener(new OnClickListener() {
					String videoPath = "";
					String videoDataSource = "";
					String shareID;
					String thumbnailPath = "";

					OnClickListener set(String videoPath,
							String videoDataSource, String shareID,
							String thumbnailPath) {
						this.videoPath = videoPath;
						this.videoDataSource = videoDataSource;
						this.shareID = shareID;
						this.thumbnailPath = thumbnailPath;
						return this;
					}

					@Override
					public void onClick(View v) {
						// A tap requests the download, or lookup, of the video by post id,
						// reporting to the shared listener so the list refreshes on completion.
						FileDownloadHelper.downloadFileById(-1,
								mVideoDownloadListener, shareID, mContext,
								videoPath, videoDataSource);
					}
				}.set(videoPath, videoDataSource, shareID, videoThumbnailPath));
			}
		}
	}

	/**
	 * Builds one ImageUtil per image path and binds a new ImageGridAdapter. It then sizes the
	 * grid: a single image gets a box fitted to half the screen width, and several images get
	 * three columns across 86.8% of the screen. Sizes are read only when the width list is as long
	 * as the path list. Because the loop overwrites them, only the last image's size remains,
	 * which is enough since only the single-image case uses it.
	 */
	private void setCircleImageLayout(GridView imageGrid,
			NCircleNews$Response circleNews) {
		ArrayList<ImageUtil> list;
		ImageGridAdapter mImageAdapter;
		int imageSize = circleNews.file.imageAttachment.getOriginalImagePath()
				.size();
		int mWidthPixels = 0;
		int mHeightPixels = 0;
		if (imageSize > 0) {
			LayoutParams params = imageGrid.getLayoutParams();
			int mGridMaxWidth = (int) (dm.widthPixels * MAX_SINGLE_IMAGE_PERCENT);
			list = new ArrayList<ImageUtil>();

			for (int i = 0; i < imageSize; i++) {
				ImageUtil mImageUtil = new ImageUtil();
				mImageUtil.setThumbnailsPath(circleNews.file.imageAttachment
						.getOriginalImagePath().get(i));
				if (circleNews.file.imageAttachment.getOriginalImageWidth()
						.size() == imageSize) {
					mImageUtil.setWidth(circleNews.file.imageAttachment
							.getOriginalImageWidth().get(i));
					mImageUtil.setHeight(circleNews.file.imageAttachment
							.getOriginalImageHeight().get(i));
					mWidthPixels = mImageUtil.getWidthInt();
					mHeightPixels = mImageUtil.getHeightInt();
				}
				list.add(mImageUtil);
			}

			mImageAdapter = new ImageGridAdapter(mContext, list);
			mImageAdapter.setCircleFragment(circleFragment);
			mImageAdapter.setShareInfoFragment(shareInfoFragment);
			imageGrid.setAdapter(mImageAdapter);
			mImageAdapter.setShareId(String.valueOf(circleNews.id));
			mImageAdapter.setPublisherName(circleNews.publisher);
			imageGrid.setVisibility(View.VISIBLE);
			/**
			 * if the image is larger than the max width, scale it down keeping
			 * its ratio.
			 */
			int min_image_size_X = mGridMaxWidth / 2;
			int min_image_size_Y = mGridMaxWidth / 2;
			Log.debug(THIS_FILE, "width=" + mWidthPixels + "   height="
					+ mHeightPixels + "  maxWidth=" + mGridMaxWidth);
			// Worked on a 1080 px screen (max 540, floor 270). 1200×800 is wider and too wide,
			// giving 540×360. 400×900 is taller and too tall, giving 240×540. 200×100 is under the
			// floor on both sides and becomes a 270×270 square. Missing sizes fall back to the
			// default dimension on both sides.
			if (imageSize == 1) {

				imageGrid.setNumColumns(1);
				if (mWidthPixels != 0 && mHeightPixels != 0) {
					if (mWidthPixels < min_image_size_X
							&& mHeightPixels < min_image_size_Y) {// deal
																	// small
																	// pics.
						Log.debug(THIS_FILE, "too small");
						mHeightPixels = min_image_size_Y;
						mWidthPixels = min_image_size_X;
					} else if (mWidthPixels > mHeightPixels) {
						if (mWidthPixels > mGridMaxWidth) {

							// Multiplies before dividing so the integer result keeps the ratio:
							// 800 × 540 / 1200 = 360.
							mHeightPixels = mHeightPixels * mGridMaxWidth / mWidthPixels;
							mWidthPixels = mGridMaxWidth;
						}
					} else {
						if (mHeightPixels > mGridMaxWidth) {
							mWidthPixels = mWidthPixels * mGridMaxWidth / mHeightPixels;
							mHeightPixels = mGridMaxWidth;
						}
					}

				} else {
					int defalutsize = mContext.getResources()
							.getDimensionPixelSize(
									R.dimen.imagegrid_image_default_size);
					mWidthPixels = defalutsize;
					mHeightPixels = defalutsize;
				}
				params.width = mWidthPixels;
				params.height = mHeightPixels;
			} else {

				imageGrid.setNumColumns(3);
				params.width = (int) (dm.widthPixels * MAX_GRID_IMAGE_PERCENT);

			}

			imageGrid.setLayoutParams(params);

		}
	}

	/**
	 * Same construction and sizing rules as setCircleImageLayout, reading the work post's image
	 * attachment and id.
	 */
	private void setWorkImageLayout(GridView imageGrid,
			NWorkNews.Response workNews) {
		ArrayList<ImageUtil> list;
		ImageGridAdapter mImageAdapter;
		int imageSize = workNews.file.imageAttachment.getOriginalImagePath()
				.size();
		int mWidthPixels = 0;
		int mHeightPixels = 0;
		if (imageSize > 0) {
			LayoutParams params = imageGrid.getLayoutParams();
			int mGridMaxWidth = (int) (dm.widthPixels * MAX_SINGLE_IMAGE_PERCENT);
			list = new ArrayList<ImageUtil>();

			for (int i = 0; i < imageSize; i++) {
				ImageUtil mImageUtil = new ImageUtil();
				mImageUtil.setThumbnailsPath(workNews.file.imageAttachment
						.getOriginalImagePath().get(i));
				if (workNews.file.imageAttachment.getOriginalImageWidth().size() == imageSize) {
					mImageUtil.setWidth(workNews.file.imageAttachment
							.getOriginalImageWidth().get(i));
					mImageUtil.setHeight(workNews.file.imageAttachment
							.getOriginalImageHeight().get(i));
					mWidthPixels = mImageUtil.getWidthInt();
					mHeightPixels = mImageUtil.getHeightInt();
				}
				list.add(mImageUtil);
			}

			mImageAdapter = new ImageGridAdapter(mContext, list);
			mImageAdapter.setCircleFragment(circleFragment);
			mImageAdapter.setShareInfoFragment(shareInfoFragment);
			imageGrid.setAdapter(mImageAdapter);
			mImageAdapter.setShareId(String.valueOf(workNews.id));
			mImageAdapter.setPublisherName(workNews.publisher);
			imageGrid.setVisibility(View.VISIBLE);
			/**
			 * if the image is larger than the max width, scale it down keeping
			 * its ratio.
			 */
			int min_image_size_X = mGridMaxWidth / 2;
			int min_image_size_Y = mGridMaxWidth / 2;
			Log.debug(THIS_FILE, "width=" + mWidthPixels + "   height="
					+ mHeightPixels + "  maxWidth=" + mGridMaxWidth);
			// A single image is scaled to fit the half-width box, floored at a quarter width, or
			// given the default size when dimensions are missing; several images use three
			// columns.
			if (imageSize == 1) {
				imageGrid.setNumColumns(1);
				if (mWidthPixels != 0 && mHeightPixels != 0) {
					if (mWidthPixels < min_image_size_X
							&& mHeightPixels < min_image_size_Y) {// deal
																	// small
																	// pics.
						Log.debug(THIS_FILE, "too small");
						mHeightPixels = min_image_size_Y;
						mWidthPixels = min_image_size_X;
					} else if (mWidthPixels > mHeightPixels) {
						if (mWidthPixels > mGridMaxWidth) {
							mHeightPixels = mHeightPixels * mGridMaxWidth / mWidthPixels;
							mWidthPixels = mGridMaxWidth;
						}
					} else {
						if (mHeightPixels > mGridMaxWidth) {
							mWidthPixels = mWidthPixels * mGridMaxWidth / mHeightPixels;
							mHeightPixels = mGridMaxWidth;
						}
					}
				} else {
					int defalutsize = mContext.getResources()
							.getDimensionPixelSize(
									R.dimen.imagegrid_image_default_size);
					mWidthPixels = defalutsize;
					mHeightPixels = defalutsize;
				}
				params.width = mWidthPixels;
				params.height = mHeightPixels;
			} else {
				imageGrid.setNumColumns(3);
				params.width = (int) (dm.widthPixels * MAX_GRID_IMAGE_PERCENT);
			}
			imageGrid.setLayoutParams(params);
		}
	}

	/**
	 * 审批或者点评意见
	 * 
	 * @param viewHolder
	 * @param workNewsRes
	 */
	private void setApprovalOrReviewOpinionLayout(NewCircleAdapter$ViewHolder viewHolder,
			NWorkNews.Response workNewsRes) {
		viewHolder.approvalOrReviewLayout.setClickable(false);

		viewHolder.llOpinionContaner.removeAllViews();
		if (workNewsRes.comments.size() > 0) {
			for (int i = 0; i < workNewsRes.comments.size(); i++) {
				int type = workNewsRes.comments.get(i).type;
				if (type >= 2 && type <= 7) {
					View opinionLayout;
					switch (type) {
					case 2:
						opinionLayout = mInflater.inflate(
								R.layout.daily_opinion_content_item, null);
						viewHolder.opinionImg
								.setImageResource(R.drawable.ico_ispraise);
						viewHolder.opinionTitleTv
								.setText(mContext
										.getString(R.string.daily_approve_v2_history_title));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setText(mContext
										.getString(R.string.daily_approve_v2_history_content));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setTextColor(mContext.getResources().getColor(
										R.color.common_txt_desc_color));
						viewHolder.approvalOrReviewLayout
								.setVisibility(View.VISIBLE);
						viewHolder.llOpinionContaner.setVisibility(View.VISIBLE);
						break;
					case 3:
						opinionLayout = mInflater.inflate(
								R.layout.daily_opinion_content_item, null);
						viewHolder.opinionImg
								.setImageResource(R.drawable.ico_ispraise);
						viewHolder.opinionTitleTv
								.setText(mContext
										.getString(R.string.daily_approve_v2_history_title));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setText(mContext
										.getString(R.string.daily_approve_v3_history_content));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setTextColor(mContext.getResources().getColor(
										R.color.common_txt_desc_color));
						viewHolder.approvalOrReviewLayout
								.setVisibility(View.VISIBLE);
						viewHolder.llOpinionContaner.setVisibility(View.VISIBLE);
						break;
					case 4:
						opinionLayout = mInflater.inflate(
								R.layout.daily_opinion_content_item, null);
						viewHolder.opinionImg
								.setImageResource(R.drawable.ico_ispraise);
						viewHolder.opinionTitleTv
								.setText(mContext
										.getString(R.string.daily_approve_v2_history_title));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setText(mContext
										.getString(R.string.daily_approve_v2_history_top_content));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setTextColor(mContext.getResources().getColor(
										R.color.common_txt_desc_color));
						viewHolder.approvalOrReviewLayout
								.setVisibility(View.VISIBLE);
						viewHolder.llOpinionContaner.setVisibility(View.VISIBLE);
						break;
					case 5:
						opinionLayout = mInflater.inflate(
								R.layout.daily_opinion_content_item, null);
						viewHolder.opinionImg
								.setImageResource(R.drawable.circle_opinion_forward_icon);
						viewHolder.opinionTitleTv
								.setText(mContext
										.getString(R.string.circle_opinion_forward_title));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setText(mContext
										.getString(R.string.circle_opinion_forward_content));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setTextColor(mContext.getResources().getColor(
										R.color.common_txt_desc_color));
						viewHolder.approvalOrReviewLayout
								.setVisibility(View.VISIBLE);
						viewHolder.llOpinionContaner.setVisibility(View.VISIBLE);
						break;
					case 6:
					case 7:
						opinionLayout = mInflater.inflate(
								R.layout.daily_opinion_content_item, null);
						viewHolder.opinionImg
								.setImageResource(R.drawable.ico_ispraise);
						viewHolder.opinionTitleTv
								.setText(mContext
										.getString(R.string.circle_opinion_comment_title));
						// Types 6 and 7 share one branch and differ only in the body string.
						int stringId = type == 7 ? R.string.daily_comment_v2_history_content
								: R.string.daily_approve_v2_history_return_content;
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setText(mContext.getString(stringId));
						((TextView) opinionLayout.findViewById(R.id.opinion_tv))
								.setTextColor(mContext.getResources().getColor(
										R.color.common_txt_desc_color));
						viewHolder.approvalOrReviewLayout
								.setVisibility(View.VISIBLE);
						viewHolder.llOpinionContaner.setVisibility(View.VISIBLE);
						break;
					default:
						continue;
					}
					
					String replyTime = "";
					// A reply time of 0 or less leaves the date empty. The name gets a trailing
					// colon, and the opinion text a trailing "。".
					if (workNewsRes.comments.get(i).replyTime>0)
						replyTime = com.zenvono.utils.DateUtils.formatDateTime(workNewsRes.comments
							.get(i).replyTime);
					((TextView) opinionLayout.findViewById(R.id.opinion_date_tv))
							.setText(replyTime);
					if (!TextUtils.isEmpty(workNewsRes.comments.get(i).replierCnName))
						((TextView) opinionLayout.findViewById(R.id.opinion_title_tv))
								.setText(workNewsRes.comments.get(i).replierCnName + ":");
					if (!TextUtils.isEmpty(workNewsRes.comments.get(i).content)) {
						String seedOpinion = workNewsRes.comments.get(i).content
								+ "。";
						((EmojiconTextView) opinionLayout
								.findViewById(R.id.opinion_content_tv))
								.setText(seedOpinion);
					}
					viewHolder.llOpinionContaner.addView(opinionLayout);
				}
			}
		}
	}

	/**
	 * Shows the address and, on tap, opens MapLocationActivity with the address, latitude and
	 * longitude taken from the attachment bound to this row.
	 */
	private void setLocationLayout(LocationMessage locAttachment,
			LinearLayout locationLayout, TextView locationText) {
		if (locAttachment != null) {
			locationLayout.setVisibility(View.VISIBLE);
			locationText.setText(mContext.getString(R.string.news_location)
					+ " " + locAttachment.getAddress());
			locationLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startPreviewLocation();
				}

				LocationMessage mLoc;

				OnClickListener set(LocationMessage mLoc) {
					this.mLoc = mLoc;
					return this;
				}

				void startPreviewLocation() {
					Intent intent = new Intent(mContext,
							MapLocationActivity.class);
					intent.putExtra("address", mLoc.getAddress());
					intent.putExtra("lat", mLoc.getLat());
					intent.putExtra("lon", mLoc.getLon());
					mContext.startActivity(intent);
				}
			}.set(locAttachment));
		}
	}

	// 网盘文件
	private void setDiskFileLayout(final NetDiskMessage mDiskMessage,
			LinearLayout disk_file_layout, TextView disk_file_tv) {
		if (mDiskMessage != null) {
			disk_file_layout.setVisibility(View.VISIBLE);
			disk_file_tv.setText(mContext.getString(R.string.disk_file_msg)
					+ " " + mDiskMessage.getDisplayName(mContext));
			disk_file_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					FileActionUtil.startDiskFile(mContext, mDiskMessage);
				}
			});

		}
	}

	/**
	 * Shows the score description only when the link is non-empty and not the literal text "null";
	 * the click listener receives the link.
	 */
	private void setScollUrlLayout(String str, final String url,
			LinearLayout llyt_visit_url, TextView scoll_url_tv) {
		if (!TextUtils.isEmpty(url) && !url.equals("null")) {
			llyt_visit_url.setVisibility(View.VISIBLE);
			scoll_url_tv.setText(str);
			llyt_visit_url.setOnClickListener(new NewCircleAdapter$19(this, url));
		}
	}

	/**
	 * Summarises a work post's approvers. More than three shows the count followed by a per-type
	 * suffix; three or fewer joins the names with "、", so ["A","B"] gives "A、B". A per-type prefix
	 * is placed in front. A type outside 1 to 3 gets no prefix, and over three names also no list.
	 * An empty array shows nothing.
	 */
	private void setTopThreeLayout(NWorkNews.Response workNewsRes,
			TextView tv_top_three) {
		int type = workNewsRes.type;
		if (workNewsRes.approverNames != null) {
			int size = workNewsRes.approverNames.length;
			/**
			 * 大于0就展示即可
			 */
			try {
				if (size > 0) {
					String strNames = "";
					int length = workNewsRes.approverNames.length;

					if (length > 3) {
						switch (type) {
						case 1:
							strNames = length + mContext.getString(R.string.daily_top_three_2);
							break;
						case 2:
							strNames = length + mContext.getString(R.string.task_approve_names_permiss);
							break;
						case 3:
							strNames = length + mContext.getString(R.string.daily_top_three_1);
							break;
						}
					} else {
						for (int i = 0; i < length; i++) {
							if (i != length - 1) {
								strNames += workNewsRes.approverNames[i] + "、";
							} else {
								strNames += workNewsRes.approverNames[i];
							}
						}
					}
					String str = "";
					switch (type) {
					case 1:
						str = mContext.getString(R.string.daily_top_three_2_hint);
						break;
					case 2:
						str =  mContext.getString(R.string.task_approve_names);
						break;
					case 3:
						str = mContext.getString(R.string.daily_top_three_1_hint);
						break;
					}
					tv_top_three.setText(str + strNames);
					tv_top_three.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.error(THIS_FILE, "parse circle approverNames failed case "
						+ e.toString());
			}
		}
	}

	/**
	 * Shows the audio row when a remote body is present. The local copy lives at the MD5 of that
	 * body plus .adat, and a download without a completion callback starts when the file is
	 * missing and not already downloading. The duration comes from getData and is formatted by
	 * VoiceRecordFragment.formatTime.
	 */
	private void setAudioLayout(AudioMessage audioMessage,
			LinearLayout audioLayout, TextView audioDurationTv) {
		if (audioMessage != null && audioMessage.getBody() != null) {
			audioLayout.setVisibility(View.VISIBLE);
			String description = MD5.stringMd5(audioMessage.getBody())
					+ ".adat";
			final String audioFilePath = CustomDistribution.getCircleDir()
					+ File.separator + description;
			final int audioDuration = audioMessage.getData();
			if (!FileDownloadHelper.isDownloading(audioMessage.getBody())
					&& !new File(audioFilePath).exists()) {
				Log.debug(THIS_FILE,
						"audio do not downloaded or local copy has been deleted? Try to re-download it.");
				FileDownloadHelper.downloadFile(mContext, null,
						audioMessage.getBody(), audioFilePath);
			}
			audioDurationTv.setText(VoiceRecordFragment
					.formatTime(audioDuration));
			audioLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startPreviewAudio(mContext, audioFilePath, audioDuration);
				}

			});
		}

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context. The duration is sent as
	 * a long extra.
	 */
	public void startPreviewAudio(Context context, String audioFilePath,
			long audioDuration) {
		Intent intent = new Intent(context, VoiceRecordPreviewActivity.class);
		intent.putExtra("audio_file_path",
				audioFilePath);
		intent.putExtra("audio_file_time_interval",
				audioDuration);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Shows the shared link with its thumbnail, falling back to the share icon, and its text. A
	 * tap fires ACTION_SHARE_TO_URL carrying the URL, the text as title and the image path.
	 */
	private void setShareToCircleLayout(final ShareToCircle shareToCircle,
			LinearLayout shareToCircleLayout, TextView shareALinkDescTv,
			ImageView shareToCircleAvatarIv, TextView shareToCircleMsgTv) {
		if (shareToCircle != null) {
			shareToCircleLayout.setVisibility(View.VISIBLE);
			shareALinkDescTv.setVisibility(View.VISIBLE);
			String shareImagePath = shareToCircle.getImagePath();
			CircleImageHelper.updateImageView(mContext, shareToCircleAvatarIv,
					shareImagePath, R.drawable.ico_shareurl,
					CustomDistribution.getCircleDir(),
					SHARE_TO_CIRCLE_THUMB_MAX_PIXELS);
			shareToCircleMsgTv.setText(shareToCircle.getContent());
			shareToCircleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Constants.ACTION_SHARE_TO_URL);
					Bundle bundle = new Bundle();
					bundle.putString(Constants.SHARE_URL,
							shareToCircle.getShareUrl());
					bundle.putString(Constants.TITLE,
							shareToCircle.getContent());
					bundle.putString(Constants.URL_IMG_PATH,
							shareToCircle.getImagePath());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			});
		}
	}

	/**
	 * Adds the "see earlier comments" toggle only when there are more than ten type-1 comments;
	 * otherwise the open flag is forced false and no toggle is shown. The label shows the collapse
	 * hint when open and the see-earlier hint when closed. A tap flips the item's own
	 * isSeeEarlierComments and refreshes, so the state lives in the data and survives recycling.
	 */
	private void setCommentShrinkUpLayout(
			final int count,
			final NCircleNews$Response circlenewsRes,
			final NWorkNews.Response workNewsRes,
			LinearLayout seeEarlierCommentsLayout,
			LinearLayout replayCommentLayout,
			boolean isSeeEarlierCommentLayoutOpen) {
		TextView tv;
		if (count > MAX_COMMENTS_SHOW_LINES) {
			// A freshly inflated toggle is not stored back into the holder, so a new one is
			// inflated on each bind while the holder field is null.
			if (seeEarlierCommentsLayout == null)
				seeEarlierCommentsLayout = (LinearLayout) mInflater.inflate(
						R.layout.net_circle_see_eariler_comments,
						replayCommentLayout, false);
			tv = (TextView) seeEarlierCommentsLayout
					.findViewById(R.id.see_eariler_comments_tv);
			replayCommentLayout.addView(seeEarlierCommentsLayout);
			tv.setVisibility(View.VISIBLE);
		} else {
			isSeeEarlierCommentLayoutOpen = false;
			tv = null;
		}
		if (tv != null) {
			tv.setText(isSeeEarlierCommentLayoutOpen ? R.string.see_eariler_comments_shrink_up_hint
					: R.string.see_eariler_comments_hint);
			if (key_circle_or_work == 3) {
				tv.setOnClickListener(new OnClickListener() {
					boolean isOpenTemp;

					OnClickListener set(boolean isOpenTemp) {
						this.isOpenTemp = isOpenTemp;
						return this;
					}

					@Override
					public void onClick(View v) {
						circlenewsRes.isSeeEarlierComments = !isOpenTemp;
						NewCircleAdapter.this.notifyDataSetChanged();
					}
				}.set(isSeeEarlierCommentLayoutOpen));
			} else if (key_circle_or_work == 4) {
				tv.setOnClickListener(new OnClickListener() {
					boolean isOpenTemp;

					OnClickListener set(boolean isOpenTemp) {
						this.isOpenTemp = isOpenTemp;
						return this;
					}

					@Override
					public void onClick(View v) {
						workNewsRes.isSeeEarlierComments = !isOpenTemp;
						NewCircleAdapter.this.notifyDataSetChanged();
					}
				}.set(isSeeEarlierCommentLayoutOpen));
			}
		}
	}

	/**
	 * Marks the like button selected when the current user has liked. The names appear only when
	 * at least one like exists, and the click listener receives iLike, the position, the post id
	 * and the user's own like id, which is null when the user has not liked.
	 */
	private void setCircleGoodLayout(boolean iLike, boolean hasGood,
			String shareIDString, ImageView btnLike, ImageView goodIcon,
			TextView goodText, View goodContainer,
			LinearLayout replayCommentLayout, String goodStr,
			final String myGoodCommentId, final int position) {
		// 点赞
		btnLike.setSelected(iLike);
		if (hasGood) {
			goodIcon.setVisibility(View.VISIBLE);
			goodText.setText(goodStr);
		} else {
			goodIcon.setVisibility(View.GONE);
			goodText.setText("");
		}
		goodContainer.setOnClickListener(new NewCircleAdapter$24(this, iLike, position,
				shareIDString, myGoodCommentId));
	}

	/**
	 * 圈子评论布局
	 */
	private void setCircleCommentLayout(View rootView,
			LinearLayout commentLayout, LinearLayout replayCommentLayout,
			final NCircleNews$Comments comment, final long shareId,
			final int position, int commentIndex,
			final TextView commentDescMoreTv) {
		commentDescMoreTv.setVisibility(View.GONE);
		String replierCnName = comment.replierCnName;
		final String replierName = comment.replierName;
		String replyTime;
		if (comment.replyTime > 0) {
			replyTime = com.zenvono.utils.DateUtils
					.formatDateTime(comment.replyTime);
		} else {
			replyTime = "";
		}
		TextView replierNameTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_replier_tv);
		final TextView commentContentTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_content_tv);
		TextView replyTimeTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_time_tv);
		if (isCircleDetail) {
			replierNameTv.setText(replierCnName);
			if (!TextUtils.isEmpty(replyTime)) {
				replyTimeTv.setText(replyTime);
			}
		} else {
			replierNameTv.setText(replierCnName + ":");
		}
		commentContentTv.setText(new SpannableStringBuilder("")
				.append(comment.content));
		WebJumpUtils.applyWebJump(mContext, commentContentTv);
		if (isCircleDetail) {
			ImageView avatarIv = (ImageView) commentLayout
					.findViewById(R.id.user_icon_iv);
			ContactsAsyncHelper.setAvatarImage(mContext, avatarIv,
					replierName, comment.replierCnName, null, mAccount, false,
					false);
			View itemLine = commentLayout.findViewById(R.id.item_line);
			itemLine.setVisibility(View.GONE);
			// commentIndex arrives already counted from 1, so this shows the line for every
			// comment; getView hides it again on the last one in detail mode.
			if (commentIndex > 0) {
				itemLine.setVisibility(View.VISIBLE);
			} else {
				itemLine.setVisibility(View.GONE);
			}
		}
		replierNameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Constants.ACTION_PERSONAL_CENTER);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.KEY_PERSONAL_USERNAME, replierName);
				bundle.putString(Constants.KEY_JUMP_TYPE,
						Constants.VALUE_JUMP_CIRCLE);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		// The long-press listener receives the replier, the current username, the position and the
		// comment id.
		commentContentTv
				.setOnCreateContextMenuListener(new NewCircleAdapter$26(this,
						replierName, mAccount.username, position,
						String.valueOf(comment.id), comment));
		// Casts the row item to a circle response, so this helper only works while the key is 3.
		NCircleNews$Response circleNews = (NCircleNews$Response) getItem(position);
		final String publisher = circleNews.publisher;
		final String publisherName = circleNews.publisherName;
		// Tapping a comment starts a reply to it through the action listener.
		commentContentTv.setOnClickListener(new NewCircleAdapter$27(this, position,
				rootView, commentLayout, comment, shareId, publisher, publisherName));
		commentContentTv.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						commentContentTv.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// One-shot check after layout: the "more" link appears only when the
						// comment wraps past six lines.
						if (commentContentTv.getLineCount() > MAX_COMMENT_TEXT_SHOW_LINES) {
							commentDescMoreTv.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});
		commentContentTv.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
		commentDescMoreTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commentContentTv.setMaxLines(Integer.MAX_VALUE);
				commentDescMoreTv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 日志评论布局
	 */
	private void setWorkCommentLayout(View rootView,
			LinearLayout commentLayout, LinearLayout replayCommentLayout,
			final NWorkNews.Comments comment, final long shareId,
			final int position, int commentIndex,
			final TextView commentDescMoreTv) {
		String replierCnName = comment.replierCnName;
		final String replierName = comment.replierName;
		String replyTime;
		if (comment.replyTime > 0) {
			replyTime = com.zenvono.utils.DateUtils
					.formatDateTime(comment.replyTime);
		} else {
			replyTime = "";
		}
		TextView replierNameTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_replier_tv);
		final TextView commentContentTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_content_tv);
		TextView replyTimeTv = (TextView) commentLayout
				.findViewById(R.id.circle_comment_time_tv);
		if (isCircleDetail) {
			replierNameTv.setText(replierCnName);
			if (!TextUtils.isEmpty(replyTime)) {
				replyTimeTv.setText(replyTime);
			}
		} else {
			replierNameTv.setText(replierCnName + ":");
		}
		commentContentTv.setText(new SpannableStringBuilder("")
				.append(comment.content));
		WebJumpUtils.applyWebJump(mContext, commentContentTv);
		if (isCircleDetail) {
			ImageView avatarIv = (ImageView) commentLayout
					.findViewById(R.id.user_icon_iv);
			ContactsAsyncHelper.setAvatarImage(mContext, avatarIv,
					replierName, comment.replierCnName, null, mAccount, false,
					false);
			View itemLine = commentLayout.findViewById(R.id.item_line);
			itemLine.setVisibility(View.GONE);
			if (commentIndex > 0) {
				itemLine.setVisibility(View.VISIBLE);
			} else {
				itemLine.setVisibility(View.GONE);
			}
		}
		replierNameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Constants.ACTION_PERSONAL_CENTER);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.KEY_PERSONAL_USERNAME, replierName);
				bundle.putString(Constants.KEY_JUMP_TYPE,
						Constants.VALUE_JUMP_CIRCLE);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		commentContentTv
				.setOnCreateContextMenuListener(new NewCircleAdapter$31(this,
						replierName, mAccount.username, position,
						String.valueOf(comment.id), comment));
		// The publisher fields go to the tap listener along with the comment and post id.
		NWorkNews.Response workNews = (NWorkNews.Response) getItem(position);
		final String publisher = workNews.publisher;
		final String publisherName = workNews.publisherName;
		commentContentTv.setOnClickListener(new NewCircleAdapter$32(this, position,
				rootView, commentLayout, comment, shareId, publisher, publisherName));
		commentContentTv.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						commentContentTv.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						if (commentContentTv.getLineCount() > MAX_COMMENT_TEXT_SHOW_LINES) {
							commentDescMoreTv.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});
		commentContentTv.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
		commentDescMoreTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commentContentTv.setMaxLines(Integer.MAX_VALUE);
				commentDescMoreTv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Written by every context-menu listener in this adapter just before its menu opens.
	 */
	final void setCurrentLongClickMessage(String str) {
		mCurrentLongClickMessage = str;
	}

	/**
	 * Returns the most recent value captured by a long press, or null if none has happened.
	 */
	public String getCurrentLongClickMessage() {
		return mCurrentLongClickMessage;
	}


	/**
	 * One instance is shared by every video row and registered per video and post. Any completion,
	 * successful or not, refreshes the list. Progress callbacks are ignored, and progress is
	 * re-read from FileDownloadHelper on each bind.
	 */
	FileDownloadHelper.OnFileDownloadCompleteListenerPlus mVideoDownloadListener = new FileDownloadHelper.OnFileDownloadCompleteListenerPlus() {

		@Override
		public void onFileDownLoadComplete(int id, Object tag, boolean success) {
			notifyDataSetChanged();
		}

		@Override
		public void onFileDownloadProgressUpdate(int progress) {
		}

	};

	/**
	 * Shows the delete button on circle posts of type 1 published by the current account. The
	 * click listener is set whatever the visibility and opens the confirmation dialog with the
	 * post id and row position.
	 */
	private void setDeleteCircleLayout(
			NCircleNews$Response circlenewsRes,
			NWorkNews.Response workNewsRes, ImageView btnDelete, int position) {
		String userNameMD5 = mAccount.username;
		String mPublisherName = "";
		String mShareId = "";
		int type = -1;
		if (key_circle_or_work == 3) {
			mPublisherName = circlenewsRes.publisher;
			mShareId = String.valueOf(circlenewsRes.id);
			type = circlenewsRes.type;
		}
		Log.debug(THIS_FILE, "mPublisherName=" + mPublisherName + "  mUserName="
				+ userNameMD5);
		if (mPublisherName.equals(userNameMD5)) {
			if (type == 1) {
				btnDelete.setVisibility(View.VISIBLE);
			}
		}
		btnDelete.setOnClickListener(new OnClickListener() {
			String shareId;
			int itemPosition;

			OnClickListener set(String shareId, int itemPosition) {
				this.shareId = shareId;
				this.itemPosition = itemPosition;
				return this;
			}

			@Override
			public void onClick(View v) {
				getDeleteShareAlertDialog(shareId, itemPosition);
			}
		}.set(mShareId, position));
	}

	/**
	 * Shows the delete button on any work post published by the current account and passes the
	 * response and row position to its click listener.
	 */
	private void setDeleteWorkLayout(final NWorkNews.Response workNewsRes,
			ImageView btnDelete, int position) {
		String userNameMD5 = mAccount.username;
		final int itemPosition = position;
		String mPublisherName = workNewsRes.publisher;
		Log.debug(THIS_FILE, "mPublisherName=" + mPublisherName + "  mUserName="
				+ userNameMD5);
		if (mPublisherName.equals(userNameMD5)) {
			btnDelete.setVisibility(View.VISIBLE);
		}
		btnDelete.setOnClickListener(new NewCircleAdapter$36(this, workNewsRes, itemPosition));
	}

	/**
	 * Removes the post at position from the active list and refreshes. An index at or past the end
	 * is ignored without a refresh.
	 */
	public void removeCircleDataByPosition(int position) {
		if (key_circle_or_work == 3) {
			synchronized (newTestList) {
				if (newTestList != null) {
					if (newTestList.size() > position) {
						newTestList.remove(position);
						notifyDataSetChanged();
					}
				}
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null) {
					if (mWorkItemList.size() > position) {
						mWorkItemList.remove(position);
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Removes the first comment of the item at position whose id, as a string, equals id, then
	 * refreshes even if nothing matched. A bad position is caught and logged.
	 */
	public void removeCircleDataByPositionAndShareId(int position, String id) {
		if (key_circle_or_work == 3) {
			synchronized (newTestList) {
				if (newTestList != null) {
					try {
						NCircleNews$Response response = newTestList
								.get(position);
						if (response != null) {
							List<NCircleNews$Comments> comments = response.comments;
							int size = comments.size();
							for (int i = 0; i < size; i++) {
								if (id.equals(String.valueOf(comments.get(i).id))) {
									comments.remove(i);
									response.comments = comments;
									newTestList.set(position, response);
									break;
								}
							}

						}
						notifyDataSetChanged();
					} catch (Exception e) {
						Log.error(THIS_FILE,
								"updateCircleDataByPositionAndShareId failed case "
										+ e.toString());
					}
				}
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null) {
					try {
						NWorkNews.Response response = mWorkItemList
								.get(position);
						if (response != null) {
							List<NWorkNews.Comments> comments = response.comments;
							int size = comments.size();
							for (int i = 0; i < size; i++) {
								if (id.equals(String.valueOf(comments.get(i).id))) {
									comments.remove(i);
									response.comments = comments;
									mWorkItemList.set(position, response);
									break;
								}
							}
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						Log.error(THIS_FILE,
								"updateCircleDataByPositionAndShareId failed case "
										+ e.toString());
					}
				}
			}
		}
	}

	/**
	 * Does not refresh; the next bind or count reads the newly selected list.
	 */
	public void setKeyType(int key) {
		this.key_circle_or_work = key;
	}

	/**
	 * In replace mode a non-empty list replaces the current one, an empty list keeps it, and null
	 * clears it. changed becomes true when the new first id is greater than the old first id, for
	 * example 35 against 30. In merge mode the new items are merged by id, or adopted outright
	 * when the adapter is empty. The list is refreshed, and then the listener is told only if a
	 * newer post arrived.
	 */
	public void setCircleData(List<NCircleNews$Response> newlist,
			boolean ifUpdate, NewCircleAdapter$OnCircleDataChangedListener listener) {
		synchronized (newTestList) {
			boolean changed = false;
			if (ifUpdate) {
				if (newlist != null && newlist.size() > 0) {
					int adapterLength = newTestList.size();
					int objLength = newlist.size();
					Log.debug(THIS_FILE, "adapterLength " + adapterLength
							+ " objLength " + objLength);
					try {
						if (adapterLength == 0) {
							newTestList = newlist;
						} else {
							// Each incoming item walks the first adapterLength entries, a length
							// raised by each insert. It is inserted before the first entry
							// with a smaller id (marked as changed), overwrites an entry with the
							// same id, or is appended once the last original index is passed. For
							// example, current ids [30, 20, 10] with incoming [25] gives [30, 25,
							// 20, 10]. Incoming [20] replaces the middle entry, and incoming [5]
							// is appended.
							for (int i = 0; i < objLength; i++) {
								NCircleNews$Response eachObjInfo = newlist
										.get(i);
								Long objId = eachObjInfo.id;

								for (int j = 0; j < adapterLength; j++) {
									Long adapterId = newTestList.get(j).id;
									if (objId.compareTo(adapterId) > 0) {
										Log.debug(THIS_FILE, "objId > adapterId "
												+ objId + " > " + adapterId);
										newTestList.add(j, eachObjInfo);
										adapterLength++;
										changed = true;
										break;
									} else if (objId.compareTo(adapterId) == 0) {
										Log.debug(THIS_FILE,
												"objId == adapterId "
														+ adapterId
														+ " indexOfAdapter "
														+ j);
										newTestList.set(j, eachObjInfo);
										break;
									}
									// Reached only when no entry matched or sorted after the item.
									// The append ends the inner loop, and later incoming items
									// never compare against appended entries.
									if (j == adapterLength - 1) {
										newTestList.add(eachObjInfo);
									}
								}

							}
						}
					} catch (Exception e) {
						Log.error(THIS_FILE, "setCircleData failed case "
								+ e.toString());
					}

				}
			} else {
				if (newlist != null && newlist.size() > 0) {
					if (newTestList != null && newTestList.size() > 0) {
						Long adapterInfo = newTestList.get(0).id;
						Long objInfo = newlist.get(0).id;

						Log.debug(THIS_FILE, "objId " + objInfo + " adapterId "
								+ adapterInfo);
						if (objInfo.compareTo(adapterInfo) > 0)
							changed = true;
					}
					newTestList = newlist;
				}
				if (newlist == null) {
					newTestList = new ArrayList<NCircleNews$Response>();
				}
			}
			notifyDataSetChanged();
			if (changed && listener != null) {
				listener.OnGetLastNewsFromRemote();
			}
		}
	}

	/**
	 * Same replace and merge rules as setCircleData, applied to the work list.
	 */
	public void setWorkData(List<NWorkNews.Response> newlist, boolean ifUpdate,
			NewCircleAdapter$OnCircleDataChangedListener listener) {
		synchronized (mWorkItemList) {
			boolean changed = false;
			if (ifUpdate) {
				if (newlist != null && newlist.size() > 0) {
					int adapterLength = mWorkItemList.size();
					int objLength = newlist.size();
					Log.debug(THIS_FILE, "adapterLength " + adapterLength
							+ " objLength " + objLength);
					try {
						if (adapterLength == 0) {
							mWorkItemList = newlist;
						} else {
							for (int i = 0; i < objLength; i++) {
								NWorkNews.Response eachObjInfo = newlist.get(i);
								Long objId = eachObjInfo.id;

								for (int j = 0; j < adapterLength; j++) {
									Long adapterId = mWorkItemList.get(j).id;
									if (objId.compareTo(adapterId) > 0) {
										Log.debug(THIS_FILE, "objId > adapterId "
												+ objId + " > " + adapterId);
										mWorkItemList.add(j, eachObjInfo);
										adapterLength++;
										changed = true;
										break;
									} else if (objId.compareTo(adapterId) == 0) {
										Log.debug(THIS_FILE,
												"objId == adapterId "
														+ adapterId
														+ " indexOfAdapter "
														+ j);
										mWorkItemList.set(j, eachObjInfo);
										break;
									}
									if (j == adapterLength - 1) {
										mWorkItemList.add(eachObjInfo);
									}
								}

							}
						}
					} catch (Exception e) {
						Log.error(THIS_FILE, "setCircleData failed case "
								+ e.toString());
					}

				}
			} else {
				if (newlist != null && newlist.size() > 0) {
					if (mWorkItemList != null && mWorkItemList.size() > 0) {
						Long adapterInfo = mWorkItemList.get(0).id;
						Long objInfo = newlist.get(0).id;

						Log.debug(THIS_FILE, "objId " + objInfo + " adapterId "
								+ adapterInfo);
						if (objInfo.compareTo(adapterInfo) > 0)
							changed = true;
					}
					mWorkItemList = newlist;
				}
				if (newlist == null) {
					mWorkItemList = new ArrayList<NWorkNews.Response>();
				}
			}
			notifyDataSetChanged();
			if (changed && listener != null) {
				listener.OnGetLastNewsFromRemote();
			}
		}
	}

	/**
	 * Reads the circle list directly, whatever the key, and returns null when it is empty.
	 */
	public String getFirstIdOfCircleData() {
		synchronized (newTestList) {
			String id = null;
			try {
				id = String.valueOf(newTestList.get(0).id);
			} catch (Exception e) {
				Log.error(THIS_FILE, "getFirstIdOfCircleData failed case "
						+ e.toString());
				return null;
			}
			return id;
		}
	}

	/**
	 * Falls back to "2147483647", the string form of Integer.MAX_VALUE, when the list is empty. It
	 * does the same when the key type is 4, because the cast to NCircleNews$Response then throws.
	 */
	public String getLastIdOfCircleData() {
		String id = "2147483647";
		try {
			id = String.valueOf(((NCircleNews$Response) getItem(getCount() - 1)).id);
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return id;
	}

	/**
	 * Returns "2147483647" when the list is empty or the active item is not a work response.
	 */
	public String getLastIdOfWorkData() {
		String id = "2147483647";
		try {
			id = String.valueOf(((NWorkNews.Response) getItem(getCount() - 1)).id);
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return id;
	}

	/**
	 * Goes through getItem, so it depends on the key; it returns null when the list is empty or
	 * the key is not 3.
	 */
	public String geFirstIdOfCircleData() {
		String id = null;
		try {
			id = String.valueOf(((NCircleNews$Response) getItem(0)).id);
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return id;
	}

	/**
	 * Same as geFirstIdOfCircleData for the work list, returning null when the key is not 4 or the
	 * list is empty.
	 */
	public String geFirstIdOfWorkData() {
		String id = null;
		try {
			id = String.valueOf(((NWorkNews.Response) getItem(0)).id);
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return id;
	}

	/**
	 * Takes effect on the next bind, since ownership checks read mAccount during getView.
	 */
	public void setSipProfile(SipProfile acc) {
		mAccount = acc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/*
	 * 保存用户头像图片路径
	 */
	public void setCurrentHeadUrl(String url) {
		this.currentHeadUrl = url;
	}

	/*
	 * 保存当前的用户名
	 */
	public void setCurrentUserName(String name) {
		this.currentUserName = name;
	}

	/**
	 * Builds a new confirmation dialog on each call and stores it in the shared field. The width
	 * is set to 96% of the screen before show, for example (int)(1080 × 0.96) = 1036 px. The
	 * confirm button's listener receives the post id and row position; cancel dismisses the stored
	 * dialog.
	 */
	final void getDeleteShareAlertDialog(final String mShareID,
			final int itemPosition) {
		mDeleteShareAlertDialog = new Dialog(mContext,
				R.style.dialog_in_out_style);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.circle_info_moments_listviewitem_delete_confirm_dialog,
				null, false);
		final Button moments_listviewitem_delete_confirm_dialog_confirm_btn = (Button) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_btn);
		final Button moments_listviewitem_delete_confirm_dialog_cancel_btn = (Button) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_cancel_btn);
		final TextView moments_listviewitem_delete_confirm_dialog_title_tv = (TextView) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_title_tv);
		final TextView moments_listviewitem_delete_confirm_dialog_confirm_tv = (TextView) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_tv);
		moments_listviewitem_delete_confirm_dialog_title_tv
				.setText(R.string.delete_share);
		moments_listviewitem_delete_confirm_dialog_confirm_tv
				.setText(R.string.delete_share_msg);
		mDeleteShareAlertDialog.setContentView(layout,
				new LayoutParams(-1, -1));
		// dialog width
		mDeleteShareAlertDialog.getWindow().getAttributes().width = (int) (mContext
				.getResources().getDisplayMetrics().widthPixels * 0.96);
		mDeleteShareAlertDialog.show();
		mDeleteShareAlertDialog.setCanceledOnTouchOutside(true);
		moments_listviewitem_delete_confirm_dialog_confirm_btn
				.setOnClickListener(new NewCircleAdapter$37(this, mShareID, itemPosition));
		moments_listviewitem_delete_confirm_dialog_cancel_btn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDeleteShareAlertDialog.dismiss();
					}
				});
	}

	/**
	 * 完成审批提示
	 * 
	 * @param mShareID
	 */
	final void finishApproveAlertDialog(final String mShareID) {
		mDeleteShareAlertDialog = new Dialog(mContext,
				R.style.dialog_in_out_style);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.circle_info_moments_listviewitem_delete_confirm_dialog,
				null, false);
		final Button moments_listviewitem_delete_confirm_dialog_confirm_btn = (Button) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_btn);
		final Button moments_listviewitem_delete_confirm_dialog_cancel_btn = (Button) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_cancel_btn);
		final TextView moments_listviewitem_delete_confirm_dialog_title_tv = (TextView) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_title_tv);
		final TextView moments_listviewitem_delete_confirm_dialog_confirm_tv = (TextView) layout
				.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_tv);
		moments_listviewitem_delete_confirm_dialog_title_tv
				.setText(R.string.final_approve_title);
		moments_listviewitem_delete_confirm_dialog_confirm_tv
				.setText(R.string.final_approve_tip);
		mDeleteShareAlertDialog.setContentView(layout,
				new LayoutParams(-1, -1));
		// dialog width
		mDeleteShareAlertDialog.getWindow().getAttributes().width = (int) (mContext
				.getResources().getDisplayMetrics().widthPixels * 0.96);
		mDeleteShareAlertDialog.show();
		mDeleteShareAlertDialog.setCanceledOnTouchOutside(true);
		moments_listviewitem_delete_confirm_dialog_confirm_btn
				.setOnClickListener(new NewCircleAdapter$39(this, mShareID));
		moments_listviewitem_delete_confirm_dialog_cancel_btn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDeleteShareAlertDialog.dismiss();
					}
				});
	}

	/**
	 * 设置 圈子fragment
	 * 
	 * @param circleFragment
	 */
	public void setCircleFragment(CircleFragment circleFragment) {
		this.circleFragment = circleFragment;
	}

	public void setKeyMyOrOtherSpace(int key_my_or_other_space) {
		this.key_my_or_other_space = key_my_or_other_space;
	}

}
