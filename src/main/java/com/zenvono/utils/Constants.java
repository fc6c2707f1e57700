package com.zenvono.utils;

/**
 * Intent actions and extra keys the circle feed uses to open other screens: a user's personal
 * center (from an avatar or a commenter's name) and a shared link (from a link card).
 */
public final class Constants {

	/** Opens the personal center of the user named by {@link #KEY_PERSONAL_USERNAME}. */
	public static final String ACTION_PERSONAL_CENTER = "com.zenvono.action.PERSONAL_CENTER";
	/** The user name (SIP user) whose personal center opens; the profile screens read it here. */
	public static final String KEY_PERSONAL_USERNAME = "contactPhoto";
	/** Where the personal center was opened from, e.g. {@link #VALUE_JUMP_CIRCLE}. */
	public static final String KEY_JUMP_TYPE = "jump_type";
	public static final String VALUE_JUMP_CIRCLE = "circle";

	/** Opens a link shared to the circle: {@link #SHARE_URL}, {@link #TITLE}, {@link #URL_IMG_PATH}. */
	public static final String ACTION_SHARE_TO_URL = "com.zenvono.action.SHARE_TO_URL";
	public static final String SHARE_URL = "url";
	public static final String TITLE = "title";
	public static final String URL_IMG_PATH = "url_img_path";

	private Constants() {
	}
}
