/*
 * Request carries a list of usernames to check in one call, and parse decodes a Response listing
 * the usernames that were found. For a found username, MatchedContact looks it up in the phone's
 * contacts to get a display name and an icon link. It then serves as a search result with an
 * invite action label.
 */
package com.zenvono.remote.users;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResultWithIconActions;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.contacts.PhoneContactHelper;
import com.zenvono.utils.contacts.PhoneContactInfo;

import java.util.List;

public class UsersExistsBatch {
	/**
	 * 批量检查用户是否存在的请求实体
	 *
	 */
	public static class Request implements IGsonEntity {
		/**
		 * Nothing in this class checks usernames against this limit, so the sender must keep each
		 * request to at most 99 names.
		 */
		public static final int MAX_NUMBER_ONCE = 99;

		public List<String> usernames;
	}

	/**
	 * 批量检查用户是否存在的响应实体
	 *
	 */
	public static class Response implements IGsonEntity {
		public List<String> usernames;
	}

	/**
	 * 在响应中，本地找到的联系人
	 *
	 */
	public static class MatchedContact implements ISearchResultWithIconActions {
		public String username;
		public String displayName;
		public String iconUrl;

		public MatchedContact(Context context, String username) {
			this.username = username;
			// The lookup runs inside the constructor, and info must not be null because its fields
			// are read directly. If the contact has no URI, iconUrl stays null.
			PhoneContactInfo info = PhoneContactHelper.getInstance().lookupContact(context, username);
			displayName = info.displayName;
			iconUrl = info.contactUri == null ? null : info.contactUri.toString();
		}

		@Override
		public String getDisplayName(Context context) {
			return displayName;
		}

		@Override
		public String getDescription(Context context) {
			return username;
		}

		@Override
		public String getIconUrl() {
			return iconUrl;
		}

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public String getActionLabel(Context context) {
			return context.getString(R.string.AddInvite);
		}
	}

	public static Response parse(String jsonBody) {
		return JsonHelper.parseObject(jsonBody, Response.class);
	}
}
