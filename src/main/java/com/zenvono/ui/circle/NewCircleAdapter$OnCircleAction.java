/*
 * Callbacks a host implements to act on list-item taps and dialog confirmations. The click
 * handlers here check that a listener is set before each call.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NCircleNews$Comments;
import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.remote.circleAndWork.NWorkNews;

/**为listItem提供的操作
 * 
 *
 */
public interface NewCircleAdapter$OnCircleAction {
	/** 点赞*/
	void placeOnClickGood(String shareId);
	/** 取消点赞*/
	void placeOnClickCancelGood(int whichone, String shareId, String goodId);
	/** 评论*/
	void placeOnClickComment(int whichone, View convertView, String shareId, String publisherName, String publisherCnanme);
	/** 取消评论*/
	void placeOnClickCancelComment(int whichone,  String commentId);
	
	/**
	 * Invoked after the user confirms deletion in the adapter's dialog, with the news id and its
	 * list position.
	 */
	void placeOnClickRemoveNews(String whichID, int position);
	/** 添加责任人*/
	void onAddPerson(NWorkNews.Response news);
	
	/** 转发圈子新闻	*/
	void onCircleForwardClick(NCircleNews$Response news);
	
	/**
	 * Invoked from the finish-approval confirm button with the news id as a string.
	 */
	void onCircleFinishApprove(String newsId);
	
	/**
	 * Carries either a circle or a work comment. The comment-row handler passes null for the
	 * circle one and puts the adapter's key_circle_or_work in kind.
	 */
	void onCommentItemContentClick(int whichone, View root, View view, 
			NCircleNews$Comments commentCircle, NWorkNews.Comments commentWork, 
			long id, String publisherName, String publisherCnname, int kind);
}
