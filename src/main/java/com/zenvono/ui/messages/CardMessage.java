package com.zenvono.ui.messages;

import com.zenvono.utils.IGsonEntity;

/**
 * Body of a "text/card" message: one card with caption, date (ms), HTML detail and icon; the
 * action/param pair is handed to WebJumpUtils.processAction when the card is tapped.
 */
public class CardMessage implements IGsonEntity {

	private String caption;
	private long date;
	private String detail;
	private String iconUrl;
	private String action;
	private String param;

	public String getCaption() {
		return caption;
	}

	public long getDate() {
		return date;
	}

	public String getDetail() {
		return detail;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAction() {
		return action;
	}

	public String getParam() {
		return param;
	}
}
