package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

/**
 * A shared link attached to a circle post: title, text, the link, and an optional thumbnail
 * (a local path before publishing, the uploaded url after).
 */
public class ShareToCircle implements IGsonEntity, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String shareUrl;
	private String imagePath;

	public ShareToCircle() {
	}

	public ShareToCircle(String title, String content, String shareUrl) {
		this(title, content, shareUrl, null);
	}

	public ShareToCircle(String title, String content, String shareUrl, String imagePath) {
		this.title = title;
		this.content = content;
		this.shareUrl = shareUrl;
		this.imagePath = imagePath;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
