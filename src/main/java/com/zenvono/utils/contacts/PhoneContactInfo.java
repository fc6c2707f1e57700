/*
 * Plain holder for a contact's name, URI and number; unset fields stay null.
 */
package com.zenvono.utils.contacts;

import android.net.Uri;

public class PhoneContactInfo {

	/**
	 * 名字
	 */
	public String displayName;

	/**
	 * 聯繫人URI
	 */
	public Uri contactUri;

	/**
	 * 電話號碼
	 */
	public String phoneNumber;

}
