/*
 * Holds one comment or reaction on a shared item, with its author names, time, type code and a
 * pre-rendered copy of its text. It extends IWorkData and keeps id and content in fields it
 * inherits. The full constructor builds formatContent once from content through
 * HttpMessageUtils.asCharSequence. The setters do not rebuild it, and the no-arg constructor
 * leaves it null.
 */
package com.zenvono.ui.circle;

import com.zenvono.ui.work.IWorkData;
import com.zenvono.utils.HttpMessageUtils;

/**
 *评论数据类
 *
 */
public class WorkComments extends IWorkData {
	/**
	 * Key names that correspond to the full constructor's parameters.
	 */
	public static final String COMMENT_ID = "commentId";
	public static final String REPLIER_NAME = "replier";
	public static final String REPLIER_CNNAME = "replierName";
	public static final String DATE = "replyTime";
	public static final String TYPE = "type";
	public static final String FLOW_ID="flowId";
	
	//评论的返回码
	//0 表示用户对该条动态的点赞
	//1 表示用户对该条动态的回复
	public static final int RESPONSE_GOOD_TYPE=0;
	/**
	 * Reaction codes: 0 is a like, 1 is a reply.
	 */
	public static final int RESPONSE_COMMENT_TYPE=1;
	
	//工作流的type
	public static final int AGREE=2;
	//3 表示是不同意
	public static final int NOT_AGREE=3;
	public static final int RECONSIDER=4;
	//5 表示评论
	public static final int COMMENT=5;
	//6 表示回复
	public static final int REPLY=6;
	//7 表示举报
	public static final int REPORT=7;

	private int type;
	private String replierName;
	private String shareId;
	private String replierCnname;
	private String replyTime;
	private CharSequence formatContent;

	public WorkComments(){
	}
	
	/**
	 * The parameter names are offset from the fields: replier goes to replierName, replierName
	 * goes to replierCnname, and flowId goes to shareId. formatContent is derived from content at
	 * this point only.
	 */
	public WorkComments(String commentId,String replier
			,String replierName,String content
			,String replyTime,int type,String flowId){
		this.id=commentId;
		this.replierName=replier;
		this.replierCnname=replierName;
		this.content=content;
		this.replyTime=replyTime;
		this.type=type;
		this.shareId=flowId;
		formatContent = HttpMessageUtils.asCharSequence(content);
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id=id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type=type;
	}
	
	public String getReplierName() {
		return replierName;
	}

	public void setReplierName(String replier) {
		this.replierName=replier;
	}

	@Override
	public String getReplierCnname() {
		return replierCnname;
	}

	@Override
	public void setReplierCnname(String replierName) {
		this.replierCnname=replierName;
	}
	
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String flowId) {
		this.shareId=flowId;
	}

	public CharSequence getFormatContent() {
		return formatContent;
	}
	/**
	 * Independent of content. Changing one does not update the other.
	 */
	public void setFormatContent(CharSequence formatContent) {
		this.formatContent = formatContent;
	}
	
	@Override
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	@Override
	public String getReplyTime() {
		return replyTime;
	}

}
