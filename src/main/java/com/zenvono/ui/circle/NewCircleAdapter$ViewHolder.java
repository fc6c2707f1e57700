/*
 * Holds one list row's views as plain fields, so the adapter can look them up once and fill them
 * directly afterwards. It has no behaviour of its own; the constructor only records the owning
 * adapter. Every view field starts as null until the binding code assigns it. Most fields are
 * public and mutable, so any code holding the holder can swap them.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;

final public class NewCircleAdapter$ViewHolder {
		public TextView userNameTv;
		public TextView tvCircleTypeName;
		public TextView tvCircleStatue;
		public TextView article_desc_hint;
		public TextView articleDescTv;
		public TextView articleDescMoreTv;
		public TextView articleTimeTv;
		public ImageView goodImageView;
		public ImageView avatarIv;
		/**
		 * Declared as GridView, so a NoScrollGridView from the layout can be stored here too.
		 */
		public GridView imageGrid;
		public SightVideoDisplayView videoView;
		public TextView shareALinkDescTv;
		public LinearLayout locationLayout;
		public LinearLayout shareToCircleLayout;
		public TextView shareToCircleMsgTv;
		public ImageView shareToCircleAvatarIv;
		public TextView locationText;
		public ImageView btnComment;
		public ImageView btnLike;
		public ImageView btnDelete;
		public View goodContainer;
		public View btnFinishApprove;
		public TextView goodText;
		public ImageView goodIcon;
		public View circle_item_divide;
		public View comment_divide_lien;
		public TextView comment_desc_more;
		public LinearLayout goodItem;
		public LinearLayout replayCommentLayout;
		public LinearLayout llOpinionContaner;		
		public TextView opinionContentTv;		 
		public TextView opinionTitleTv;		 
		public TextView opinionDateTv;
		public ImageView opinionImg; 
		public TextView opinionTv;
		public View forwardBtn;
		public View btnAddApprovePerson;
		public View rootView;
		public RelativeLayout approvalOrReviewLayout;		
		/**
		 * Package-private, unlike its neighbours, so only classes in this package can read it.
		 */
		ImageView iv_visit_contact;
		public TextView tv_visit_contact;
		public LinearLayout llyt_visit_contact;
		public LinearLayout content_llyt;
		public TextView tv_top_three;
		public LinearLayout llCircleType;
		public RelativeLayout user_avatar_rlly;
		public TextView scoll_url_tv;
		public LinearLayout scollUrl_layout;
		public TextView disk_file_tv;
		public LinearLayout disk_file_layout;
		public LinearLayout artistBgLayout;
		public LinearLayout audioLayout;
		public TextView audioDurationTv;
		public TextView daily_plan_hint;
		public TextView daily_plan;
		public TextView daily_execution_hint;
		public TextView daily_execution;
		public LinearLayout latest_time_llty;
		public TextView ones_publish_latest_time_tv;
		public LinearLayout seeEarlierCommentsLayout;//查看更早之间的评论
		/**
		 * Final back reference to the creating adapter, so a holder stays tied to that one adapter
		 * for its whole life.
		 */
		final NewCircleAdapter adapter;

		public NewCircleAdapter$ViewHolder(NewCircleAdapter adapter) {
			this.adapter = adapter;
		}
	}
