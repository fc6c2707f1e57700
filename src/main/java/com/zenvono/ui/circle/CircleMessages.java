package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

/**
 * Body of a "text/circle" message, sent to a post's publisher when someone acts on the post: the
 * post id, a description of the action (shown as the title), the comment text and the acting user.
 */
public class CircleMessages implements IGsonEntity {

	private String shareId;
	private String desc;
	private String body;
	private String user;

	public CircleMessages() {
	}

	public CircleMessages(String shareId, String desc, String body, String user) {
		this.shareId = shareId;
		this.desc = desc;
		this.body = body;
		this.user = user;
	}

	public String getDesc() {
		return desc;
	}

	public String getBody() {
		return body;
	}

	public String getUser() {
		return user;
	}

	/**
	 * The list preview of a "text/circle" body: its description, or the body itself when it does
	 * not parse.
	 */
	public static String getCircleMessage(String json) {
		CircleMessages message = JsonHelper.parseObject(json, CircleMessages.class);
		return message != null ? message.getDesc() : json;
	}
}
