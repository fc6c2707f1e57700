/*
 * Holds one reply entry on a shared post: who replied, when, which share it belongs to, and a type
 * code from the constants below. The full constructor also converts the raw content into a
 * displayable CharSequence once, through HttpMessageUtils.asCharSequence; the no-argument
 * constructor leaves formatContent null until setFormatContent is called. id and content are
 * inherited fields of ICircleData.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.HttpMessageUtils;

public class CircleComments extends ICircleData{
	/**
	 * Values stored in type; 0 and 1 tell a like from a reply to a comment, and 2 to 7 are the
	 * reply kinds named beside each.
	 */
	public static final int RESPONSE_GOOD_TYPE = 0;
	public static final int RESPONSE_COMMENT_TYPE = 1; //回复给评论
	public static final int AGREE = 2; //同意
	public static final int NOT_AGREE = 3; //不同意
	public static final int RECONSIDER = 4; //重新考虑
	public static final int COMMENT = 5; //点评
	public static final int REPLY = 6; //回复
	public static final int REPORT = 7; //上报
	/**
	 * Name strings for the fields; DATE maps to "replyTime", and COMMENT_ID to "commentId"
	 * although the field itself is id.
	 */
	public static final String COMMENT_ID = "commentId";
	
	public static final String SHARE_ID = "shareId";
	public static final String TYPE = "type";
	//评论者ID
	private String replierName;
	private String replierCnName;
	//评论时间
	private String replyTime;
	private String shareId;
	private int type;
	
	private CharSequence formatContent;
	public static final String REPLIER_CNNAME = "replierCnName";
	public static final String DATE = "replyTime";
	public static final String REPLIER_NAME = "replierName";
	public CircleComments(){
		
	}
	public CircleComments(String id,String replierName,String cnName, String content, String replyTime,int type,String shareID){
		this.id = id;
		this.replierName = replierName;
		this.replierCnName = cnName;
		this.content = content;
		this.replyTime = replyTime;
		this.type = type;
		this.shareId = shareID;
		// formatContent is taken from content only here; assigning content later does not refresh
		// it.
		formatContent = HttpMessageUtils.asCharSequence(content);
	}
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public String getReplierName() {
		return replierName;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	@Override
	public String getReplierCnname() {
		return replierCnName;
	}

	@Override
	public void setReplierCnname(String cnname) {
		this.replierCnName = cnname;
	}
	
	public String getShareId() {
		return shareId;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public CharSequence getFormatContent() {
		return formatContent;
	}
	public void setFormatContent(CharSequence formatContent) {
		this.formatContent = formatContent;
	}
	
	@Override
	public void setReplyTime(String time) {
		this.replyTime = time;
	}
	@Override
	public String getReplyTime()
	{
		return replyTime;
	}
}
