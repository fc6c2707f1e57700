package com.zenvono.ui.work;

import java.io.Serializable;

/**
 * Common base of the legacy work models (work items and their comments): id, type, log type,
 * content and date, plus the replier fields comments use.
 */
public abstract class IWorkData implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected int type;
	protected int logType;
	protected String content;
	protected String date;
	protected String replierCnname;
	protected String replyTime;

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

	public int getLogType() {
		return logType;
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
}
