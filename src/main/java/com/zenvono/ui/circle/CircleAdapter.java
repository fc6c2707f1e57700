/*
 * Shows a feed of posts as list rows. Each post is either a CircleNews or a WorkNews item, chosen
 * by key_circle_or_work, which setKeyType must set first; with any other key the adapter reports
 * no rows. setCircleData and setWorkData load the item lists or merge new items into them by id.
 * getView inflates or reuses a row and passes each section to a helper that shows the section only
 * when the item has that data. The account from setSipProfile decides which posts and likes belong
 * to the current user, and several click handlers re-bind the whole list through
 * notifyDataSetChanged.
 */
package com.zenvono.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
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
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.work.IWorkData;
import com.zenvono.ui.work.WorkNews;
import com.zenvono.utils.ConnectivityManagerWrap;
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

import org.json.JSONArray;

public class CircleAdapter extends BaseAdapter {
	private static final String THIS_FILE = "CircleAdapter";
	public static final String PICK_UP_ARTICLE_ID = "articleId";// 动态ID
	/**
	 * These are fractions of the screen width. 0.5 caps a single image's longer side, half of that
	 * cap is the size a small single image is raised to, and 0.868 is the width of the grid when
	 * there are several images. On a 1080-pixel-wide screen these give 540, 270 and 937 pixels.
	 */
	public static final double MAX_SINGLE_IMAGE_PERCENT = 0.5;// 单张图片的时候最大的显示百分比
	public static final double MULTIPLE_IMAGE_PERCENT = 0.285;// 多张图片的时候最大的显示百分比
	public static final double MAX_GRID_IMAGE_PERCENT = 0.868;// 多张图片的最大区域显示百分比
	/**
	 * Post text collapses at 8 lines behind a "more" toggle, and comment text collapses at 6. When
	 * a post has more than 10 text comments, a fold control appears, and the folded view keeps
	 * only the latest 10.
	 */
	public static final int MAX_TEXT_VIEW_SHOW_LINES = 8;
	public static final int MAX_COMMENTS_SHOW_LINES = 10;
	public static final int MAX_COMMENT_TEXT_SHOW_LINES = 6;
	/**
	 * When more than this many accounts liked a post, the total count is appended to the like
	 * line.
	 */
	private static final int MAX_GOOD_SHOW_COUNT = 5;
	/**
	 * Passed to CircleImageHelper as the pixel limit when the thumbnail of a shared link is
	 * loaded.
	 */
	public static final int SHARE_TO_CIRCLE_THUMB_MAX_PIXELS = 40000;

	/**
	 * These are the two backing lists. getCount and getItem read only the one selected by
	 * key_circle_or_work. Both start as empty lists, so the synchronized blocks have an object to
	 * lock before any data arrives.
	 */
	private List<ICircleData> mCircleItemList = new ArrayList<ICircleData>();
	private List<IWorkData> mWorkItemList = new ArrayList<IWorkData>();
	Context mContext;
	private LayoutInflater mInflater;
	private String mCurrentLongClickMessage;
	CircleAdapter$OnCircleAction mOnCircleActionListener = null;
	/**
	 * Cached by init. The image-sizing helpers read the screen width in pixels from it.
	 */
	private DisplayMetrics dm;
	/**
	 * True when a single post's detail is shown. Comments then use the quote layout with avatar
	 * and date, the row divider stays hidden, and the row gets the detail background.
	 */
	boolean isCircleDetail = false;

	private int type = -1;
	private String currentHeadUrl, currentUserName;
	CircleFragment circleFragment;

	int key_circle_or_work = -1;// 判断是工作圈(3)还是工作任务(4)
	private int key_my_or_other_space = -1;// 判断是自己的空间还是别人的空间
	/**
	 * Holds a default profile until setSipProfile replaces it. Its username is compared with
	 * publisher and replier names to find the account's own posts and likes.
	 */
	private SipProfile mAccount = new SipProfile();
	/**
	 * Set only by hideCircleAction; no method shown here clears it again.
	 */
	boolean isCircleActionHiden = false;

	/**
	 * Starts with empty lists; items are added later through setCircleData or setWorkData.
	 */
	public CircleAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		init();
	}

	/**
	 * After this call, getView hides the row of comment and like buttons on every row it binds.
	 */
	public void hideCircleAction() {
		isCircleActionHiden = true;
	}



	public void setCircleActionListener(CircleAdapter$OnCircleAction listener) {
		mOnCircleActionListener = listener;
	}

	ShareInfoFragment shareInfoFragment;

	/**
	 * Passed on, together with circleFragment, to every ImageGridAdapter created for an image
	 * grid.
	 */
	public void setShareInfoFragment(ShareInfoFragment shareinfofragment) {
		shareInfoFragment = shareinfofragment;
	}

	/**
	 * Keeps references to the caller's lists without copying them, so adding, removing or
	 * replacing items here also changes the caller's lists. isCirDelJ turns on detail mode.
	 */
	public CircleAdapter(int type_my_or_follow, Context context, List<ICircleData> circleItemList, List<IWorkData> workItemList,
			boolean isCirDelJ) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCircleItemList = circleItemList;
		mWorkItemList = workItemList;
		isCircleDetail = isCirDelJ;
		init();
	}

	/**
	 * Both constructors call this, so dm is set before any image grid is sized.
	 */
	public void init() {
		dm = mContext.getResources().getDisplayMetrics();
	}

	/**
	 * Formats today's times as hours and minutes for setDateFormat. The formatter is static and
	 * shared by every adapter instance.
	 */
	static private SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");
	static private SimpleDateFormat sameYearFormatter = new SimpleDateFormat("MM/dd HH:mm");
	static private SimpleDateFormat diffrentYearFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Key 3 counts the CircleNews list and key 4 counts the WorkNews list. Any other key returns
	 * 0, so the list stays empty until setKeyType has been called.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (key_circle_or_work == 3) {
			synchronized (mCircleItemList) {
				if (mCircleItemList != null) {
					count = mCircleItemList.size();
				}
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null) {
					count = mWorkItemList.size();
				}
			}
		}
		return count;
	}

	/**
	 * Reads from the same list that getCount used and returns null for any other key. A position
	 * outside the list throws from List.get.
	 */
	@Override
	public Object getItem(int position) {
		Object object = null;
		if (key_circle_or_work == 3) {
			synchronized (mCircleItemList) {
				object = mCircleItemList.get(position);
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				object = mWorkItemList.get(position);
			}
		}
		return object;
	}

	/**
	 * Always returns 0; the code here finds rows by position and items by their own string ids.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * 重载父类的getView方法，用于为数组中的每个元素显示view。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		// Binds one feed row. Views found on first inflation are kept in a CircleAdapter$ViewHolder tag. On
		// reuse, every optional section is hidden first and shown again only when the current item
		// has data for it, so nothing from the previous item leaks through.
		View view = null;
		// The holder keeps every child view found on first inflation and is stored as the row's
		// tag. A reused convertView then gets its views back from the tag without calling
		// findViewById again.
		final CircleAdapter$ViewHolder holder;
		if (convertView == null) {
			holder = new CircleAdapter$ViewHolder(this);
			view = mInflater.inflate(R.layout.circle_news_list_item, null);
			holder.rootView = view;
			holder.artistBgLayout = (LinearLayout) view.findViewById(R.id.artist_background_linear_layout);
			holder.avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.userNameTv = (TextView) view.findViewById(R.id.tv_userName);
			holder.daily_execution = (TextView) view.findViewById(R.id.daily_execution);
			holder.articleDescTv = (TextView) view.findViewById(R.id.article_desc);
			holder.daily_plan = (TextView) view.findViewById(R.id.daily_plan);
			holder.daily_execution_hint = (TextView) view.findViewById(R.id.daily_execution_hint);
			holder.article_desc_hint = (TextView) view.findViewById(R.id.article_desc_hint);
			holder.daily_plan_hint = (TextView) view.findViewById(R.id.daily_plan_hint);
			holder.articleDescMoreTv = (TextView) view.findViewById(R.id.article_desc_more);
			holder.articleTimeTv = (TextView) view.findViewById(R.id.article_time);
			holder.audioDurationTv = (TextView) view.findViewById(R.id.audio_duration);
			holder.audioLayout = (LinearLayout) view.findViewById(R.id.audio_layout);
			holder.locationText = (TextView) view.findViewById(R.id.location_text);
			holder.locationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
			holder.llyt_visit_contact = (LinearLayout) view.findViewById(R.id.llyt_visit_contact);
			holder.tv_visit_contact = (TextView) view.findViewById(R.id.tv_visit_contact);
			holder.iv_visit_contact = (ImageView) view.findViewById(R.id.iv_visit_contact);
			holder.scollUrl_layout = (LinearLayout) view.findViewById(R.id.linearLayout_score_url);
			holder.scoll_url_tv = (TextView) view.findViewById(R.id.tv_scroll_dec);
			holder.tv_top_three = (TextView) view.findViewById(R.id.top_three);
			holder.disk_file_layout = (LinearLayout) view.findViewById(R.id.disk_file_layout);
			holder.disk_file_tv = (TextView) view.findViewById(R.id.disk_file_desc);
			holder.replayCommentLayout = (LinearLayout) view.findViewById(R.id.layout_circle_comment_list);
			holder.imageGrid = (GridView) view.findViewById(R.id.grid_image);
			// shareToCircleLayout
			holder.shareToCircleLayout = (LinearLayout) view.findViewById(R.id.circle_news_share_to_circle_layout);
			// holder.shareToCircleAvatarIv
			holder.shareToCircleAvatarIv = (ImageView) view.findViewById(R.id.circle_share_to_circle_img);
			// holder.shareToCircleMsgTv
			holder.shareToCircleMsgTv = (TextView) view.findViewById(R.id.circle_share_to_circle_msg);
			// shareLink
			holder.shareALinkDescTv = (TextView) view.findViewById(R.id.tv_circle_share_link_desc);
			holder.btnDelete = (ImageView) view.findViewById(R.id.action_delete_btn);
			holder.btnComment = (ImageView) view.findViewById(R.id.action_comment_btn);
			holder.btnLike = (ImageView) view.findViewById(R.id.action_like_btn);
			holder.goodIcon = (ImageView) view.findViewById(R.id.iv_circle_good);
			holder.goodText = (TextView) view.findViewById(R.id.tv_circle_good);
			holder.goodContainer = view.findViewById(R.id.fl_good);
			holder.videoView = (SightVideoDisplayView) view.findViewById(R.id.video_layout);
			// The video box is sized once per inflated row: half the screen width, with a height
			// 1.33333 times that width. On a 1080-pixel screen, 540 × 1.33333 = 719.998, which
			// truncates to 540 × 719.
			ViewGroup.LayoutParams videoLayoutParams = holder.videoView.getLayoutParams();
			int imgWith = mContext.getResources().getDisplayMetrics().widthPixels / 2;
			int imgHigh = (int) (imgWith * 1.33333f);
			videoLayoutParams.width = imgWith;
			videoLayoutParams.height = imgHigh;
			holder.videoView.setVideoSize(imgWith, imgHigh);
			holder.llCircleType = (LinearLayout) view.findViewById(R.id.ll_circle_type);
			// The type label row is always shown; setCircleTypeName fills in its text for each
			// item.
			holder.llCircleType.setVisibility(View.VISIBLE);
			holder.tvCircleTypeName = (TextView) view.findViewById(R.id.tv_circle_type_name);
			holder.tvCircleStatue = (TextView) view.findViewById(R.id.tv_circle_statue);
			holder.forwardBtn = view.findViewById(R.id.forward_share_btn);
			holder.btnAddApprovePerson = (View) view.findViewById(R.id.action_add_approve_btn);
			holder.btnFinishApprove = (View) view.findViewById(R.id.action_finish_approve_btn);
			holder.approvalOrReviewLayout = (RelativeLayout) view.findViewById(R.id.layout_approval_or_review);
			holder.opinionImg = (ImageView) view.findViewById(R.id.iv_opinion_view);
			holder.opinionTitleTv = (TextView) view.findViewById(R.id.approval_review_title);
			holder.llOpinionContaner = (LinearLayout) view.findViewById(R.id.llyt_opinion_container);
			holder.opinionDateTv = (TextView) view.findViewById(R.id.opinion_approve_date);
			holder.opinionTv = (TextView) view.findViewById(R.id.tv_circle_opinion);
			holder.opinionContentTv = (TextView) view.findViewById(R.id.opinion_content);
			holder.user_avatar_rlly = (RelativeLayout) view.findViewById(R.id.user_avatar_rlly);
			holder.content_llyt = (LinearLayout) view.findViewById(R.id.content_llyt);
			holder.circle_item_divide = (View) view.findViewById(R.id.circle_item_divide);
			holder.comment_divide_lien = (View) view.findViewById(R.id.comment_divide_lien);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CircleAdapter$ViewHolder) view.getTag();
		}
		// Applies to every row once hideCircleAction has been called. It is never undone because
		// the flag cannot be cleared.
		if (isCircleActionHiden) {
			view.findViewById(R.id.llyt_comment_btn).setVisibility(View.GONE);
		}
		final String publisherName;
		final String publisherCnname;
		ShareToCircle shareToCircle = null;// 分享到工作圈
		boolean mIsSeeEarlierComments = false;// 查看更多评论
		final WorkNews newsList;
		final CircleNews circle;
		// Reads the fields that both item kinds share from the kind the key selects. The other
		// reference is left null, and the helpers below use that null to tell the two kinds apart.
		if (key_circle_or_work == 3) {
			circle = (CircleNews) getItem(position);
			publisherName = circle.getPublisherName();
			publisherCnname = circle.getPublisherCnname();
			shareToCircle = circle.getShareToCircle();
			mIsSeeEarlierComments = circle.isSeeEarlierComments();
			newsList = null;
		} else if (key_circle_or_work == 4) {
			newsList = (WorkNews) getItem(position);
			publisherName = newsList.getPublisherName();
			publisherCnname = newsList.getPublisherCnname();
			shareToCircle = newsList.getShareToCircle();
			mIsSeeEarlierComments = newsList.isSeeEarlierComments();
			circle = null;
		} else {
			publisherCnname = "";
			publisherName = "";
			newsList = null;
			circle = null;
		}

		// The account name that each like's replier name is compared with, to find whether the
		// account has already liked this item.
		String mUserName = mAccount.username;
		// 防止view复用，元素显示出现问题
		holder.shareToCircleLayout.setVisibility(View.GONE);
		holder.shareALinkDescTv.setVisibility(View.GONE);
		holder.articleDescMoreTv.setVisibility(View.GONE);
		holder.replayCommentLayout.setVisibility(View.GONE);
		holder.imageGrid.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.GONE);
		holder.videoView.setVisibility(View.GONE);
		holder.audioLayout.setVisibility(View.GONE);
		holder.locationLayout.setVisibility(View.GONE);
		holder.approvalOrReviewLayout.setVisibility(View.GONE);
		holder.llOpinionContaner.setVisibility(View.GONE);
		holder.llyt_visit_contact.setVisibility(View.GONE);
		holder.btnFinishApprove.setVisibility(View.GONE);
		holder.btnAddApprovePerson.setVisibility(View.GONE);
		holder.tv_top_three.setVisibility(View.GONE);
		holder.daily_execution.setVisibility(View.GONE);
		holder.articleDescTv.setVisibility(View.GONE);
		holder.daily_plan.setVisibility(View.GONE);
		holder.daily_execution_hint.setVisibility(View.GONE);
		holder.article_desc_hint.setVisibility(View.GONE);
		holder.daily_plan_hint.setVisibility(View.GONE);
		holder.forwardBtn.setVisibility(View.GONE);
		holder.scollUrl_layout.setVisibility(View.GONE);
		holder.circle_item_divide.setVisibility(View.GONE);
		holder.comment_divide_lien.setVisibility(View.GONE);
		holder.disk_file_layout.setVisibility(View.GONE);
		// Every row except the first gets a divider above it. Detail mode then turns the divider
		// off again.
		if (position > 0) {
			holder.circle_item_divide.setVisibility(View.VISIBLE);
		}
		if (isCircleDetail) {
			holder.circle_item_divide.setVisibility(View.GONE);
		}
		// 内容最上方空白
		int TopMargin = 0;

		// These margin params are changed in place: the top margin is 0 for work logs and 16dp for
		// every other item.
		MarginLayoutParams mlp_execution = (MarginLayoutParams) holder.articleDescTv.getLayoutParams();

		// Both references are null only when the key is neither 3 nor 4. The row then shows only
		// the header views, with every optional section still hidden.
		if (circle != null || newsList != null) {
			setCircleTypeName(holder, circle, newsList);
			setAvatarLayout(holder.avatarIv, circle, newsList);
			holder.userNameTv.setText(publisherCnname);
			// Item dates are strings of epoch milliseconds; setDateFormat turns them into the
			// shown label.
			holder.articleTimeTv.setText(setDateFormat((key_circle_or_work == 3 ? circle.getDate() : newsList.getDate())));
			setShareToCircleLayout(shareToCircle, holder.shareToCircleLayout, holder.shareALinkDescTv, holder.shareToCircleAvatarIv,
					holder.shareToCircleMsgTv);
			AudioMessage audio = null;
			if (key_circle_or_work == 4) {
				audio = newsList.getAudioAttachment();
			} else if (key_circle_or_work == 3) {
				audio = circle.getAudioAttachment();
			}
			setAudioLayout(audio, holder.audioLayout, holder.audioDurationTv);
			// Work entries of type 1 use the three-part daily layout (execution, summary, plan)
			// instead of the plain description.
			if (key_circle_or_work == 4 && newsList.getType() == 1) {
				TopMargin = 0;
				mlp_execution.setMargins(0, TopMargin, 0, 0);// 设置content的上边距
				holder.articleDescTv.setLayoutParams(mlp_execution);
				setDailyDescLayout(newsList.getDailyAttachment(), holder, newsList.getFormatContent().toString(), newsList.getLogType());
			} else {
				setDesContent(mlp_execution, holder, newsList, circle);
			}
			// imageGrid
			if (key_circle_or_work == 4) {
				setWorkImageLayout(holder.imageGrid, newsList);
			} else if (key_circle_or_work == 3) {
				setCircleImageLayout(holder.imageGrid, circle);
			}
			// videoView
			setCircleVideoLayout(holder.videoView, circle, newsList);
			// Location and the net-disk file come from either kind of item. The score link is only
			// offered for circle posts of type 3.
			NetDiskMessage mDiskMsg = null;
			if (key_circle_or_work == 4) {
				setLocationLayout(newsList.getLocAttachment(), holder.locationLayout, holder.locationText);
				mDiskMsg = newsList.getNetDiskMessage();
			} else if (key_circle_or_work == 3) {
				setLocationLayout(circle.getLocAttachment(), holder.locationLayout, holder.locationText);
				if (circle.getType() == 3) {
					setScollUrlLayout(circle.getScoreDec(), circle.getScoreUrl(), holder.scollUrl_layout, holder.scoll_url_tv);
				}
				mDiskMsg = circle.getNetDiskMessage();
			}
			// With a null message the helper does nothing, so the file row stays hidden from the
			// reset above.
			setDiskFileLayout(mDiskMsg, holder.disk_file_layout, holder.disk_file_tv);
			if (key_circle_or_work == 4) {
				setTopThreeLayout(newsList, holder.tv_top_three);
			}

			// 设置审批或评审的意见
			if (key_circle_or_work == 4) {
				setApprovalOrReviewOpinionLayout(holder, newsList);
			}

			// One list carries several kinds of entry, told apart by type: 0 is a like and 1 is a
			// text comment. Other types match no case in the switch below and are skipped here;
			// for work items, types 2 to 7 are drawn by setApprovalOrReviewOpinionLayout.
			ArrayList<IWorkData> workCommentData = null;
			ArrayList<ICircleData> circleCommentData = null;
			int size = 0;
			if (key_circle_or_work == 4) {
				workCommentData = newsList.getComments();
				size = workCommentData.size();
			} else if (key_circle_or_work == 3) {
				circleCommentData = circle.getComments();
				size = circleCommentData.size();
			}
			// Comment rows are added as child views on every bind, so the previous item's rows
			// must be removed first or they would pile up when the row is reused.
			holder.replayCommentLayout.removeAllViews();
			holder.replayCommentLayout.setVisibility(View.VISIBLE);
			String ccId = null;
			boolean isLiked = false;
			LinearLayout commentlayout = null;
			String good = "";
			boolean replyHasGood = false;
			int commentGoodNum = 0;
			int commentReplyTotal = 0;// 评论的数量
			int replyNum = 0;// 回复的数量

			CircleComments circleCommentObj = null;
			WorkComments workCommentObj = null;
			// Text comments are counted only when the whole list has more than ten entries;
			// otherwise commentReplyTotal stays 0 and nothing is folded. For example, 4 likes plus
			// 8 comments is 12 entries, so counting runs, but the total is 8, which is not above
			// ten, so there is still no fold.
			if (size > MAX_COMMENTS_SHOW_LINES) {

				for (int i = 0; i < size; i++) {
					if (key_circle_or_work == 4) {
						workCommentObj = (WorkComments) workCommentData.get(i);
						switch (workCommentObj.getType()) {
						case 1:
							commentReplyTotal++;
						default:
							break;
						}
					} else if (key_circle_or_work == 3) {
						circleCommentObj = (CircleComments) circleCommentData.get(i);
						switch (circleCommentObj.getType()) {
						case 1:
							commentReplyTotal++;
						default:
							break;
						}
					}
				}
			}
			// 获取收起评论
			setCommentShrinkUpLayout(commentReplyTotal, circle, newsList, holder.seeEarlierCommentsLayout, holder.replayCommentLayout,
					mIsSeeEarlierComments);
			// A single pass both collects the likes and adds the comment rows, so replyNum counts
			// text comments in list order and is at least 1 whenever a comment row is added.
			for (int i = 0; i < size; i++) {
				String replierCnname = "";
				String replierName = "";
				int currentCommentType = -1;
				if (key_circle_or_work == 4) {
					workCommentObj = (WorkComments) workCommentData.get(i);
					replierCnname = workCommentObj.getReplierCnname();
					replierName = workCommentObj.getReplierName();
					currentCommentType = workCommentObj.getType();
				} else if (key_circle_or_work == 3) {
					circleCommentObj = (CircleComments) circleCommentData.get(i);
					replierCnname = circleCommentObj.getReplierCnname();
					replierName = circleCommentObj.getReplierName();
					currentCommentType = circleCommentObj.getType();
				}
				switch (currentCommentType) {
				case 0:// 赞
					commentGoodNum++;
					good += replierCnname + " ";
					replyHasGood = true;
					// ccId keeps the id of the account's own like entry. It is passed with isLiked
					// to the like button's listener.
					if (replierName.equals(mUserName)) {
						isLiked = true;
						if (key_circle_or_work == 3) {
							ccId = circleCommentObj.getId();
						} else if (key_circle_or_work == 4) {
							ccId = workCommentObj.getId();
						}
					}
					break;
				case 1:// 评论
					replyNum++;
					if (mIsSeeEarlierComments) {
						// While the comments are folded, the earliest ones are skipped so only the
						// last ten stay. With 15 comments, replyNum values 1 to 5 give sums of at
						// most 15 and are skipped, and 6 to 15 are shown.
						if (replyNum + MAX_COMMENTS_SHOW_LINES <= commentReplyTotal) {
							break;
						}
						commentlayout = (LinearLayout) mInflater.inflate(isCircleDetail ? R.layout.circle_comment_list_item_quote
								: R.layout.circle_comment_list_item, holder.replayCommentLayout, false);
						holder.replayCommentLayout.addView(commentlayout);
					} else {
						commentlayout = (LinearLayout) mInflater.inflate(isCircleDetail ? R.layout.circle_comment_list_item_quote
								: R.layout.circle_comment_list_item, holder.replayCommentLayout, false);
						holder.replayCommentLayout.addView(commentlayout);
					}
					// This holder field is overwritten for each comment. Each comment row's own
					// "more" view is passed straight to the helper.
					holder.comment_desc_more = (TextView) commentlayout.findViewById(R.id.comment_desc_more);
					if (key_circle_or_work == 4) {
						setWorkCommentLayout(holder.rootView, commentlayout, holder.replayCommentLayout, workCommentObj, position, replyNum,
								holder.comment_desc_more);
					} else if (key_circle_or_work == 3) {
						setCircleCommentLayout(holder.rootView, commentlayout, holder.replayCommentLayout, circleCommentObj, position, replyNum,
								holder.comment_desc_more);
					}
					holder.comment_divide_lien.setVisibility(View.VISIBLE);
					break;
				}
			}
			// Only the last comment row that was added loses its divider in detail mode.
			if (isCircleDetail && commentlayout != null) {
				View divideLineView = commentlayout.findViewById(R.id.circle_comment_divider);
				divideLineView.setVisibility(View.GONE);
			}

			// The like line is shown only when the item has at least one type-0 entry.
			holder.goodContainer.setVisibility(replyHasGood ? View.VISIBLE : View.GONE);
			String id = "";
			if (key_circle_or_work == 4) {
				id = newsList.getId();
			} else if (key_circle_or_work == 3) {
				id = circle.getId();
			}
			// With seven likers the text becomes "A B C D E F G  (7)". The double space appears
			// because each name already ends with a space.
			if (commentGoodNum > MAX_GOOD_SHOW_COUNT) {
				good += " (" + commentGoodNum + ")";
			}
			// btnLike is passed twice: first to show its selected state, then as the view that
			// receives the like click. The comment container fills the seeEarlierView slot.
			setCircleGoodLayout(isLiked, replyHasGood, id, holder.btnLike, holder.goodIcon, holder.goodText, holder.btnLike,
					holder.replayCommentLayout, good, ccId, position);
			// 点击回复
			final String circleId = id;
			// circleId is copied into a final local, so the listener keeps this row's id even
			// after the holder is reused for another item.
			holder.btnComment.setOnClickListener(new CircleAdapter$1(this, position, holder, circleId, publisherName,
					publisherCnname));
			// 删除
			setDeleteCircleLayout(circle, newsList, holder.btnDelete, position);
			// Forward is offered only for circle posts of type 1 published by someone other than
			// the account. An empty account name never counts as the publisher.
			if (key_circle_or_work == 3) {
				boolean isMyCircleNews = false;
				if (!TextUtils.isEmpty(mAccount.username) && mAccount.username.equals(circle.getPublisherName())) {
					isMyCircleNews = true;
				}
				if (circle.getType() == 1 && !isMyCircleNews) {
					holder.forwardBtn.setVisibility(View.VISIBLE);
					holder.forwardBtn.setOnClickListener(new CircleAdapter$2(this, circle));
				} else {
					holder.forwardBtn.setVisibility(View.GONE);
				}
			}
			if (isCircleDetail) {
				holder.artistBgLayout.setBackgroundResource(R.drawable.circle_detail_item_bg);
			}
		}
		// This listener is set on every row, including circle rows where newsList is null. The
		// view itself stays hidden unless setTopThreeLayout filled it in.
		holder.tv_top_three.setOnClickListener(new CircleAdapter$3(this, newsList));

		return view;
	}

	/**
	 * Gives the plain description a 16dp top margin, converted to pixels, and then fills it
	 * through setDescLayout.
	 */
	private void setDesContent(MarginLayoutParams mlp_execution, CircleAdapter$ViewHolder holder, WorkNews newsList, CircleNews circle) {
		int TopMargin = dip2px(mContext, 16);// 内容最上方空白，转换dip为px
		Log.info(THIS_FILE, "marginTop: " + TopMargin);
		mlp_execution.setMargins(0, TopMargin, 0, 0);// 设置content的上边距，单位为px
		holder.articleDescTv.setLayoutParams(mlp_execution);
		setDescLayout(circle, newsList, holder.articleDescTv, holder.articleDescMoreTv);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 16dp at density
	 * 3.0 is 48.5, which becomes 48; at density 1.5 it is 24.5, which becomes 24.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 添加审批人 完成审批
	 * 
	 * @param holder
	 * @param newsList
	 */
	private void setAddOrFinishApprove(CircleAdapter$ViewHolder holder, final WorkNews newsList) {

		// Both approve buttons appear only when the account published the item, its status is 1
		// and isApproved returns true. If any check fails, the method returns early and the
		// buttons stay hidden as getView left them.
		boolean isMyCircleNews = false;
		if (!TextUtils.isEmpty(mAccount.username) && mAccount.username.equals(newsList.getPublisherName())) {
			isMyCircleNews = true;
		}
		if (!isMyCircleNews) {// 只有自己发布的才显示添加审批人btn等
			return;
		}
		if (newsList.getStatus() != 1) {
			return;
		}
		if (!newsList.isApproved()) {
			return;
		}

		holder.btnAddApprovePerson.setVisibility(View.VISIBLE);
		holder.btnAddApprovePerson.setOnClickListener(new CircleAdapter$4(this, newsList));

		holder.btnFinishApprove.setVisibility(View.VISIBLE);
		holder.btnFinishApprove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishApproveAlertDialog(newsList.getId());
			}
		});
	}

	/**
	 * The status text and its colour are reset first, because a reused row still holds the last
	 * item's state. Work types 1, 2 and 3 get a label followed by " - " and a status that depends
	 * on isApproved; type 1 also picks its label from log type 0, 1 or 2. Circle posts of unknown
	 * type get the type-1 label.
	 */
	private void setCircleTypeName(CircleAdapter$ViewHolder holder, CircleNews newsList, WorkNews workNews) {
		holder.tvCircleStatue.setText("");

		holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
		if (key_circle_or_work == 4) {
			switch (workNews.getType()) {
			case 1:
				switch (workNews.getLogType()) {
				case 0:
					holder.tvCircleTypeName.setText(mContext.getString(R.string.message_menu_work) + " - ");
					break;
				case 1:
					holder.tvCircleTypeName.setText(mContext.getString(R.string.circle_log_weekly) + " - ");
					break;
				case 2:
					holder.tvCircleTypeName.setText(mContext.getString(R.string.circle_log_monthly) + " - ");
					break;
				default:
					break;
				}
				// 显示审批状态
				if (workNews.isApproved()) {
					holder.tvCircleStatue.setText(R.string.circle_log_approved);
					holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(R.color.give_good));
				} else {
					holder.tvCircleStatue.setText(R.string.myworks_waiting);
				}

				break;
			case 2:
				holder.tvCircleTypeName.setText(mContext.getString(R.string.main_tab_approves) + " - ");
				// 显示审批（评审）状态
				if (workNews.isApproved()) {
					holder.tvCircleStatue.setText(R.string.circle_approval_approved);
					holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(R.color.give_good));
				} else {
					holder.tvCircleStatue.setText(R.string.approve_evaluate_item_status_wait_evaluate);
				}
				break;
			case 3:
				holder.tvCircleTypeName.setText(mContext.getString(R.string.main_tab_reviews) + " - ");
				// 显示审批（评审）状态
				if (workNews.isApproved()) {
					holder.tvCircleStatue.setText(R.string.review_listitem_state_finished);
					holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(R.color.give_good));
				} else {
					holder.tvCircleStatue.setText(R.string.approve_evaluate_item_status_assessing);
				}
				break;
			default:
				break;
			}
			setAddOrFinishApprove(holder, workNews);// 设置 添加审批人 或 完成审批
			// This runs after the switch and after setAddOrFinishApprove, so a work item of type
			// 1, 2 or 3 with status 2 shows the withdrawn text whatever its approval state.
			if ((workNews.getType() == 1 || workNews.getType() == 3 || workNews.getType() == 2) && workNews.getStatus() == 2) {
				holder.tvCircleStatue.setText(R.string.myworks_withdraw);
				holder.tvCircleStatue.setTextColor(mContext.getResources().getColor(R.color.give_good));
			}
		} else if (key_circle_or_work == 3) {
			switch (newsList.getType()) {
			case 1:
				holder.tvCircleTypeName.setText(R.string.circle_word);
				break;
			case 2:
				holder.tvCircleTypeName.setText(R.string.circle_type_homework);
				break;
			case 3:
				holder.tvCircleTypeName.setText(R.string.circle_type_grades);
				break;
			default:
				holder.tvCircleTypeName.setText(R.string.circle_word);
				break;
			}
		}
	}

	/** 格式化事件，根据传入的dateStr的值得到具体想要格式化的方式 */
	private String setDateFormat(String dateStr) {
		// dateStr holds epoch milliseconds. A different year shows the date with the year; another
		// day of the current year shows an abbreviated month and day; today shows only HH:mm. All
		// of these use 24-hour time. Empty or non-numeric input returns "" and logs the parse
		// error.
		String dataTimeStr = "";
		if (!TextUtils.isEmpty(dateStr)) {
			try {
				long when = Long.parseLong(dateStr);
				Time currentTime = new Time();
				currentTime.set(when);
				Time now = new Time();
				now.setToNow();

				// yearDay is compared only after the years have matched, so the same day number in
				// two different years never counts as today.
				if (currentTime.year != now.year) {
					dataTimeStr = DateUtils.formatDateRange(mContext, when, when,
							DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
				} else if (currentTime.yearDay != now.yearDay) {
					dataTimeStr = DateUtils.formatDateRange(mContext, when, when,
							DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				} else {
					dataTimeStr = dateFormatter.format(new Date(when));
				}

			} catch (NumberFormatException e) {
				Log.error(THIS_FILE, "setDateFormat error");
			}
		}
		return dataTimeStr;
	}

	/**
	 * 内容
	 */
	private void setDescLayout(CircleNews circleNews, WorkNews newsList, final TextView tv_content, final TextView articleDescMoreTv) {
		// description is the formatted text that gets shown. The raw content decides whether the
		// view is visible and is the text offered for copying on a long press.
		CharSequence description = "";
		String content = "";
		if (key_circle_or_work == 3) {
			description = circleNews.getFormatContent();
			content = circleNews.getContent();
		} else if (key_circle_or_work == 4) {
			description = newsList.getFormatContent();
			content = newsList.getContent();
		}
		if (TextUtils.isEmpty(content) || "".equals(content)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(description);

			Log.info(THIS_FILE, "newsList.getFormatContent()---->" + description);
			/** 给网址添加超链接 */
			WebJumpUtils.applyWebJump(mContext, tv_content);
			final String menuContent = content;
			tv_content.setOnCreateContextMenuListener(new CircleAdapter$6(this, menuContent));
			// The line count is known only after layout, so a pre-draw listener makes the decision
			// on the first draw and then removes itself. A later redraw therefore does not recheck
			// the count.
			ViewTreeObserver vto = tv_content.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int lineCount = tv_content.getLineCount();
					Log.debug(THIS_FILE, "oContent--->" + lineCount);
					// 如果多于8行，显示全文；否则隐藏
					if (lineCount > MAX_TEXT_VIEW_SHOW_LINES) {
						// seeMoreContent only carries this decision to the next few lines; it is
						// written and read inside the same callback.
						setSeeMoreContent(true);
					} else {
						setSeeMoreContent(false);
					}
					if (!getSeeMoreContent()) {
						articleDescMoreTv.setVisibility(View.GONE);
					} else {
						articleDescMoreTv.setVisibility(View.VISIBLE);
					}

					ViewTreeObserver vto = tv_content.getViewTreeObserver();
					if (vto == null) {
						return true;
					} else {
						vto.removeOnPreDrawListener(this);
						return true;
					}

				}
			});
		}
		// 设置行数
		tv_content.setMaxLines(MAX_TEXT_VIEW_SHOW_LINES);
		// The toggle reads its own label. If the label is the "more" string, the text expands to
		// unlimited lines and the label becomes "shrink up"; any other label collapses the text
		// back to 8 lines.
		articleDescMoreTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String seeMore = mContext.getString(R.string.article_more);
				String putIn = mContext.getString(R.string.article_shrink_up);
				String getMore = articleDescMoreTv.getText().toString();
				if (seeMore.equals(getMore)) {
					tv_content.setMaxLines(Integer.MAX_VALUE);
					articleDescMoreTv.setText(putIn);
				} else {
					tv_content.setMaxLines(MAX_TEXT_VIEW_SHOW_LINES);
					articleDescMoreTv.setText(seeMore);
				}
			}
		});
	}

	final void setSeeMoreContent(boolean more) {
		seeMoreContent = more;
	}

	final boolean getSeeMoreContent() {
		return seeMoreContent;
	}

	/**
	 * A scratch flag shared by all rows, used only within a single pre-draw callback.
	 */
	boolean seeMoreContent = false;

	/**
	 * Returns at once when there is no attachment, leaving all three sections hidden from getView.
	 * The log type (0, 1 or 2) picks the three hint texts; any other value leaves whatever hints
	 * the reused row already had.
	 */
	private void setDailyDescLayout(DailyAttachment attachment, CircleAdapter$ViewHolder holder, String new_content, int type) {
		if (attachment == null) {
			return;
		}

		switch (type) {
		case 0:
			holder.daily_execution_hint.setHint(mContext.getString(R.string.daily_execution_hint_before_noon));
			holder.article_desc_hint.setHint(mContext.getString(R.string.article_desc_hint_before_noon));
			holder.daily_plan_hint.setHint(mContext.getString(R.string.daily_plan_hint_before_noon));
			break;
		case 1:
			holder.daily_execution_hint.setHint(mContext.getString(R.string.daily_execution_hint_after_noon));
			holder.article_desc_hint.setHint(mContext.getString(R.string.article_desc_hint_after_noon));
			holder.daily_plan_hint.setHint(mContext.getString(R.string.daily_plan_hint_after_noon));
			break;
		case 2:
			holder.daily_execution_hint.setHint(mContext.getString(R.string.daily_execution_hint_work_out));
			holder.article_desc_hint.setHint(mContext.getString(R.string.article_desc_hint_work_out));
			holder.daily_plan_hint.setHint(mContext.getString(R.string.daily_plan_hint_work_out));
			break;
		default:
			break;
		}
		// The item's extra content is appended to the summary only when a summary exists and there
		// is no plan; otherwise it goes to the plan if one exists; if both are empty it is
		// dropped. For example, summary "done", empty plan and content " ok" give a summary of
		// "done ok".
		String summary =   attachment.getSummary();
		String plan =   attachment.getPlan();
		StringBuffer mSummary=new StringBuffer(summary);
		StringBuffer mPlan=new StringBuffer(plan);
		
		if (!TextUtils.isEmpty(new_content) && !"null".equals(new_content)) {
			if (!TextUtils.isEmpty(summary)&&TextUtils.isEmpty(plan)) {
				mSummary.append(new_content);
			}else if (!TextUtils.isEmpty(plan)) {		
				mPlan.append(new_content);		
			}
		}
		holder.daily_execution.setText(attachment.getExecution());
		holder.articleDescTv.setText(mSummary.toString());
		holder.daily_plan.setText(mPlan.toString());

		// Each section's visibility follows the attachment's own field, not the merged text. A
		// long press copies the unmerged text of that section.
		if (!TextUtils.isEmpty(attachment.getExecution())) {
			holder.daily_execution_hint.setVisibility(View.VISIBLE);
			holder.daily_execution.setVisibility(View.VISIBLE);
			showContextMenu(holder.daily_execution, attachment.getExecution());
		}
		if (!TextUtils.isEmpty(attachment.getSummary())) {
			holder.article_desc_hint.setVisibility(View.VISIBLE);
			holder.articleDescTv.setVisibility(View.VISIBLE);
			showContextMenu(holder.articleDescTv, attachment.getSummary());
		}
		if (!TextUtils.isEmpty(attachment.getPlan())) {
			holder.daily_plan.setVisibility(View.VISIBLE);
			holder.daily_plan_hint.setVisibility(View.VISIBLE);
			showContextMenu(holder.daily_plan, attachment.getPlan());
		}
	}

	/**
	 * Long press offers copy of this section's own text.
	 */
	private void showContextMenu(final TextView TV, final String content) {
		TV.setOnCreateContextMenuListener(new CircleAdapter$9(this, content));
	}

	/**
	 * The avatar is loaded by account and display name through ContactsAsyncHelper. The publisher
	 * account is captured for the click listener.
	 */
	private void setAvatarLayout(ImageView avatarIv, CircleNews circle, WorkNews newsList) {
		String name = "";
		String account = "";
		if (key_circle_or_work == 4) {
			name = newsList.getPublisherCnname();
			account = newsList.getPublisherName();
		} else if (key_circle_or_work == 3) {
			name = circle.getPublisherCnname();
			account = circle.getPublisherName();
		}

		ContactsAsyncHelper.setAvatarImage(mContext, avatarIv, account, name, null, mAccount, false, true);
		final String publisherAccount = account;
		avatarIv.setOnClickListener(new CircleAdapter$10(this, publisherAccount));

		// Darkens the avatar while pressed; returns false so the click listener still gets the tap.
		avatarIv.setOnTouchListener(new CircleAdapter$11(this, avatarIv));
	}

	/**
	 * Both cache files are named after the MD5 of the remote video URL inside the circle
	 * directory, ".mdat" for the video and ".mtdat" for its thumbnail, so one URL always maps to
	 * the same local files. A missing URL gives an empty hash name.
	 */
	private void setCircleVideoLayout(SightVideoDisplayView videoView, CircleNews mCircleNews, WorkNews mWorkNews) {
		if (key_circle_or_work == 4 && mWorkNews == null) {
			return;
		}
		if (key_circle_or_work == 3 && mCircleNews == null) {
			return;
		}

		CircleVideoAttachment videoAttachment = null;

		if (key_circle_or_work == 4) {
			videoAttachment = mWorkNews.getVideoAttachment();
		} else if (key_circle_or_work == 3) {
			videoAttachment = mCircleNews.getVideoAttachment();
		}
		if (videoAttachment != null) {
			videoView.setVisibility(View.VISIBLE);
			videoView.setFlag(-1);
			String originalUrl = videoAttachment.getOriginalVideoPath();
			String filePathHashName = "";
			if (!TextUtils.isEmpty(originalUrl)) {
				filePathHashName = MD5.stringMd5(originalUrl);
			}
			String videoPath = CustomDistribution.getCircleDir() + File.separator + filePathHashName + ".mdat";
			String originalVideoThumbnailPath = videoAttachment.getOriginalVideoThumbnailPath();
			String videoThumbnailPath = CustomDistribution.getCircleDir() + File.separator + filePathHashName + ".mtdat";
			String shareid = "";
			if (key_circle_or_work == 4) {
				shareid = mWorkNews.getId();
			} else if (key_circle_or_work == 3) {
				shareid = mCircleNews.getId();
			}
			// The thumbnail is cleared first so a reused row does not show the previous video's
			// frame. It is set only when the cached file exists; otherwise a download starts,
			// unless one is already running for that URL.
			videoView.setThumbnailPath(null);
			File videoThumbnailFile = new File(videoThumbnailPath);
			if (!videoThumbnailFile.exists()) {
				boolean isDownloading = FileDownloadHelper.isDownloading(originalVideoThumbnailPath);
				if (!isDownloading) {
					// The completion callback does nothing here; a downloaded thumbnail is picked
					// up on a later bind, when the file exists.
					FileDownloadHelper.downloadFile(mContext, new FileDownloadHelper.OnFileDownLoadCompleteListener() {

						@Override
						public void onFileDownLoadComplete(int id, Object tag, boolean success) {
						}
					}, originalVideoThumbnailPath, videoThumbnailPath);
				}
			} else {
				videoView.setThumbnailPath(videoThumbnailPath);
			}
			// The source points at the local path even before that file exists.
			videoView.setDataSource(videoPath);

			// With the "wifi_or_34g" setting and any connection, or the "only_wifi" setting on
			// Wi-Fi, a missing video that is not already downloading is fetched at once. Any other
			// setting leaves the download to a tap.
			String curSetting = PreferencesWrapper.getInstance(mContext).getString("auto_download_video_type");
			if (("wifi_or_34g".equals(curSetting) && ConnectivityManagerWrap.isConnected(mContext))
					|| ("only_wifi".equals(curSetting) && ConnectivityManagerWrap.isWifiConnected(mContext))) {
				if (!new File(videoPath).exists()) {
					if (!FileDownloadHelper.isDownloading(originalUrl)) {
						FileDownloadHelper.downloadFile(mContext, new FileDownloadHelper.OnFileDownLoadCompleteListener() {

							@Override
							public void onFileDownLoadComplete(int id, Object tag, boolean success) {

							}
						}, originalUrl, videoPath);
					}
				}
			}
			// When registerDownloadListener returns true, the bar shows the helper's current
			// progress. Otherwise it is set to 100.
			if (FileDownloadHelper.registerDownloadListener(originalUrl, shareid, mVideoDownloadListener)) {
				int progress = FileDownloadHelper.getDownloadProgress(originalUrl, shareid);
				videoView.setDownloadProgress(progress);
			} else {
				videoView.setDownloadProgress(100);
			}

			final String videoFilePath = videoPath;
			final String videoURL = originalUrl;
			final String shareID = shareid;
			final String videoThumb = originalVideoThumbnailPath;
			videoView.setOnCreateContextMenuListener(new CircleAdapter$15(this, videoFilePath, videoURL));
			// A tap downloads the video, or shows it once it is on the device.
			videoView.setOnClickListener(new CircleAdapter$16(this, videoFilePath, videoURL, shareID, videoThumb));
		}
	}

	/**
	 * A successful download rebinds every row so the local video is picked up. Progress updates
	 * are ignored.
	 */
	FileDownloadHelper.OnFileDownloadCompleteListenerPlus mVideoDownloadListener = new FileDownloadHelper.OnFileDownloadCompleteListenerPlus() {
		@Override
		public void onFileDownLoadComplete(final int id, final Object tag, final boolean success) {
			if (success) {
				CircleAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onFileDownloadProgressUpdate(final int progress) {
		}
	};

	/**
	 * With no image URLs, the grid stays hidden from getView. Each URL becomes an ImageUtil. Sizes
	 * are attached only when the width list has exactly as many entries as there are URLs, and the
	 * last image's size is kept for the single-image case.
	 */
	private void setCircleImageLayout(GridView gv_imge, CircleNews circleNews) {
		int size = circleNews.getRemoteImageUrl().size();
		if (size > 0) {
			LayoutParams gridParams = gv_imge.getLayoutParams();
			int maxWith = (int) ((double) dm.widthPixels * MAX_SINGLE_IMAGE_PERCENT);
			int toShowItemWidth = 0, toShowItemHeight = 0;

			ArrayList<ImageUtil> remoteImageList = new ArrayList<ImageUtil>();
			for (int i = 0; i < size; i++) {
				ImageUtil imageUtil = new ImageUtil();
				imageUtil.setThumbnailsPath((String) circleNews.getRemoteImageUrl().get(i));
				if (circleNews.getRemoteImageWidth().size() == size) {
					imageUtil.setWidth((String) circleNews.getRemoteImageWidth().get(i));
					imageUtil.setHeight((String) circleNews.getRemoteImageHeight().get(i));
					toShowItemWidth = imageUtil.getWidthInt();
					toShowItemHeight = imageUtil.getHeightInt();
				}
				remoteImageList.add(imageUtil);
			}
			ImageGridAdapter imageAdapter = new ImageGridAdapter(mContext, remoteImageList);
			imageAdapter.setCircleFragment(circleFragment);
			imageAdapter.setShareInfoFragment(shareInfoFragment);
			gv_imge.setAdapter(imageAdapter);

			imageAdapter.setShareId(circleNews.getId());
			imageAdapter.setPublisherName(circleNews.getPublisherName());
			gv_imge.setVisibility(View.VISIBLE);

			// Integer division happens before the value is widened to double, so a maxWith of 541
			// gives 270, not 270.5.
			double mMaxShowWidth = maxWith / 2;
			double mMaxShowHeight = maxWith / 2;

			// 评论配图的图片太大，导致其宽度超过屏幕，这里进行处理
			Log.debug(THIS_FILE, "width=" + toShowItemWidth + "   height=" + toShowItemHeight + "  maxWidth=" + maxWith);
			// Worked cases with maxWith 540: an unknown size becomes a square of the
			// circle_share_image_size dimension; 200×100 has both sides below 270 and becomes
			// 270×270; 1000×500 is capped at width 540 with height 500*540/1000 = 270; 400×300 has
			// no side above 540 and stays as it is.
			if (size == 1) {
				gv_imge.setNumColumns(1);
				if (toShowItemWidth == 0 || toShowItemHeight == 0) {
					int sizeDp = mContext.getResources().getDimensionPixelSize(R.dimen.circle_share_image_size);
					int sizePx = sizeDp;
					toShowItemWidth = sizePx;
					toShowItemHeight = sizePx;
				} else if (toShowItemWidth < mMaxShowWidth && toShowItemHeight < mMaxShowHeight) {
					Log.debug(THIS_FILE, "too small");
					toShowItemWidth = (int) mMaxShowWidth;
					toShowItemHeight = (int) mMaxShowHeight;
				} else {
					if (toShowItemWidth > toShowItemHeight) {
						if (toShowItemWidth > maxWith) {
							toShowItemHeight = toShowItemHeight * maxWith / toShowItemWidth;
							toShowItemWidth = maxWith;
						}
					} else {
						if (toShowItemHeight > maxWith) {
							toShowItemWidth = toShowItemWidth * maxWith / toShowItemHeight;
							toShowItemHeight = maxWith;
						}
					}
				}
				gridParams.width = toShowItemWidth;
				gridParams.height = toShowItemHeight;
			} else {
				// Several images are shown in a three-column grid that is 86.8% of the screen
				// wide.
				gv_imge.setNumColumns(3);
				gridParams.width = (int) ((double) dm.widthPixels * MAX_GRID_IMAGE_PERCENT);
			}
			gv_imge.setLayoutParams(gridParams);
		}
	}

	/**
	 * Uses the same sizing rules as setCircleImageLayout, with the URLs, sizes, id and publisher
	 * taken from a WorkNews item.
	 */
	@SuppressWarnings("unchecked")
	private void setWorkImageLayout(GridView gv_imge, WorkNews newsList) {
		int size = newsList.getRemoteImageUrl().size();
		if (size > 0) {
			LayoutParams gridParams = gv_imge.getLayoutParams();
			int maxWith = (int) ((double) dm.widthPixels * MAX_SINGLE_IMAGE_PERCENT);
			int toShowItemWidth = 0, toShowItemHeight = 0;

			ArrayList<ImageUtil> remoteImageList = new ArrayList<ImageUtil>();
			for (int i = 0; i < size; i++) {
				ImageUtil imageUtil = new ImageUtil();
				imageUtil.setThumbnailsPath((String) newsList.getRemoteImageUrl().get(i));
				if (newsList.getRemoteImageWidth().size() == size) {
					imageUtil.setWidth((String) newsList.getRemoteImageWidth().get(i));
					imageUtil.setHeight((String) newsList.getRemoteImageHeight().get(i));
					toShowItemWidth = imageUtil.getWidthInt();
					toShowItemHeight = imageUtil.getHeightInt();
				}
				remoteImageList.add(imageUtil);
			}
			ImageGridAdapter imageAdapter = new ImageGridAdapter(mContext, remoteImageList);
			imageAdapter.setCircleFragment(circleFragment);
			imageAdapter.setShareInfoFragment(shareInfoFragment);
			gv_imge.setAdapter(imageAdapter);

			imageAdapter.setShareId(newsList.getId());
			imageAdapter.setPublisherName(newsList.getPublisherName());
			gv_imge.setVisibility(View.VISIBLE);

			double mMaxShowWidth = maxWith / 2;
			double mMaxShowHeight = maxWith / 2;

			// 评论配图的图片太大，导致其宽度超过屏幕，这里进行处理
			Log.debug(THIS_FILE, "width=" + toShowItemWidth + "   height=" + toShowItemHeight + "  maxWidth=" + maxWith);
			if (size == 1) {
				gv_imge.setNumColumns(1);
				if (toShowItemWidth == 0 || toShowItemHeight == 0) {
					int sizeDp = mContext.getResources().getDimensionPixelSize(R.dimen.circle_share_image_size);
					int sizePx = sizeDp;
					toShowItemWidth = sizePx;
					toShowItemHeight = sizePx;
				} else if (toShowItemWidth < mMaxShowWidth && toShowItemHeight < mMaxShowHeight) {
					Log.debug(THIS_FILE, "too small");
					toShowItemWidth = (int) mMaxShowWidth;
					toShowItemHeight = (int) mMaxShowHeight;
				} else {
					if (toShowItemWidth > toShowItemHeight) {
						if (toShowItemWidth > maxWith) {
							toShowItemHeight = toShowItemHeight * maxWith / toShowItemWidth;
							toShowItemWidth = maxWith;
						}
					} else {
						if (toShowItemHeight > maxWith) {
							toShowItemWidth = toShowItemWidth * maxWith / toShowItemHeight;
							toShowItemHeight = maxWith;
						}
					}
				}
				gridParams.width = toShowItemWidth;
				gridParams.height = toShowItemHeight;
			} else {
				gv_imge.setNumColumns(3);
				/**
				 * 对于多图的九宫格显示限定显示宽度的
				 */
				gridParams.width = (int) ((double) dm.widthPixels * MAX_GRID_IMAGE_PERCENT);
			}
			gv_imge.setLayoutParams(gridParams);
		}
	}

	/**
	 * Only comment types 2 to 7 become opinion rows. Each of them overwrites the shared header
	 * icon and title, so the last such entry decides the header; type 5 sets the disagree icon and
	 * every other type sets the agree icon.
	 */
	private void setApprovalOrReviewOpinionLayout(CircleAdapter$ViewHolder holder, WorkNews workNews) {
		// Opinion rows are rebuilt on every bind, so the rows of the previous item are removed
		// first.
		holder.approvalOrReviewLayout.setClickable(false);
		holder.llOpinionContaner.removeAllViews();
		if (workNews.getComments().size() <= 0) {
			return;
		}

		for (int i = 0; i < workNews.getComments().size(); i++) {
			int commentType = ((IWorkData) workNews.getComments().get(i)).getType();
			if (commentType < 2 || commentType > 7) {
				continue;
			}

			View mView = null;
			switch (commentType) {
			case 2:
				mView = mInflater.inflate(R.layout.circle_opinion_item_layout, null);
				holder.opinionImg.setImageResource(R.drawable.opinion_agree_icon);
				holder.opinionTitleTv.setText(mContext.getString(R.string.approve_title));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setText(mContext.getString(R.string.myleave_listitem_state_approved));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
				holder.approvalOrReviewLayout.setVisibility(View.VISIBLE);
				holder.llOpinionContaner.setVisibility(View.VISIBLE);
				break;
			case 3:
				mView = mInflater.inflate(R.layout.circle_opinion_item_layout, null);
				holder.opinionImg.setImageResource(R.drawable.opinion_agree_icon);
				holder.opinionTitleTv.setText(mContext.getString(R.string.approve_title));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setText(mContext.getString(R.string.circle_opinion_label));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
				holder.approvalOrReviewLayout.setVisibility(View.VISIBLE);
				holder.llOpinionContaner.setVisibility(View.VISIBLE);
				break;
			case 4:
				mView = mInflater.inflate(R.layout.circle_opinion_item_layout, null);
				holder.opinionImg.setImageResource(R.drawable.opinion_agree_icon);
				holder.opinionTitleTv.setText(mContext.getString(R.string.approve_title));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setText(mContext.getString(R.string.review_listitem_state_channged));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
				holder.approvalOrReviewLayout.setVisibility(View.VISIBLE);
				holder.llOpinionContaner.setVisibility(View.VISIBLE);
				break;
			case 5:
				mView = mInflater.inflate(R.layout.circle_opinion_item_layout, null);
				holder.opinionImg.setImageResource(R.drawable.opinion_disagree_icon);
				holder.opinionTitleTv.setText(mContext.getString(R.string.approve_result_name));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setText(mContext.getString(R.string.myleave_listitem_state_denied));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
				holder.approvalOrReviewLayout.setVisibility(View.VISIBLE);
				holder.llOpinionContaner.setVisibility(View.VISIBLE);
				break;
			case 6:
			case 7:
				mView = mInflater.inflate(R.layout.circle_opinion_item_layout, null);
				holder.opinionImg.setImageResource(R.drawable.opinion_agree_icon);
				holder.opinionTitleTv.setText(mContext.getString(R.string.approve_comment_name));
				// Types 6 and 7 share one layout and differ only in the label: 7 shows the
				// "assessing" text and 6 the "assessed" text.
				int txt = commentType == 7 ? R.string.opinion_assessing : R.string.assessed;
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setText(mContext.getString(txt));
				((TextView) mView.findViewById(R.id.tv_circle_opinion)).setTextColor(mContext.getResources().getColor(R.color.main_text_color_secondary));
				holder.approvalOrReviewLayout.setVisibility(View.VISIBLE);
				holder.llOpinionContaner.setVisibility(View.VISIBLE);
				break;
			default:
				continue;
			}

			// When a reply time is present, it is parsed as epoch milliseconds and formatted by
			// the app's DateUtils.
			String replyTime = "";
			if (((IWorkData) workNews.getComments().get(i)).getReplyTime() != null) {
				Log.info(THIS_FILE, "time---->" + ((IWorkData) workNews.getComments().get(i)).getReplyTime());
				long time = Long.parseLong(((IWorkData) workNews.getComments().get(i)).getReplyTime());
				replyTime = com.zenvono.utils.DateUtils.formatDateTime(time);
			}
			((TextView) mView.findViewById(R.id.opinion_approve_date)).setText(replyTime);

			if (!TextUtils.isEmpty(((IWorkData) workNews.getComments().get(i)).getReplierCnname())) {
				((TextView) mView.findViewById(R.id.opinion_approver_name)).setText(((IWorkData) workNews.getComments().get(i)).getReplierCnname() + ":");
			}

			// A "。" is appended to each opinion that has content.
			if (!TextUtils.isEmpty(((IWorkData) workNews.getComments().get(i)).getContent())) {
				String cont = ((IWorkData) workNews.getComments().get(i)).getContent() + "。";
				((EmojiconTextView) mView.findViewById(R.id.opinion_content)).setText(cont);
			}

			holder.llOpinionContaner.addView(mView);
		}

	}

	/**
	 * Shown only when there is a location; getView hid the layout earlier. The tap opens it
	 * on the map.
	 */
	private void setLocationLayout(final LocationMessage locationMessage, LinearLayout location_layout, final TextView location_text) {
		if (locationMessage != null) {
			location_layout.setVisibility(View.VISIBLE);
			location_text.setText(mContext.getString(R.string.circle_location) + " " + locationMessage.getAddress());
			location_layout.setOnClickListener(new CircleAdapter$17(this, locationMessage));
		}
	}

	/**
	 * A tap opens the file's detail screen.
	 */
	private void setDiskFileLayout(final NetDiskMessage mNetDiskMessage, LinearLayout disk_file, final TextView CC_fileName) {
		if (mNetDiskMessage != null) {
			disk_file.setVisibility(View.VISIBLE);
			CC_fileName.setText(mContext.getString(R.string.netdisk_file) + " " + mNetDiskMessage.getDisplayName(mContext));
			disk_file.setOnClickListener(new CircleAdapter$18(this, mNetDiskMessage));
		}
	}

	/**
	 * 积分链接
	 * 
	 * @param scoreDec
	 * @param scoreUrl
	 * @param scollUrl_layout
	 * @param scoll_url_tv
	 */
	private void setScollUrlLayout(String scoreDec, final String scoreUrl, final LinearLayout scollUrl_layout, final TextView scoll_url_tv) {
		// A literal "null" string counts as no URL, so the score link stays hidden.
		if (!TextUtils.isEmpty(scoreUrl) && !scoreUrl.equals("null")) {
			scollUrl_layout.setVisibility(View.VISIBLE);
			scoll_url_tv.setText(scoreDec);
			scollUrl_layout.setOnClickListener(new CircleAdapter$19(this, scoreUrl));
		}
	}

	/**
	 * 显示前三位审批（评审）人
	 * 
	 * @param newsList
	 * @param top_three
	 */
	private void setTopThreeLayout(WorkNews newsList, TextView top_three) {
		// The approver names arrive as a JSON array string. Up to three names are joined with "、",
		// so ["A","B"] becomes "A、B". More than three gives the count followed by the type's
		// "more" text, for example "5" and that text. Types other than 1 to 3 get an empty prefix.
		// A parse error is logged and the view stays hidden.
		String TopThreeNames = "";
		int type = newsList.getType();

		if (!TextUtils.isEmpty(newsList.getApproverNames())) {
			String source = newsList.getApproverNames();
			try {
				JSONArray data = new JSONArray(source);
				int length = data.length();
				if (data != null && length > 0) {
					String TopThree = "";
					if (length > 3) {
						TopThree = "";
						switch (type) {
						case 1:
							TopThree = length + mContext.getString(R.string.worknews_more_approve);
							break;
						case 2:
							TopThree = length + mContext.getString(R.string.worknews_more_approve_modified);
							break;
						case 3:
							TopThree = length + mContext.getString(R.string.worknews_more_review);
							break;
						}
					} else {
						TopThree = "";
						for (int i = 0; i < length; i++) {
							if (i == length - 1) {
								TopThree = TopThree + data.getString(i);
							} else {
								TopThree = TopThree + data.getString(i) + "、";
							}

						}
					}
					switch (type) {
					case 1:
						TopThreeNames = mContext.getString(R.string.worknews_approve_by_name);
						break;
					case 2:
						TopThreeNames = mContext.getString(R.string.worknews_approve_by_name_modified);
						break;
					case 3:
						TopThreeNames = mContext.getString(R.string.worknews_review_by_name);
						break;
					}
					TopThreeNames += TopThree;
					top_three.setText(TopThreeNames);
					top_three.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.error(THIS_FILE, "parse circle approverNames failed case " + e.toString());
			}
		}
	}

	/**
	 * The audio body is used as the download address, and the local copy is the MD5 of the body
	 * plus ".adat" in the circle directory. When no download is running and the file is missing, a
	 * new download starts with no listener. getData supplies the duration shown and passed to the
	 * preview.
	 */
	private void setAudioLayout(final AudioMessage audio, LinearLayout audio_layout, TextView audio_duration_tv) {
		if (audio != null && audio.getBody() != null) {
			audio_layout.setVisibility(View.VISIBLE);
			String fileName = MD5.stringMd5(audio.getBody()) + ".adat";
			final String audioPath = CustomDistribution.getCircleDir() + File.separator + fileName;
			final int duration = audio.getData();
			if (!FileDownloadHelper.isDownloading(audio.getBody())) {
				if (!new File(audioPath).exists()) {
					Log.debug(THIS_FILE, "audio do not downloaded or local copy has been deleted? Try to re-download it.");
					FileDownloadHelper.downloadFile(mContext, null, audio.getBody(), audioPath);
				}
			}
			audio_duration_tv.setText(VoiceRecordFragment.formatTime(duration));
			audio_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startPreviewAudio(mContext, audioPath, duration);
				}
			});
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows this to start an activity from a Context that is not an
	 * Activity.
	 */
	public void startPreviewAudio(Context context, String audioPath, long duration) {
		Intent local = new Intent(context, VoiceRecordPreviewActivity.class);
		local.putExtra("audio_file_path", audioPath);
		local.putExtra("audio_file_time_interval", duration);
		local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(local);
	}

	private void setShareToCircleLayout(final ShareToCircle shareToCircle, LinearLayout shareToCircleLayout, TextView shareALinkDescTv,
			ImageView shareToCircleAvatarIv, TextView shareToCircleMsgTv) {
		// Only items that carry shared content show the card and its link label. circle_link_share
		// is passed as the fallback image to the thumbnail loader.
		if (shareToCircle != null) {
			shareToCircleLayout.setVisibility(View.VISIBLE);
			shareALinkDescTv.setVisibility(View.VISIBLE);
			String imagePath = shareToCircle.getImagePath();
			CircleImageHelper.updateImageView(mContext, shareToCircleAvatarIv, imagePath, R.drawable.circle_link_share, CustomDistribution.getCircleDir(),
					SHARE_TO_CIRCLE_THUMB_MAX_PIXELS);
			shareToCircleMsgTv.setText(shareToCircle.getContent());
			shareToCircleLayout.setOnClickListener(new CircleAdapter$21(this, shareToCircle));
		}
	}

	/**
	 * 给评论设置收起按钮和历史评论的显示
	 * 
	 * @param num
	 * @param circleNews
	 * @param workNews
	 */
	private void setCommentShrinkUpLayout(int num, CircleNews circleNews, WorkNews workNews, LinearLayout see_earlier_view, LinearLayout commentLayout,
			boolean seeEarlier) {
		// Ten or fewer text comments force seeEarlier to false and add nothing. Otherwise the fold
		// view is inflated when none was passed in and added to the comment container, which
		// getView has just cleared, so it sits above the comments. Its label reads "see all" while
		// the comments are folded and "shrink up" while they are expanded.
		TextView view2 = null;
		if (num <= MAX_COMMENTS_SHOW_LINES) {
			seeEarlier = false;
		} else {
			if (see_earlier_view == null) {
				see_earlier_view = (LinearLayout) mInflater.inflate(R.layout.circle_shrink_up_view, commentLayout, false);
			}
			view2 = (TextView) see_earlier_view.findViewById(R.id.comment_shrink_up);
			commentLayout.addView(see_earlier_view);
			view2.setVisibility(View.VISIBLE);
		}
		if (view2 != null) {
			view2.setText(seeEarlier ? R.string.circle_see_all_comment : R.string.circle_shrink_up);
			final boolean seeEarlierFinal = seeEarlier;
			if (key_circle_or_work == 3) {
				final CircleNews circleNewsFinal = circleNews;
				view2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						circleNewsFinal.setSeeEarlierComments(!seeEarlierFinal);
						notifyDataSetChanged();
					}
				});
			} else if (key_circle_or_work == 4) {
				final WorkNews workNewsFinal = workNews;
				view2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						workNewsFinal.setSeeEarlierComments(!seeEarlierFinal);
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * point of good
	 * 
	 **/
	private void setCircleGoodLayout(boolean good, boolean isPraised, String id, ImageView like_btn, ImageView like_icon, TextView like_text,
			View commentLayout, LinearLayout seeEarlierView, String good_content, String ccId2, int position) {
		// good says whether the account already liked the item; isPraised says whether anyone did.
		// A click cancels the account's own like (its like id) when good, else likes the item.
		like_btn.setSelected(good);
		// When nobody liked the item, the icon and the text are cleared, so a reused row shows no
		// old names.
		if (isPraised) {
			like_icon.setVisibility(View.VISIBLE);
			like_text.setText(good_content);
		} else {
			like_icon.setVisibility(View.GONE);
			like_text.setText("");
		}
		final boolean isGood = good;
		final int positionFinal = position;
		final String idFinal = id;
		final String ccIdFinal = ccId2;
		commentLayout.setOnClickListener(new CircleAdapter$24(this, isGood, positionFinal, idFinal, ccIdFinal));
	}

	/**
	 * circle listview comment layout
	 * 
	 * @param rootView
	 **/
	private void setCircleCommentLayout(final View rootView, LinearLayout l, LinearLayout seeEarlierView, final CircleComments commentObj, final int position,
			int commentsNum, final TextView more) {
		// The "more" link starts hidden; the pre-draw check below shows it when the comment runs
		// past six lines.
		more.setVisibility(View.GONE);
		String commentUserName = commentObj.getReplierCnname();
		String commentUserAccount = commentObj.getReplierName();
		String replyDate = "";
		if (commentObj.getReplyTime() != null) {
			long time = Long.parseLong(commentObj.getReplyTime());
			replyDate = com.zenvono.utils.DateUtils.formatDateTime(time);
		}
		final String mUserName = mAccount.username;
		TextView name = (TextView) l.findViewById(R.id.comment_user_name);
		final TextView content = (TextView) l.findViewById(R.id.comment_content);
		// Detail mode uses the quote layout, with a separate name and date. The list layout writes
		// the name followed by ":" in front of the content.
		if (isCircleDetail) {
			name.setText(commentUserName);
			TextView date = (TextView) l.findViewById(R.id.comment_date);
			if (!TextUtils.isEmpty(replyDate)) {
				date.setText(replyDate);
			}
		} else {
			name.setText(commentUserName + ":");
		}
		CharSequence cc = commentObj.getFormatContent();
		SpannableStringBuilder span = new SpannableStringBuilder("").append(cc);
		content.setText(span);
		/* 给当前文本添加文字链接 */
		WebJumpUtils.applyWebJump(mContext, content);

		final String ccId = commentObj.getId();
		if (isCircleDetail) {
			ImageView avatarIv = (ImageView) l.findViewById(R.id.iv_avatar);
			ContactsAsyncHelper.setAvatarImage(mContext, avatarIv, commentUserAccount, commentObj.getReplierCnname(), null, mAccount, false, false);
			View divideLineView = l.findViewById(R.id.circle_comment_divider);
			divideLineView.setVisibility(View.GONE);
			// commentsNum is getView's replyNum, which is at least 1 here, so every comment in
			// detail mode shows its divider. getView then hides the divider of the last one.
			if (commentsNum > 0) {
				divideLineView.setVisibility(View.VISIBLE);
			} else {
				divideLineView.setVisibility(View.GONE);
			}
		}
		final String replayName = commentUserAccount;
		name.setOnClickListener(new CircleAdapter$25(this, replayName));
		content.setOnCreateContextMenuListener(new CircleAdapter$26(this, replayName, mUserName, position, ccId,
				commentObj));
		// Casts the item to CircleNews, so this needs key 3. The publisher's names are passed to
		// the content click listener.
		CircleNews circle = (CircleNews) this.getItem(position);
		final String publisherName = circle.getPublisherName();
		final String publisherCnname = circle.getPublisherCnname();
		content.setOnClickListener(new CircleAdapter$27(this, position, rootView, l, commentObj, publisherName,
				publisherCnname));
		// The same one-shot pre-draw check as for post text, here against six lines.
		content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int lineCount = content.getLineCount();
				// 如果多余6
				if (lineCount > MAX_COMMENT_TEXT_SHOW_LINES) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}

				ViewTreeObserver vto1 = content.getViewTreeObserver();
				if (vto1 == null) {
					return true;
				} else {
					vto1.removeOnPreDrawListener(this);
					return true;
				}

			}
		});
		// 设置行数
		content.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
		// Expands to unlimited lines while the label reads "more"; any other label collapses back
		// to six lines.
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String seeMore = mContext.getString(R.string.article_more);
				String putIn = mContext.getString(R.string.article_shrink_up);
				String getMore = more.getText().toString();
				if (seeMore.equals(getMore)) {
					content.setMaxLines(Integer.MAX_VALUE);
					more.setText(putIn);
				} else {
					content.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
					more.setText(seeMore);
				}
			}
		});
	}

	private void setWorkCommentLayout(final View rootView, LinearLayout l, LinearLayout seeEarlierView, final WorkComments commentObj, final int position,
			int commentsNum, final TextView more) {
		// Follows the same steps as setCircleCommentLayout, for a WorkComments entry on a WorkNews
		// item.
		String commentUserName = commentObj.getReplierCnname();
		String commentUserAccount = commentObj.getReplierName();
		String replyDate = "";
		if (commentObj.getReplyTime() != null) {
			long time = Long.parseLong(commentObj.getReplyTime());
			replyDate = com.zenvono.utils.DateUtils.formatDateTime(time);
		}
		final String mUserName = mAccount.username;
		TextView name = (TextView) l.findViewById(R.id.comment_user_name);
		final TextView content = (TextView) l.findViewById(R.id.comment_content);
		if (isCircleDetail) {
			name.setText(commentUserName);
			TextView date = (TextView) l.findViewById(R.id.comment_date);
			if (!TextUtils.isEmpty(replyDate)) {
				date.setText(replyDate);
			}
		} else {
			name.setText(commentUserName + ":");
		}
		CharSequence cc = commentObj.getFormatContent();
		SpannableStringBuilder span = new SpannableStringBuilder("").append(cc);
		content.setText(span);
		/* 给当前文本添加文字链接 */
		WebJumpUtils.applyWebJump(mContext, content);

		final String ccId = commentObj.getId();
		if (isCircleDetail) {
			ImageView avatarIv = (ImageView) l.findViewById(R.id.iv_avatar);
			ContactsAsyncHelper.setAvatarImage(mContext, avatarIv, commentUserAccount, commentObj.getReplierCnname(), null, mAccount, false, false);
			View divideLineView = l.findViewById(R.id.circle_comment_divider);
			divideLineView.setVisibility(View.GONE);
			if (commentsNum > 0) {
				divideLineView.setVisibility(View.VISIBLE);
			} else {
				divideLineView.setVisibility(View.GONE);
			}
		}
		final String replayName = commentUserAccount;
		name.setOnClickListener(new CircleAdapter$30(this, replayName));
		content.setOnCreateContextMenuListener(new CircleAdapter$31(this, replayName, mUserName, position, ccId,
				commentObj));
		// Casts the item to WorkNews, so this needs key 4.
		WorkNews workNews = (WorkNews) this.getItem(position);
		final String publisherName = workNews.getPublisherName();
		final String publisherCnname = workNews.getPublisherCnname();
		content.setOnClickListener(new CircleAdapter$32(this, position, rootView, l, commentObj, publisherName,
				publisherCnname));
		content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int lineCount = content.getLineCount();
				// 如果多余6
				if (lineCount > MAX_COMMENT_TEXT_SHOW_LINES) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}

				ViewTreeObserver vto1 = content.getViewTreeObserver();
				if (vto1 == null) {
					return true;
				} else {
					vto1.removeOnPreDrawListener(this);
					return true;
				}

			}
		});
		// 设置行数
		content.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String seeMore = mContext.getString(R.string.article_more);
				String putIn = mContext.getString(R.string.article_shrink_up);
				String getMore = more.getText().toString();
				if (seeMore.equals(getMore)) {
					content.setMaxLines(Integer.MAX_VALUE);
					more.setText(putIn);
				} else {
					content.setMaxLines(MAX_COMMENT_TEXT_SHOW_LINES);
					more.setText(seeMore);
				}
			}
		});
	}

	// 删除按钮
	private void setDeleteCircleLayout(CircleNews circle, WorkNews newsList, ImageView deleteBtn, final int position) {
		// The button is shown only when the post's publisher name equals the account name and the
		// post type is 1. The listener is attached either way, but getView has already hidden the
		// button. Confirmation goes through getDeleteShareAlertDialog with the item id and row
		// position.
		String currentName = mAccount.username;
		String Name1 = "";
		String id = "";
		int type = -1;
		if (key_circle_or_work == 3) {
			Name1 = circle.getPublisherName();
			id = circle.getId();
			type = circle.getType();
		}
		Log.debug(THIS_FILE, "mPublisherName=" + Name1 + "  mUserName=" + currentName);
		if (Name1.equals(currentName) && type == 1) {
			deleteBtn.setVisibility(View.VISIBLE);
		}
		final String circleId = id;
		deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDeleteShareAlertDialog(circleId, position);
			}
		});

	}

	// 删除按钮
	private void setDeleteWorkLayout(final WorkNews newsList, ImageView deleteBtn, final int position) {
		String currentName = mAccount.username;
		String Name1 = newsList.getPublisherName();
		Log.debug(THIS_FILE, "mPublisherName=" + Name1 + "  mUserName=" + currentName);

		if (Name1.equals(currentName) && newsList.getType() == 1) {
			deleteBtn.setVisibility(View.VISIBLE);
		}
		deleteBtn.setOnClickListener(new CircleAdapter$36(this, newsList, position));

	}

	final void setCurrentLongClickMessage(String mCurrentLongClickMessage) {
		this.mCurrentLongClickMessage = mCurrentLongClickMessage;
	}

	public String getCurrentLongClickMessage() {
		return mCurrentLongClickMessage;
	}

	/** 删除指定位置的数据并刷新 */
	public void removeCircleDataByPosition(int position) {
		// A position at or past the end is ignored and no refresh happens. Otherwise the item is
		// removed from the active list and the list is re-bound.
		if (key_circle_or_work == 3) {
			synchronized (mCircleItemList) {
				if (mCircleItemList != null && mCircleItemList.size() > position) {
					mCircleItemList.remove(position);
					notifyDataSetChanged();
				}
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null && mWorkItemList.size() > position) {
					mWorkItemList.remove(position);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * circleId is compared with the ids of the comments inside the item at position, and the first
	 * match is removed. The list is refreshed even when nothing matched. A bad position or a
	 * failed cast throws inside the try and is only logged.
	 */
	public void removeCircleDataByPositionAndShareId(int position, String circleId) {
		if (key_circle_or_work == 3) {
			synchronized (mCircleItemList) {
				if (mCircleItemList != null) {
					try {
						CircleNews circleData = (CircleNews) mCircleItemList.get(position);
						if (null != circleData) {
							ArrayList<ICircleData> circleNewsCommentList = circleData.getComments();
							for (int i = 0, size = circleNewsCommentList.size(); i < size; i++) {
								CircleComments commentData = (CircleComments) circleNewsCommentList.get(i);
								if (commentData.getId().equals(circleId)) {
									circleNewsCommentList.remove(i);
									circleData.setComments(circleNewsCommentList);
									mCircleItemList.set(position, circleData);
									break;
								}
							}
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						Log.error(THIS_FILE, "updateCircleDataByPositionAndShareId failed case " + e.toString());
					}
				}
			}
		} else if (key_circle_or_work == 4) {
			synchronized (mWorkItemList) {
				if (mWorkItemList != null) {
					try {
						WorkNews newsList = (WorkNews) mWorkItemList.get(position);
						if (null != newsList) {
							ArrayList<IWorkData> worksNewsCommentList = newsList.getComments();
							for (int i = 0, size = worksNewsCommentList.size(); i < size; i++) {
								WorkComments commentData = (WorkComments) worksNewsCommentList.get(i);
								if (commentData.getId().equals(circleId)) {
									worksNewsCommentList.remove(i);
									newsList.setComments(worksNewsCommentList);
									mWorkItemList.set(position, newsList);
									break;
								}
							}
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						Log.error(THIS_FILE, "updateCircleDataByPositionAndShareId failed case " + e.toString());
					}
				}
			}
		}
	}

	/**
	 * Pass 3 or 4 before the list binds. The value picks the list and the item class used by every
	 * method here.
	 */
	public void setKeyType(int key_circle_or_work) {
		this.key_circle_or_work = key_circle_or_work;
	}

	/** 设置圈子数据 */
	public void setCircleData(List<ICircleData> circleItemList, boolean isAppend, CircleAdapter$OnCircleDataChangedListener listener) {
		synchronized (mCircleItemList) {
			boolean flag = false;
			// In append mode, an empty current list simply takes over the incoming list object. An
			// id that is not a number stops the merge in the catch block, keeping whatever was
			// merged before it.
			if (isAppend) {
				if (circleItemList != null && circleItemList.size() > 0) {
					try {
						int adapterLength = mCircleItemList.size();
						int objLength = circleItemList.size();
						Log.debug(THIS_FILE, "adapterLength " + adapterLength + " objLength " + objLength);
						ICircleData objData = null;
						// Each incoming item is compared against all current entries, including
						// items placed earlier in this loop. A larger id is inserted before the
						// first smaller one and sets the flag. An equal id replaces the entry. An
						// id below all of them is appended. With [30, 20], incoming 25 gives [30,
						// 25, 20], and incoming 10 gives [30, 20, 10].
						if (adapterLength != 0) {
							for (int i = 0; i < objLength; i++) {
								objData = circleItemList.get(i);
								Long objId = Long.parseLong(objData.getId());
								for (int j = 0; j < mCircleItemList.size(); j++) {
									Long adapterId = Long.parseLong(mCircleItemList.get(j).getId());
									if (objId.compareTo(adapterId) > 0) {
										Log.debug(THIS_FILE, "objId > adapterId " + objId + " > " + adapterId);
										mCircleItemList.add(j, objData);
										flag = true;
										break;
									} else if (objId.compareTo(adapterId) == 0) {
										Log.debug(THIS_FILE, "objId == adapterId " + adapterId + " indexOfAdapter " + j);
										CircleNews newNews = (CircleNews) objData;
										Log.debug(THIS_FILE, "objData.name " + newNews.getPublisherCnname() + " objData.id " + newNews.getId());
										mCircleItemList.set(j, objData);
										break;
									} else {
										if (j == mCircleItemList.size() - 1) {
											mCircleItemList.add(objData);
										}
									}
								}
							}
						} else {
							mCircleItemList = circleItemList;
						}
					} catch (Exception e) {
						Log.error(THIS_FILE, "setCircleData failed case " + e.toString());
					}
				}
			} else {
				// In replace mode, a non-empty list replaces the current one, a null list clears
				// it, and an empty list leaves it unchanged. flag is raised when the new first id
				// is larger than the old first id; for example, old 100 and new 105 raises it.
				if (circleItemList != null && circleItemList.size() > 0) {
					if (mCircleItemList != null && mCircleItemList.size() > 0) {
						final Long first = Long.parseLong(mCircleItemList.get(0).getId());
						final Long second = Long.parseLong(circleItemList.get(0).getId());
						Log.debug(THIS_FILE, "objId " + second + " adapterId " + first);
						if (second.compareTo(first) > 0) {
							flag = true;
						}
					}
					mCircleItemList = circleItemList;
				}
				if (circleItemList == null) {
					mCircleItemList = new ArrayList<ICircleData>();
				}
			}
			// The refresh runs before the callback, so the listener sees the updated rows.
			notifyDataSetChanged();
			if (flag && listener != null) {
				listener.OnGetLastNewsFromRemote();
			}
		}
	}

	/** 设置工作数据 */
	public void setWorkData(List<IWorkData> workItemList, boolean isAppend, CircleAdapter$OnCircleDataChangedListener listener) {
		// Uses the same merge and replace rules as setCircleData, applied to the WorkNews list.
		synchronized (mWorkItemList) {
			boolean flag = false;
			if (isAppend) {
				if (workItemList != null && workItemList.size() > 0) {
					try {
						int adapterLength = mWorkItemList.size();
						int objLength = workItemList.size();
						Log.debug(THIS_FILE, "adapterLength " + adapterLength + " objLength " + objLength);
						IWorkData objData = null;
						if (adapterLength != 0) {
							for (int i = 0; i < objLength; i++) {
								objData = workItemList.get(i);
								Long objId = Long.parseLong(objData.getId());
								for (int j = 0; j < mWorkItemList.size(); j++) {
									Long adapterId = Long.parseLong(mWorkItemList.get(j).getId());
									if (objId.compareTo(adapterId) > 0) {
										Log.debug(THIS_FILE, "objId > adapterId " + objId + " > " + adapterId);
										mWorkItemList.add(j, objData);
										flag = true;
										break;
									} else if (objId.compareTo(adapterId) == 0) {
										Log.debug(THIS_FILE, "objId == adapterId " + adapterId + " indexOfAdapter " + j);
										WorkNews newNews = (WorkNews) objData;
										Log.debug(THIS_FILE, "objData.name " + newNews.getPublisherCnname() + " objData.id " + newNews.getId());
										mWorkItemList.set(j, objData);
										break;
									} else {
										if (j == mWorkItemList.size() - 1) {
											mWorkItemList.add(objData);
										}
									}
								}
							}
						} else {
							mWorkItemList = workItemList;
						}
					} catch (Exception e) {
						Log.error(THIS_FILE, "setCircleData failed case " + e.toString());
					}
				}
			} else {
				if (workItemList != null && workItemList.size() > 0) {
					if (mWorkItemList != null && mWorkItemList.size() > 0) {
						final Long first = Long.parseLong(mWorkItemList.get(0).getId());
						final Long second = Long.parseLong(workItemList.get(0).getId());
						Log.debug(THIS_FILE, "objId " + second + " adapterId " + first);
						if (second.compareTo(first) > 0) {
							flag = true;
						}
					}
					mWorkItemList = workItemList;
				}
				if (workItemList == null) {
					mWorkItemList = new ArrayList<IWorkData>();
				}
			}
			notifyDataSetChanged();
			if (flag && listener != null) {
				listener.OnGetLastNewsFromRemote();
			}
		}
	}

	/** 找到数组中的 第一个圈子的ID */
	public String getFirstIdOfCircleData() {
		// Reads the circle list directly, whatever the key is. Returns null when the list is
		// empty.
		synchronized (mCircleItemList) {
			String circleId = null;
			try {
				circleId = mCircleItemList.get(0).getId();
			} catch (Exception e) {
				Log.error(THIS_FILE, "getFirstIdOfCircleData failed case " + e.toString());
			}
			return circleId;
		}
	}

	/** 找到数组中的 最后一个圈子的ID */
	public String getLastIdOfCircleData() {
		// This is the decimal string of Integer.MAX_VALUE. It is returned when the list is empty,
		// where getItem(-1) throws, or when the item is not a CircleNews.
		String circleItemLastIdStr = "2147483647";
		try {
			CircleNews circleItemLast = (CircleNews) this.getItem(getCount() - 1);
			circleItemLastIdStr = circleItemLast.getId();
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return circleItemLastIdStr;
	}

	/** 找到数组中的 最后一个工作的ID */
	public String getLastIdOfWorkData() {
		// Same rule as getLastIdOfCircleData, for WorkNews items.
		String circleItemLastIdStr = "2147483647";
		try {
			WorkNews circleItemLast = (WorkNews) this.getItem(getCount() - 1);
			circleItemLastIdStr = circleItemLast.getId();
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return circleItemLastIdStr;
	}

	public String geFirstIdOfCircleData() {
		// Goes through getItem, so the result depends on the key. Returns null when the list is
		// empty or the item is of the other kind.
		String circleItemLastIdStr = null;
		try {
			CircleNews circleItemLast = (CircleNews) this.getItem(0);
			circleItemLastIdStr = circleItemLast.getId();
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return circleItemLastIdStr;
	}

	public String geFirstIdOfWorkData() {
		String circleItemLastIdStr = null;
		try {
			WorkNews circleItemLast = (WorkNews) this.getItem(0);
			circleItemLastIdStr = circleItemLast.getId();
		} catch (Exception e) {
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return circleItemLastIdStr;
	}

	/**
	 * Call this before binding; until then, the profile created by the field initializer is used
	 * in every ownership check.
	 */
	public void setSipProfile(SipProfile account) {
		mAccount = account;
	}

	/**
	 * Holds whichever dialog was created last, delete or finish-approve. Each negative button
	 * dismisses it through this field.
	 */
	Dialog mDeleteShareAlertDialog;

	/**
	 * Builds and shows a new confirmation dialog from generic_alert_dialog on each call. The
	 * positive button's listener receives shareId and position; the negative button or a touch
	 * outside the dialog dismisses it.
	 */
	final void getDeleteShareAlertDialog(final String shareId, final int position) {
		mDeleteShareAlertDialog = new Dialog(mContext, R.style.MobiDialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.generic_alert_dialog, null, false);
		final Button button = (Button) layout.findViewById(R.id.positive_button);
		final Button button2 = (Button) layout.findViewById(R.id.negative_button);
		final TextView button3 = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView button4 = (TextView) layout.findViewById(R.id.dialog_content);
		button3.setText(R.string.circle_delete_share_alert_title);
		button4.setText(R.string.circle_delete_share_alert_content);
		mDeleteShareAlertDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The dialog is 96% of the screen width: 1080 × 0.96 = 1036.8, which truncates to 1036
		// pixels.
		double sacle_view = 0.96;
		mDeleteShareAlertDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * sacle_view);
		mDeleteShareAlertDialog.show();
		mDeleteShareAlertDialog.setCanceledOnTouchOutside(true);
		button.setOnClickListener(new CircleAdapter$37(this, shareId, position));
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDeleteShareAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 完成审批
	 * 
	 * @param shareId
	 */
	final void finishApproveAlertDialog(final String shareId) {
		// Same dialog layout for finishing an approval. Confirming calls onCircleFinishApprove
		// with the id.
		mDeleteShareAlertDialog = new Dialog(mContext, R.style.MobiDialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.generic_alert_dialog, null, false);
		final Button button = (Button) layout.findViewById(R.id.positive_button);
		final Button button2 = (Button) layout.findViewById(R.id.negative_button);
		final TextView button3 = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView button4 = (TextView) layout.findViewById(R.id.dialog_content);
		button3.setText(R.string.finish_approve);
		button4.setText(R.string.alert_finish_approve);
		mDeleteShareAlertDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		double sacle_view = 0.96;
		mDeleteShareAlertDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * sacle_view);
		mDeleteShareAlertDialog.show();
		mDeleteShareAlertDialog.setCanceledOnTouchOutside(true);
		button.setOnClickListener(new CircleAdapter$39(this, shareId));
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDeleteShareAlertDialog.dismiss();
			}
		});
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCurrentHeadUrl(String currentUrl) {
		this.currentHeadUrl = currentUrl;
	}

	public void setCurrentUserName(String currentname) {
		this.currentUserName = currentname;
	}

	/**
	 * Passed on, together with shareInfoFragment, to every ImageGridAdapter created for an image
	 * grid.
	 */
	public void setCircleFragment(CircleFragment fragment) {
		this.circleFragment = fragment;
	}

	public void setKeyMyOrOtherSpace(int key_my_or_other_space) {
		this.key_my_or_other_space = key_my_or_other_space;
	}
}
