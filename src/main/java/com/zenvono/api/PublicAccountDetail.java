/*
 * Holds one public account's details as filled from JSON: name, spcode, icon URL, whether it can
 * be subscribed, whether it accepts messages, and its admin list, each behind a getter and setter.
 * The two constants are the request parameter names for spcode and acceptMsg.
 */
package com.zenvono.api;

import com.zenvono.utils.IGsonEntity;

import java.util.ArrayList;

public class PublicAccountDetail implements IGsonEntity {

	public static final String PARAM_PUBLIC_ACCOUNT_SPCODE = "spcode";

	public static final String PARAM_PUBLIC_ACCOUNT_ACCEPT_MSG = "acceptMsg";

	private String name;

	private String spcode;

	private String iconUrl;

	private boolean canSubscribe;

	private boolean acceptMsg;

	private ArrayList<String> admins;

	public boolean isCanSubscribe() {
		return canSubscribe;
	}

	public void setCanSubscribe(boolean canSubscribe) {
		this.canSubscribe = canSubscribe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpcode() {
		return spcode;
	}

	public void setSpcode(String spcode) {
		this.spcode = spcode;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isAcceptMsg() {
		return acceptMsg;
	}

	public void setAcceptMsg(boolean acceptMsg) {
		this.acceptMsg = acceptMsg;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this object; it is null until set
	 * or parsed.
	 */
	public ArrayList<String> getAdmins() {
		return admins;
	}

	public void setAdmins(ArrayList<String> admins) {
		this.admins = admins;
	}

	@Override
	public String toString() {
		// canSubscribe is left out of the text, and admins prints in the list's own form, such as
		// [a, b].
		StringBuffer buffer = new StringBuffer();
		buffer.append("PublicAccountDetail[");
		buffer.append("name=" + name);
		buffer.append(", spcode=" + spcode);
		buffer.append(", iconUrl=" + iconUrl);
		buffer.append(", acceptMsg=" + acceptMsg);
		buffer.append(", admins=" + admins);
		buffer.append("]");
		return buffer.toString();
	}
}
