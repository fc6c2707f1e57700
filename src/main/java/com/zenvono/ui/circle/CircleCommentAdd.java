package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

/**
 * The server's answer to a circle or work request that changes a post (publish, add persons):
 * errorCode 0 means done; id is the post's id.
 */
public class CircleCommentAdd implements IGsonEntity {
	public int errorCode;
	public String id;
}
