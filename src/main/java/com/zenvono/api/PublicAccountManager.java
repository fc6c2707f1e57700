package com.zenvono.api;

/**
 * 管理公共账号申请的中间人
 */
public class PublicAccountManager {

	/**
	 * 通信录帐号
	 */
	public static final String EUD_CONTACTS_ACCOUNT = "contact";
	/**
	 * 资源打包下载公共帐号
	 */
	public static final String EUD_APP_LIST_ACCOUNT = "system";
	/**
	 * bug catcher
	 */
	public static final String BUG_ACCOUNT = "bug";
	/**
	 * 通信录群组申请帐号
	 */
	public static final String EDU_CONTACTS_ADD_GROUP_MEMBER = "a";

}
