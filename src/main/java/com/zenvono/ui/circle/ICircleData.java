package com.zenvono.ui.circle;

import java.io.Serializable;

/**
 * Common base of the legacy circle models (posts and their comments): id, type, content and date,
 * plus the replier fields comments use and the unread count fetchNewCircleCount reports.
 */
public abstract class ICircleData implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected int type;
	protected String content;
	protected String date;
	protected String replierCnname;
	protected String replyTime;
	protected int newCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getReplierCnname() {
		return replierCnname;
	}

	public void setReplierCnname(String replierCnname) {
		this.replierCnname = replierCnname;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
}
