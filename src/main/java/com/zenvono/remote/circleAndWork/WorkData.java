/*
 * Stores one work report as a DroidParts table row by flattening the NWorkNews.Response shape.
 * Arrays and nested lists go into String columns, boolean flags into int columns, and the colour
 * code into a String column. Column names follow the Response field names, so publisherCnname is
 * stored in column publisherName and publisherName in column publisher.
 */
package com.zenvono.remote.circleAndWork;

import android.net.Uri;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table
public class WorkData extends Entity {
	public static final Uri contentUri = Uri.parse("content://com.zenvono.db/work");
	
	@Column(name = "id")
	public long id;
	/**
	 * 发布者昵称
	 */
	@Column(name = "publisherName")
	public String publisherCnname;
	
	/**
	 * 发布者用户名
	 */
	@Column(name = "publisher")
	public String publisherName;
	
	/**
	 * 发布者日志内容
	 */
	@Column(name = "content",nullable = true)
	public String content;
	
	/**
	 * 发布时间
	 */
	@Column(name = "publishTime")
	public long publishTime;
	
	@Column(name = "log_type")
	public String logType;
	
	/**
	 * 审阅人
	 */
	@Column(name = "approvers")
	public String approvers;
	
	@Column(name = "approverNames")
	public String approverNames;
	
	@Column(name = "comments")
	public String comments;
	
	@Column(name = "actions")
	public String actions;
	
	/**
	 * This flag and isApproved are held as int columns rather than boolean.
	 */
	@Column(name = "can_approve")
	public int canApprove;
	
	@Column(name = "isApproved")
	public int isApproved;
	
	@Column(name="files")
	public String files;
	
	@Column(name="headUrl")
	public String headUrl;
	
	@Column(name="account_username")
	public String accountUsername;
	
	@Column(name="type")
	public int type;
	
	@Column(name="status")
	public int status;
}
