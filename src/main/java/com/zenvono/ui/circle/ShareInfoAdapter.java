/*
 * Binds a list of circle posts to list rows. Each row shows the post text, publisher avatar, a
 * shared link, an image grid or video, a like line and up to ten recent comments. getView rebuilds
 * every row from its CircleNews and routes taps to an OnCircleAction host and to activity
 * launches. setCircleData and the remove methods change the backing list under a lock on it, then
 * call notifyDataSetChanged. Download callbacks also call notifyDataSetChanged, so rows rebind
 * once files reach local storage. setSipProfile should run before binding, because ownership, like
 * state and delete rights all compare against the account's username.
 */
package com.zenvono.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.utils.ConnectivityManagerWrap;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;
import com.zenvono.utils.web.WebJumpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareInfoAdapter extends BaseAdapter {
	/**
	 * Log tag passed to every Log call in this class.
	 */
	private static final String THIS_FILE = "CircleAdapter";
	/**
	 * Backing list of posts, cast to CircleNews when a row is bound; getCount, getItem and the
	 * mutators all synchronize on it.
	 */
	private List<ICircleData> mCircleItemList = new ArrayList<ICircleData>();
	/**
	 * Receives user actions from rows; each use checks it for null, so taps do nothing until a
	 * host sets it.
	 */
	OnCircleAction mOnCircleActionListener = null;
	
	private LayoutInflater mInflater;
	/**
	 * Holder of the row bound most recently; it is reassigned on every getView call.
	 */
	ViewHolder holder = null;
	Context mContext;
	/**
	 * Until setSipProfile replaces it, this default profile's username is compared with publisher
	 * and replier names.
	 */
	private SipProfile mAccount = new SipProfile();
	/**
	 * One expand flag for the whole adapter, read and flipped by every row's "more" button.
	 */
	boolean isSpread = false;
	/**
	 * Text of the post or comment whose context menu was built last, kept so a menu handler can
	 * copy it.
	 */
	private String mCurrentLongClickMessage;
	Dialog mDeleteShareAlertDialog;

	/**
	 * Callbacks a host implements to perform the network or UI work for taps made in a row.
	 */
	public interface OnCircleAction {
		public void placeOnClickGood(String shareId);
			
		/**
		 * Called instead of placeOnClickGood when the current user already likes the post; id is
		 * that user's like entry.
		 */
		public void placeOnClickCancelGood(int position,String shareId, String id);
		/**
		 * Called each time a comment's context menu is built, with the row position and the
		 * comment id.
		 */
		public void placeOnClickCancelComment(int position, String commentid);
		
		/**
		 * parent is the row's root view, passed so the host can place a comment input relative to
		 * it.
		 */
		public void placeOnClickComment(int position,View parent, String shareId, String publisherName, String publisherCnname);
	    
	    public void onCommentItemContentClick(int position,View parent, View commentItem, CircleComments circleComments,
	            String publisherName, String publisherCnname);
	    
		/**
		 * Fired only from the OK button of the delete confirmation dialog.
		 */
		public void placeOnClickRemoveNews(String shareId,int position);
		
		public void onCircleForwardClick(CircleNews news);
	}

	/**
	 * Notified by setCircleData when incoming data holds a post newer than those already shown.
	 */
	public interface OnCircleDataChangedListener {
		public void OnGetLastNewsFromRemote();
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; stored as the row view's
	 * tag.
	 */
	public final class ViewHolder {
	    public ViewHolder() {
	    }
	    public View rootView;
	    
	    public ImageView mAvatarIv;
	    public TextView mUserNameTv;
	    public TextView mArticleDescTv;
	    public TextView mArticleDescMoreTv;
	    public TextView mArticleTimeTv;
	    public ImageView mShareToCircleAvatarIv;
	    public LinearLayout mShareToCircleLayout;
	    public LinearLayout mReplayCommentLayout;
	    public TextView mShareToCircleMsgTv;
	    public TextView mShareALinkDescTv;
	    public GridView mImageGrid;
	    public ImageView btnDelete;
	    public ImageView btnComment;
	    public ImageView btnLike;
	    public ImageView goodIcon;
	    public TextView goodText;
	    public View bottomDivider;
	    public View goodContainer;
	    public TextView articleInfoBtn;
	    public ImageView goodImageView;
	    
	    public SightVideoDisplayView videoView;
	}

	/**
	 * Starts with an empty list; data arrives later through setCircleData.
	 */
	public ShareInfoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Keeps the given list reference as the backing list.
	 */
	public ShareInfoAdapter(Context context, List<ICircleData> list) {
		mInflater = LayoutInflater.from(context);
		mCircleItemList = list;
		mContext = context;
	}
	
	public void setCircleActionListener(OnCircleAction listener){
		mOnCircleActionListener = listener;
	}

	/**
	 * Size is read under the list lock so it agrees with concurrent setCircleData calls.
	 */
	public int getCount() {
		synchronized(mCircleItemList) {
			return mCircleItemList.size();
		}
	}

	/**
	 * Throws for an out-of-range position; rows cast the result to CircleNews.
	 */
	public Object getItem(int position) {
		synchronized(mCircleItemList) {
			return mCircleItemList.get(position);
		}
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Formats times for entries from today only; older dates go through DateUtils in dateFormat.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");
    
    /**
     * Type codes returned by CircleComments.getType(): 0 is a like entry, 1 is a text comment.
     */
    public static final int RESPONSE_GOOD_TYPE = 0;
    public static final int RESPONSE_COMMENT_TYPE = 1;

	/**
	 * Binds one post. Each visible part is first reset to its default, then set from the post,
	 * because recycled rows still carry the previous post's state. Comments are walked twice: once
	 * to count text comments, then to inflate their views and collect likes. The image grid and
	 * video area are sized from the screen width.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		// Inflate and look up views only for a new row; a recycled row brings its holder in the
		// tag.
		if (convertView == null) { 
		    holder = new ViewHolder();
		    
			convertView = mInflater.inflate(R.layout.share_info_item, null);
	        holder.rootView = convertView;
			holder.mAvatarIv = (ImageView) convertView.findViewById(R.id.share_user_header_iv);
            
			holder.mUserNameTv = (TextView) convertView.findViewById(R.id.share_user_name_tv);
			holder.mArticleDescTv = (TextView) convertView.findViewById(R.id.share_article_desc_tv);
			holder.mArticleDescMoreTv = (TextView) convertView.findViewById(R.id.share_article_desc_more_tv);
			holder.mArticleTimeTv = (TextView) convertView.findViewById(R.id.share_article_time_tv);

            holder.mReplayCommentLayout = (LinearLayout)convertView.findViewById(R.id.share_reply_comment_layout_ll);
            
            holder.mShareToCircleLayout = (LinearLayout)convertView.findViewById(R.id.share_to_circle_layout);
            holder.mShareToCircleAvatarIv =
                    (ImageView) convertView.findViewById(R.id.circle_detail_user_header_iv);
            holder.mShareToCircleMsgTv = (TextView) convertView.findViewById(R.id.share_to_circle_message_tv);
            holder.mShareALinkDescTv = (TextView) convertView.findViewById(R.id.share_article_a_link_desc_tv);
            holder.mImageGrid = (GridView) convertView.findViewById(R.id.share_article_img_grid);
            holder.btnDelete = (ImageView) convertView.findViewById(R.id.articles_delete_btn);
            holder.articleInfoBtn = (TextView) convertView.findViewById(R.id.articles_forward_btn);
			holder.btnComment = (ImageView)convertView.findViewById(R.id.articles_comment_btn);
			holder.btnLike = (ImageView) convertView.findViewById(R.id.articles_like_btn);

			holder.goodIcon = (ImageView) convertView.findViewById(R.id.goodfriend_icon);
			holder.goodText = (TextView) convertView.findViewById(R.id.share_comment_good_tv);
			holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
			holder.goodContainer = convertView.findViewById(R.id.goodfriend_content_container);
			
            holder.videoView = (SightVideoDisplayView) convertView
                    .findViewById(R.id.videoview_circle_video);
            ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Half the screen width, with height 4/3 of that; on a 1080-pixel screen that gives
            // 540 by 719 after the int cast.
            int videoWidth = dm.widthPixels / 2;
            int videoHeight = (int) (videoWidth * 1.33333f); // 4:3
            params.width = videoWidth;
            params.height = videoHeight;
            holder.videoView.setVideoSize(videoWidth, videoHeight);
            
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast requires every list entry to be a CircleNews.
		final CircleNews item = (CircleNews)getItem(position);
		final String username = mAccount.username;

		final String publisherName = item.getPublisherName();
		final String publisherCnname = item.getPublisherCnname();
		
		final ShareToCircle shareToCircle = item.getShareToCircle();
		boolean seeEarlierComments = item.isSeeEarlierComments();
		// True only when an account username is set and equals the publisher, which hides the
		// forward button.
		boolean isMyself = false;
		if(!TextUtils.isEmpty(mAccount.username) && mAccount.username.equals(item.getPublisherName())){
		    isMyself = true;
		}
		// Reset recycled state: link box, link text and video stay hidden unless this post needs
		// them.
		holder.mShareToCircleLayout.setVisibility(View.GONE);
		holder.mShareALinkDescTv.setVisibility(View.GONE);
		holder.articleInfoBtn.setVisibility(isMyself ? View.GONE : View.VISIBLE);
		holder.articleInfoBtn.setText(R.string.circle_forward_zero);
		holder.videoView.setVisibility(View.GONE);
		// Shows and wires the video view only when the post has a video attachment.
		setCircleVideoLayout(holder.videoView, item);
		
		holder.articleInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnCircleActionListener != null){
					mOnCircleActionListener.onCircleForwardClick(item);
				}
			}
		});
		
		// set avatar image
		if(item != null) {
			ContactsAsyncHelper.setAvatarImage(mContext, this.holder.mAvatarIv,
					item.getPublisherName(), item.getPublisherCnname(), null,
					mAccount, false, true);
			holder.mUserNameTv.setText(item.getPublisherCnname());
			
			// A post that shares a link shows its image, text and a tap target that opens the link
			// URL in EduWebActivity.
			if(shareToCircle!= null){
				holder.mShareToCircleLayout.setVisibility(View.VISIBLE);
				holder.mShareALinkDescTv.setVisibility(View.VISIBLE);
				String shareToCircleAvatar = shareToCircle.getImagePath();
				if(shareToCircleAvatar != null){
					// Loads the link's image into the small avatar from the circle directory
					// cache.
					CircleImageHelper.updateImageView(mContext, holder.mShareToCircleAvatarIv,
	                        shareToCircleAvatar, 0, CustomDistribution.getCircleDir(), 40000);
				}
				holder.mShareToCircleMsgTv.setText(shareToCircle.getContent());
				holder.mShareToCircleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EduWebActivity.startWithPost(mContext, shareToCircle.getShareUrl(),null);
					}
				});
			}
			
			holder.mArticleDescMoreTv.setVisibility(View.GONE);
			
			// Null or empty content hides the text view; the "more" button was hidden just above
			// either way.
			if (TextUtils.isEmpty(item.getContent()) || "".equals(item.getContent())) {
				holder.mArticleDescTv.setVisibility(View.GONE);
			} else {
				holder.mArticleDescTv.setText(item.getFormatContent());
				holder.mArticleDescTv.setVisibility(View.VISIBLE);
				WebJumpUtils.applyWebJump(mContext, holder.mArticleDescTv);
				// The long-press menu offers a single copy item with id 1 and records this post's
				// raw text for it.
				holder.mArticleDescTv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                            ContextMenu.ContextMenuInfo menuInfo) {
                        menu.add(0, 1, 0, R.string.copy_message);
                        setCurrentLongClickMessage(item.getContent());
                    }
                });
			}
			// Date is a millisecond timestamp string; see dateFormat for the three display
			// formats.
			holder.mArticleTimeTv.setText(dateFormat(item.getDate()));
			
			// Captured in a final local because the holder field changes on each getView call,
			// while these listeners run later and must reach this row's views.
			final ViewHolder rowHolder = holder;
			// Runs once, at the first pre-draw after binding, when the line count is known. At
			// eight or more lines the "more" button appears. Returning false cancels that drawing
			// pass.
			holder.mArticleDescTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					rowHolder.mArticleDescTv.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					int i = rowHolder.mArticleDescTv.getLineCount();
					if (i >= 8) {
						rowHolder.mArticleDescMoreTv.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});
			// Collapses to eight lines on every bind, so a recycled row does not stay expanded.
			holder.mArticleDescTv.setMaxLines(8);
			// Toggles between eight lines and unlimited lines and swaps the button label, using
			// the shared isSpread flag.
			holder.mArticleDescMoreTv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (isSpread) {
								rowHolder.mArticleDescTv.setMaxLines(8);
								rowHolder.mArticleDescMoreTv.setText(R.string.share_article_more);
								isSpread = false;
							} else {
								rowHolder.mArticleDescTv
										.setMaxLines(Integer.MAX_VALUE);
								rowHolder.mArticleDescMoreTv
										.setText(R.string.share_article_more_up);
								isSpread = true;
							}
						}
					});
		}
			
	    // Likes and text comments share this list, told apart by getType().
	    final ArrayList<ICircleData> commentslist = item.getComments();
        
		// Clears comment views left from the previous post bound to this row.
		holder.mReplayCommentLayout.removeAllViews();
		holder.mReplayCommentLayout.setVisibility(View.GONE);
		final int totalSize = commentslist.size();
		String likeName = "";
		boolean hasGood = false;
		boolean isLike = false;
		String likeID = null;
		int totalCommentSize = 0;
		int continueIndex = 0;
		View divider = null;
		// First pass only counts text comments so the display window can be chosen before views
		// are built.
		for (int index = 0; index < totalSize; index++) {
            CircleComments comment = (CircleComments) commentslist.get(index);
            final int commentType = comment.getType();
            switch (commentType) {
                case RESPONSE_COMMENT_TYPE:
                    totalCommentSize++;
                    break;
            }
		}
        LinearLayout viewMoreLayout = (LinearLayout) mInflater.inflate(
                R.layout.view_more_item, holder.mReplayCommentLayout, false);
        final TextView viewMore = (TextView) viewMoreLayout.findViewById(R.id.view_more_tv);
        viewMore.setVisibility(View.GONE);
        // With more than ten text comments, a toggle row goes at the top. With ten or fewer, all
        // are shown and the post's see-earlier flag is ignored.
        if (totalCommentSize > 10) {
            holder.mReplayCommentLayout.addView(viewMoreLayout);
            viewMore.setVisibility(View.VISIBLE);
        }else{
        	seeEarlierComments = false;
        }
       // The label offers "view more" while the list is cut to the last ten, and a collapse label
       // while all are shown.
       viewMore.setText(seeEarlierComments ? R.string.view_more_comment_tip : R.string.share_article_more_up);
       final boolean finalSeeEarlierComments = seeEarlierComments;
       // Flips the post's own flag and rebinds, so the window choice survives scrolling and
       // recycling.
       viewMore.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(finalSeeEarlierComments){
				item.setSeeEarlierComments(false);
			}else{
				item.setSeeEarlierComments(true);
			}
			notifyDataSetChanged();
		}
	});
		
		// Second pass: likes go into the like line; text comments get an inflated row inside the
		// window chosen above.
		for (int index = 0; index < totalSize; index++) {
			final CircleComments comment = (CircleComments) commentslist.get(index);
			final String replierName = comment.getReplierName();
            String date = dateFormat(comment.getDate());
            
            final int commentType = comment.getType();
            switch (commentType) {
                // Each like appends the liker's display name and a space. If the liker is the
                // current user, the like entry id is kept for cancelling.
                case RESPONSE_GOOD_TYPE:
                    likeName += comment.getReplierCnname() + " ";
                    hasGood = true;
                    if (replierName.equals(username)) {
                        isLike = true;
                        likeID = comment.getId();
                    }
                    break;
                case RESPONSE_COMMENT_TYPE:
                    // 1-based index among text comments only; likes do not advance it.
                    continueIndex++;
                    
                {
                    final LinearLayout commentLayout;
                    // When windowed, only the last ten comments get views. With 14 comments,
                    // indexes 5 to 14 pass (5 + 10 > 14) and 1 to 4 are skipped. The break leaves
                    // the switch without building a view.
                    if (seeEarlierComments) {
                        if (continueIndex + 10 > totalCommentSize) {
                            commentLayout = (LinearLayout) mInflater.inflate(
                                    R.layout.share_reply_comment_item,
                                    holder.mReplayCommentLayout, false);
                            holder.mReplayCommentLayout.addView(commentLayout);
                        } else {
                            break;
                        }
                    } else {
                        commentLayout = (LinearLayout) mInflater.inflate(
                                R.layout.share_reply_comment_item,
                                holder.mReplayCommentLayout, false);
                        holder.mReplayCommentLayout.addView(commentLayout);
                    }
                    
                    TextView replierNameView = (TextView) commentLayout
                            .findViewById(R.id.replier_name_tv);
                    final TextView content = (TextView) commentLayout
                            .findViewById(R.id.replier_comment_content_tv);
                    TextView commentDate = (TextView) commentLayout
                            .findViewById(R.id.replier_comment_date_tv);
                    final ImageView headerImage = (ImageView) commentLayout.findViewById(R.id.share_user_header_iv);
                    
                    ContactsAsyncHelper.setAvatarImage(mContext, headerImage,
                            replierName, comment.getReplierCnname(), null,
                            mAccount, false, false);
                    
                    // Divider of the most recent comment row; it is kept outside the loop so the
                    // last one can be hidden afterwards.
                    divider = commentLayout.findViewById(R.id.bottom_divider);
                    divider.setVisibility(View.GONE);
                    // continueIndex was already incremented, so it is at least 1 here and each
                    // built row shows its divider at this point.
                    if (continueIndex > 0) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    
                    replierNameView.setText(comment.getReplierCnname());
                    content.setText(comment.getFormatContent());
                    commentDate.setText(date);
                    
                    WebJumpUtils.applyWebJump(mContext, content);
                    final String id = comment.getId();
                    // Builds the comment's long-press menu: delete (id 3) only for the current
                    // user's own comments, and always copy (id 1). The host is notified with the
                    // comment id, and the text is recorded for copying.
                    content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                ContextMenu.ContextMenuInfo menuInfo) {
                            
                            if (replierName.equals(username)) {
                                menu.add(0, 3, 0, R.string.delete);
                            }
                            
                            if (mOnCircleActionListener != null) {
                                mOnCircleActionListener.placeOnClickCancelComment(position, id);
                            }
                            menu.add(0,1,0,R.string.copy_message);
                            setCurrentLongClickMessage(comment.getContent());
                        }
                    });
                    
                    // Tapping the comment text hands the row, the comment view and the post's
                    // publisher to the host so it can open a reply.
                    content.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (mOnCircleActionListener != null) {
                                mOnCircleActionListener
                                        .onCommentItemContentClick(position, holder.rootView, commentLayout, comment, publisherName,
                                                publisherCnname);
                            }
                        }
                    });
                    // Share: add click listener
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UserPersonalInfoActivity.class);
                            intent.putExtra("contactPhoto", replierName);
                            mContext.startActivity(intent);
                        }
                    });
                    
                    // Dims the avatar by -30 while pressed and restores it on release or cancel.
                    // Returning false lets the click listener still fire.
                    headerImage.setOnTouchListener(new View.OnTouchListener() {
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    ImageGridAdapter.changeLight(headerImage, -30);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    ImageGridAdapter.changeLight(headerImage, 0);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    ImageGridAdapter.changeLight(headerImage, 0);
                                    break;
                            }
                            return false;
                        }
                    });
                    
                    break;
                }
            }
        }
		// The divider above the reply area shows whenever the post has any like or comment
		// entries.
		if (totalSize > 0 || hasGood) {
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.bottomDivider.setVisibility(View.GONE);
		}
		holder.goodContainer.setVisibility(hasGood ? View.VISIBLE : View.GONE);
		holder.mImageGrid.setVisibility(View.GONE);
		
		
		// The grid lists the post's remote images; a post without images keeps it hidden.
		int size = item.getRemoteImageUrl().size();
		ViewGroup.LayoutParams param = holder.mImageGrid.getLayoutParams();
		
		int width = 0;
		int height = 0;
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Single images are fitted within half the screen width, with a minimum of a quarter of
		// it.
		int maxWidth = (int) (dm.widthPixels*0.5);
		if (size > 0) {
			ImageUtil imageUtil = null;
			ArrayList<ImageUtil> imageUtilList = new ArrayList<ImageUtil>();
			for (int index = 0; index < size; index++) {
				imageUtil = new ImageUtil();
				imageUtil.setThumbnailsPath((String)item.getRemoteImageUrl().get(index));
				// Sizes are read only when the width list matches the URL count. width and height
				// end up holding the last image's size, which only the single-image case uses.
				if (item.getRemoteImageWidth().size() == size) {
					imageUtil.setWidth((String)item.getRemoteImageWidth().get(index));
					imageUtil.setHeight((String)item.getRemoteImageHeight().get(index));
					width = imageUtil.getWidthInt();
					height = imageUtil.getHeightInt();
				}
				imageUtilList.add(imageUtil);
			}
			ImageGridAdapter imageAdapter = new ImageGridAdapter(mContext, imageUtilList);
			imageAdapter.setShareId(item.getId());
            imageAdapter.setPublisherName(item.getPublisherName());
			holder.mImageGrid.setAdapter(imageAdapter);
			holder.mImageGrid.setVisibility(View.VISIBLE);

			int minWidth = maxWidth / 2;
			int minHeight = maxWidth / 2;
			Log.debug(THIS_FILE, "width=" + width + "   height=" + height + "  maxWidth="
					+ maxWidth);
			// Worked sizes on a 1080-pixel screen (max 540, min 270): 1200x800 becomes 540x360,
			// 200x100 becomes 270x270, 200x300 stays as is. Missing sizes fall back to the
			// circle_detail_image_size dimension.
			if (size == 1) {
				holder.mImageGrid.setNumColumns(1);

				if (width != 0 && height != 0) {
					if ((width < minWidth) && (height < minHeight)) {
						Log.debug(THIS_FILE, "too small");
						width = minWidth;
						height = minHeight;
					} else {

						// Scales down along the longer side only, keeping the aspect ratio with
						// integer division.
						if (width > height) {
							if (width > maxWidth) {
								height = height * maxWidth / width;
								width = maxWidth;
							}
						} else {
							if (height > maxWidth) {
								width = width * maxWidth / height;
								height = maxWidth;
							}
						}
					}
				} else {
					int defaultSize = mContext.getResources().getDimensionPixelSize(R.dimen.circle_detail_image_size);
					width = defaultSize;
					height = defaultSize;
				    
				}
				param.width = width;
				param.height = height;

			} else {
				// set grid items`s width and colunm amount
				holder.mImageGrid.setNumColumns(3);
				
				// Several images lay out in three columns spanning 86.8% of the screen width.
				param.width = (int)(dm.widthPixels * 0.868);
			}
			holder.mImageGrid.setLayoutParams(param);
		}
		
		// Selected state marks the like button when the current user is among the likers.
		holder.btnLike.setSelected(isLike);
		if (divider != null) {
            // Both counters count the same text-comment entries, so they match after the loop, and
            // the last built comment row loses its divider.
            if (totalCommentSize == continueIndex){
                divider.setVisibility(View.GONE);
            }
        }
		if (hasGood) {
			holder.goodIcon.setVisibility(View.VISIBLE);
			holder.goodText.setText(likeName);
		} else {
			holder.goodIcon.setVisibility(View.GONE);
			holder.goodText.setText("");
		}
        
        if (totalSize > 0) {
            holder.mReplayCommentLayout.setVisibility(View.VISIBLE);
        }
		
		final String id = item.getId();
		// Like state is captured at bind time. A tap cancels the user's own like by its id, or
		// adds a new like when there is none.
		final boolean finalIsLike = isLike;
		final String finalLikeID = likeID;
		holder.btnLike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mOnCircleActionListener != null) {
					if (finalIsLike) {
						mOnCircleActionListener.placeOnClickCancelGood(position, id, finalLikeID);
					} else {
						mOnCircleActionListener.placeOnClickGood(id);
					}

				}
			}
		});
		holder.btnComment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mOnCircleActionListener != null) {
					mOnCircleActionListener.placeOnClickComment(position, holder.rootView, id,
							publisherName, publisherCnname);

				}
			}
		});

		holder.btnDelete.setVisibility(View.GONE);
		Log.debug(THIS_FILE, "publisher=" + publisherName + "  mUserName=" + username);
		// Only the publisher sees the delete button; it opens a confirmation dialog before the
		// host is told.
		if (publisherName.equals(username)) {
			holder.btnDelete.setVisibility(View.VISIBLE);
		}

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				getDeleteShareAlertDialog(id, position);
			}
		});

		holder.mAvatarIv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(mContext, UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", publisherName);
				mContext.startActivity(intent);
			}
		});
		
		// Same press-dimming behaviour as the comment avatars, applied to the publisher avatar.
		holder.mAvatarIv.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    ImageGridAdapter.changeLight(holder.mAvatarIv, -30);
	                    break;
	                case MotionEvent.ACTION_UP:
	                    ImageGridAdapter.changeLight(holder.mAvatarIv, 0);
	                    break;
	                case MotionEvent.ACTION_CANCEL:
	                    ImageGridAdapter.changeLight(holder.mAvatarIv, 0);
	                    break;
	            }
	            return false;
	        }
	    });
		return convertView;
	}
    /**
     * Shows the post's video, or leaves the view hidden when there is no attachment. Local files
     * are named by the MD5 of the remote video URL, with .mdat for the video and .mtdat for the
     * thumbnail, in the circle directory. A missing thumbnail is fetched and the row refreshed on
     * completion. The video itself downloads automatically only when the network preference
     * allows.
     */
    private void setCircleVideoLayout(final SightVideoDisplayView videoView, CircleNews circleNews) {
        if (circleNews == null) {
            return;
        }
        CircleVideoAttachment attachment = circleNews.getVideoAttachment();
        if (attachment == null) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setFlag(-1);
        final String remoteUrl = attachment.getOriginalVideoPath();
        final String md5StringUrl = MD5.stringMd5(remoteUrl);
        final String localPath = CustomDistribution.getCircleDir() + File.separator
                + md5StringUrl + ".mdat";
        
        final String remoteThumbnailPath = attachment.getOriginalVideoThumbnailPath();
        final String localThumbnailPath = CustomDistribution.getCircleDir() + File.separator
                + md5StringUrl + ".mtdat";
        final String circleId = circleNews.getId();
        // Cleared first so a recycled view never shows another post's thumbnail while this one is
        // missing.
        videoView.setThumbnailPath(null);
        // check local thumbnail
        File localThumbnailFile = new File(localThumbnailPath);
        if (!localThumbnailFile.exists()) {
            if (!FileDownloadHelper.isDownloading(remoteThumbnailPath)) {
                FileDownloadHelper.downloadFile(mContext, new FileDownloadHelper.OnFileDownLoadCompleteListener() {
                    
                    @Override
                    public void onFileDownLoadComplete(int flag, Object obj, boolean finished) {
                        notifyDataSetChanged();
                    }
                }, remoteThumbnailPath, localThumbnailPath);
            }
        } else {
            videoView.setThumbnailPath(localThumbnailPath);
        }
        videoView.setDataSource(localPath);
        String auto_download_video_type = PreferencesWrapper.getInstance(mContext).getString("auto_download_video_type");
        // "wifi_or_34g" allows auto-download on any connection and "only_wifi" only on Wi-Fi. Any
        // other value waits for a tap.
        if (
                ("wifi_or_34g".equals(auto_download_video_type) && ConnectivityManagerWrap.isConnected(mContext))
            || ("only_wifi".equals(auto_download_video_type) && ConnectivityManagerWrap.isWifiConnected(mContext))
            ) {
            File localVideoFile = new File(localPath);
            if (!localVideoFile.exists()){
                if (!FileDownloadHelper.isDownloading(remoteUrl)) {
                    FileDownloadHelper.downloadFile(mContext, new FileDownloadHelper.OnFileDownloadCompleteListenerPlus() {
                        
                        @Override
                        public void onFileDownloadProgressUpdate(int percentage) {
                            notifyDataSetChanged();
                        }
                        
                        @Override
                        public void onFileDownLoadComplete(int flag, Object obj, boolean finished) {
                            notifyDataSetChanged();
                        }
                    }, remoteUrl, localPath);
                }
            }
        }
        // Registers the shared listener for an active download of this URL and post; if one is
        // registered, that progress is shown, otherwise 100 is shown.
        if (FileDownloadHelper.registerDownloadListener(remoteUrl,
                circleId, mVideoDownloadListener)){
            videoView.setDownloadProgress(FileDownloadHelper.getDownloadProgress(remoteUrl, circleId));
        }else{
            videoView.setDownloadProgress(100);
        }
        // Tap plays the local file in the preview activity. Without a local file, a toast shows if
        // a download is already running, or a download starts that reports through
        // mVideoDownloadListener.
        videoView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                File localVideoFile = new File(localPath); 
                if(!localVideoFile.exists()) {
                    if (FileDownloadHelper.isDownloading(remoteUrl)) {
                        ToastHelper.show(mContext, R.string.remote_file_downloading, 1);
                    } else {
                        FileDownloadHelper.downloadFileById(-1, mVideoDownloadListener,
                                circleId, mContext, remoteUrl,
                                localPath);
                    }
                } else {
                    ArrayList<String> paths = new ArrayList<String>(1);
                    paths.add(localPath);
                    PreviewPhotosActivity.startWithFilesAndUrls(mContext, paths, null, localPath);
                }
              
            }
        });
    }
    /**
     * Set from context menu builders just before the copy item can be chosen.
     */
    final void setCurrentLongClickMessage(final String content) {
        this.mCurrentLongClickMessage = content;
    }
    public String getCurrentLongClickMessage() {
        return mCurrentLongClickMessage;
    }
	/**
	 * Removes the post at position under the lock and refreshes; position must be within the list.
	 */
	public void removeCircleDataByPosition(int position){
		synchronized(mCircleItemList){
			if(mCircleItemList != null){
				mCircleItemList.remove(position);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Despite its parameter name, removes the first comment of the post at position whose comment
	 * id equals shareId, then refreshes. A bad position or cast is caught and logged, and the
	 * refresh still runs when nothing matches.
	 */
	public void removeCircleDataByPositionAndShareId(int position, String shareId){
		synchronized(mCircleItemList){
			if(mCircleItemList != null){				
				try{
					CircleNews circleNews = (CircleNews)mCircleItemList.get(position);
					if(circleNews != null){
						ArrayList<ICircleData> comments = circleNews.getComments();
						for(int i = 0, size = comments.size(); i<size ; i++){
							CircleComments circleComments = (CircleComments)comments.get(i);
							String commentId = circleComments.getId();
							if(commentId.equals(shareId)){
								comments.remove(i);
								circleNews.setComments(comments);
								mCircleItemList.set(position, circleNews);
								break;
							}
						}
					}
					notifyDataSetChanged();
				}catch(Exception e){
					Log.error(THIS_FILE, "updateCircleDataByPositionAndShareId failed case " + e.toString());
				}
			}
		}
	}
	
	/**
	 * Shared video download listener: each progress update and the completion rebind rows. After
	 * completion, playback of the current video starts 200 ms later on the main thread.
	 */
	FileDownloadHelper.OnFileDownloadCompleteListenerPlus mVideoDownloadListener = new FileDownloadHelper.OnFileDownloadCompleteListenerPlus() {
        private Handler mHandler = new Handler(Looper
                .getMainLooper());
        @Override
        public void onFileDownloadProgressUpdate(int percentage) {
            notifyDataSetChanged();
        }

        @Override
        public void onFileDownLoadComplete(int flag, Object obj,
                boolean finished) {
            notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SightVideoDisplayView.playCurrentVideo();
                }
            }, 200);
        }
    };
	
	/**
	 * Without isLoadMore, a non-empty list replaces the data, and it counts as newest when its
	 * first id is numerically greater than the old first id. With isLoadMore, incoming posts merge
	 * into the list by descending numeric id. A null list clears the data. The listener hears
	 * about newer posts only after the refresh.
	 */
	public void setCircleData(List<ICircleData> circleDataList, boolean isLoadMore,
			OnCircleDataChangedListener listener) {
	    
		synchronized(mCircleItemList){
			boolean isNewest = false; 
			if(!isLoadMore){
				if(circleDataList != null && circleDataList.size() > 0){
					if (mCircleItemList != null && mCircleItemList.size() > 0) {
                        // Ids must parse as long; in this branch a parse failure propagates to the
                        // caller.
                        Long adapterValue = Long.parseLong(mCircleItemList.get(0).getId());
                        Long objValue = Long.parseLong(circleDataList.get(0).getId());
                        Log.debug(THIS_FILE, "objId " + objValue + " adapterId " + adapterValue);
                        if (objValue.compareTo(adapterValue) > 0) {
                            isNewest = true;
                        }
                    }
					mCircleItemList = circleDataList;  
				}
			}else{
			    if(circleDataList != null && circleDataList.size() > 0){
                    try{
                        // Taken once before the loop; the scan itself follows the list's
                        // current size as posts are inserted.
                        int adapterLength = mCircleItemList.size();
				        int objLength = circleDataList.size();
				        Log.debug(THIS_FILE, "adapterLength " + adapterLength + " objLength "
                                + objLength);
				        if(adapterLength == 0){
				            mCircleItemList = circleDataList;
				        }else{
				            // Each incoming post goes before the first existing post with a
				            // smaller id, replaces one with an equal id, or is appended when
				            // smaller than all. With [9,7,5] and incoming [8,5,3], the result is
				            // [9,8,7,5,3], and the insertion of 8 sets isNewest.
				            for(int objIndex = 0; objIndex< objLength; objIndex++){
                                ICircleData objData = circleDataList.get(objIndex);
                                Long objValue = Long.parseLong(objData.getId());
                                for (int indexOfAdapter = 0; indexOfAdapter < mCircleItemList.size(); indexOfAdapter++) {
                                    Long adapterValue = Long.parseLong(mCircleItemList.get(indexOfAdapter)
                                            .getId());
                                    if (objValue.compareTo(adapterValue) > 0){
                                        Log.debug(THIS_FILE, "objId > adapterId " + objValue + " > "
                                                + adapterValue);
                                        isNewest = true;
                                        mCircleItemList.add(indexOfAdapter, objData);
                                        break;
                                    } else if (objValue.compareTo(adapterValue) == 0) {
                                        Log.debug(THIS_FILE, "objId == adapterId " + adapterValue + " indexOfAdapter "
                                                + indexOfAdapter);
                                        CircleNews data = (CircleNews) objData;
                                        Log.debug(THIS_FILE, "objData.name " + data.getPublisherCnname()
                                                + " objData.id " + data.getId());
                                        mCircleItemList.set(indexOfAdapter, objData);
                                        break;
                                        
                                    }else if(indexOfAdapter == mCircleItemList.size() -1){
                                        mCircleItemList.add(objData);
                                        break;
                                    }                                                      
                                }
                            }   
                        }				        					
                    }catch(Exception e){
                        Log.error(THIS_FILE, "setCircleData failed case " + e.toString());
                    }
			    }
			}
            if (circleDataList == null) {
                mCircleItemList = new ArrayList<ICircleData>();
            }
			notifyDataSetChanged();
			if(isNewest){
				if(listener != null){
					listener.OnGetLastNewsFromRemote();
				}
			}
		}
	}
	
	/**
	 * Returns null when the list is empty, since the failed get is caught.
	 */
	public String getFirstIdOfCircleData(){
		String result = null;
		synchronized(mCircleItemList){
			try{
				result = mCircleItemList.get(0).getId();
			}catch(Exception e){
				Log.error(THIS_FILE, "getFirstIdOfCircleData failed case " + e.toString());
			}
		}
		return result;
	}
	
	/**
	 * On an empty list getCount()-1 is -1, so the lookup fails and null is returned.
	 */
	public String getLastIdOfCircleData(){
		String result = null;
		try{
			result = ((CircleNews)getItem(getCount()-1)).getId();
		}catch(Exception e){
			Log.error(THIS_FILE, "getLastIdOfCircleData failed case " + e.toString());
		}
		return result;
	}
	
	/**
	 * Sets the account whose username decides ownership, like state and delete rights on the next
	 * bind.
	 */
	public void setSipProfile(SipProfile account) {
		mAccount = account;
	}
	
	/**
	 * Builds and shows a new confirmation dialog on each call. OK notifies the host with the post
	 * id and position, then dismisses; Cancel or a tap outside just dismisses.
	 */
	final void getDeleteShareAlertDialog(final String shareId, final int position) {
		mDeleteShareAlertDialog = new Dialog(mContext, R.style.circle_confirm_dialog);
	    View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_buts_mine, null, false);
	    Button okBtn = (Button)view.findViewById(R.id.conversation_delete_OK);
	    Button cancelBtn = (Button)view.findViewById(R.id.conversation_delete_cancel);
	    TextView title = (TextView)view.findViewById(R.id.dialog_title);
	    TextView promptText = (TextView)view.findViewById(R.id.prompt_txt);
	    title.setText(R.string.circle_delete_comment_title);
	    promptText.setText(R.string.circle_delete_comment_promt);
	    mDeleteShareAlertDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    Window dialogWindow = mDeleteShareAlertDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        p.width = (int) (display.widthPixels * 0.96);

        mDeleteShareAlertDialog.show();
        mDeleteShareAlertDialog.setCanceledOnTouchOutside(true);
	    okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mOnCircleActionListener != null) {
                    mOnCircleActionListener.placeOnClickRemoveNews(shareId, position);
                }
                mDeleteShareAlertDialog.dismiss();
            }
        });
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteShareAlertDialog.dismiss();
            }
        });
	}

	/**
	 * timeString must be decimal epoch milliseconds, or parseLong throws. Another year shows the
	 * full date with year and 24-hour time. Another day this year shows an abbreviated month and
	 * time. Today shows HH:mm only.
	 */
	private String dateFormat(String timeString) {

		long value = Long.parseLong(timeString);
		Time time = new Time();
		time.set(value);

		Time now = new Time();
		now.setToNow();
		String result = null;

		if (time.year != now.year) {
			int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
			result = DateUtils.formatDateRange(mContext, value, value, flags);
		} else if (time.yearDay != now.yearDay) {
			int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
			result = DateUtils.formatDateRange(mContext, value, value, flags);
		} else {
			result = dateFormatter.format(new Date(value));
		}

		return result;

	}
}
