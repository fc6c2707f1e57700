/*
 * Droidparts entity for a row of the local circle table. Its column names match the keys that
 * CircleOrWorkDataEM.saveCircleNews writes, and CONTENT_URI is the provider address that method
 * inserts into.
 */
package com.zenvono.remote.circleAndWork;

import android.net.Uri;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table
public class CircleData extends Entity {

	@Column(name="id")
	public long id;// id
	@Column(name="type")
	public int type;
	@Column(name="content", nullable=true)
	public String content;
	/**
	 * Field and column names are crossed here: publisherName is stored in column "publisher", and
	 * publisherCnname in column "publisherName".
	 */
	@Column(name="publisher")
	public String publisherName;
	@Column(name="publisherName")
	public String publisherCnname;
	@Column(name="comments")
	public String comments;
	@Column(name="publishTime")
	public long publishTime;
	@Column(name="files")
	public String files;
	@Column(name="headUrl")
	public String headUrl;
	@Column(name="scoreUrl", nullable=true)
	public String scoreUrl;
	@Column(name="scoreDec", nullable=true)
	public String scoreDec;
	@Column(name="account_username")
	public String accountUsername;
	@Column(name="isPublicAccount")
	public boolean isPublicAccount;

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zenvono.db/circle");
}
