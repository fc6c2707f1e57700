/*
 * Caches the views of one circle feed row so they can be rebound without looking them up again.
 * The constructor stores only the adapter, so every view field starts null until assigned from
 * outside. Many fields come in pairs with the click and pre-draw listeners: a text view and its
 * "more" link, comment views and their dividers.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;

public final class CircleAdapter$ViewHolder
{
  public View rootView;
  public ImageView shareToCircleAvatarIv;
  /**
   * Paired with articleDescMoreTv. The pre-draw check reads this view's line count and the toggle
   * changes its max lines.
   */
  public TextView articleDescTv;
  public ImageView btnComment;
  public ImageView btnLike;
  public ImageView avatarIv;
  public GridView imageGrid;
  public TextView opinionTv;
  public TextView articleTimeTv;
  public TextView userNameTv;
  public ImageView btnDelete;
  public ImageView opinionImg;
  public SightVideoDisplayView videoView;
  public TextView opinionDateTv;
  public TextView audioDurationTv;
  public TextView opinionContentTv;
  public TextView opinionTitleTv;
  public TextView shareToCircleMsgTv;
  public LinearLayout shareToCircleLayout;
  public TextView shareALinkDescTv;
  public LinearLayout audioLayout;
  public TextView locationText;
  public LinearLayout locationLayout;
  public LinearLayout replayCommentLayout;
  public LinearLayout seeEarlierCommentsLayout;
  public TextView daily_plan;
  public TextView daily_execution;
  public View goodContainer;
  public TextView goodText;
  public LinearLayout goodItem;
  public ImageView goodImageView;
  public LinearLayout artistBgLayout;
  public ImageView goodIcon;
  /**
   * Starts hidden and is revealed only when articleDescTv measures more than eight lines.
   */
  public TextView articleDescMoreTv;
  public View forwardBtn;
  public  LinearLayout  llCircleType;
  public TextView  tvCircleTypeName;
  public RelativeLayout  approvalOrReviewLayout;
  public View  btnAddApprovePerson;
  public View  btnFinishApprove;
  /**
   * The "more" link for reply text. It is shown past six lines and set to GONE once the reply is
   * expanded.
   */
  public TextView comment_desc_more;
  public TextView tvCircleStatue;
  /**
   * Two separate divider views declared together; each is set independently.
   */
  public View comment_divide_lien,circle_item_divide;
  /**
   * Back-reference to the adapter. It is final, so a holder stays bound to the adapter that
   * created it.
   */
  final CircleAdapter circleAdapter;
  public LinearLayout content_llyt;
  public TextView  daily_plan_hint;
  public TextView  daily_execution_hint;
  public TextView  article_desc_hint;
  public TextView scoll_url_tv;
  public LinearLayout scollUrl_layout;

  public TextView tv_top_three;
  public LinearLayout disk_file_layout;
  public TextView disk_file_tv;

  public LinearLayout latest_time_llty;
  public RelativeLayout  user_avatar_rlly;
  public TextView ones_publish_latest_time_tv;
  public LinearLayout llOpinionContaner;
  public TextView tv_visit_contact;  //拜访联系人

  public LinearLayout llyt_visit_contact;
    /**
     * Unlike the other fields this one is package-private, so only classes in the circle package
     * can set it.
     */
    ImageView iv_visit_contact;
    
  public CircleAdapter$ViewHolder(CircleAdapter circleAdapter)
  {
    this.circleAdapter = circleAdapter;
  }
}
