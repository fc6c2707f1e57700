package com.zenvono.ui.messages;

import com.zenvono.utils.IGsonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a "text/links" or "text/actions" message: parallel lists, entry i of each describing
 * one row (action and param for WebJumpUtils.processAction, caption, icon url).
 */
public class RssLinksMessages implements IGsonEntity {

	private List<String> action = new ArrayList<String>();
	private List<String> param = new ArrayList<String>();
	private List<String> caption = new ArrayList<String>();
	private List<String> iconUrl = new ArrayList<String>();

	public List<String> getAction() {
		return action;
	}

	public List<String> getParam() {
		return param;
	}

	public List<String> getCaption() {
		return caption;
	}

	public List<String> getIconUrl() {
		return iconUrl;
	}
}
