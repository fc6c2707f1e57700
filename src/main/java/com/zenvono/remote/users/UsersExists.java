/*
 * Decodes the reply to an existence check into one Response that can be shown as a search result.
 * cnname becomes the title, the username becomes the description and headUrl becomes the icon
 * link.
 */
package com.zenvono.remote.users;

import android.content.Context;

import com.zenvono.ui.classes.ISearchResultWithIcon;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class UsersExists {
	/**
	 * 检查用户是否存在的响应实体
	 */
	public class Response implements ISearchResultWithIcon, IGsonEntity {
		public String username;
		public String headUrl;
		public String cnname;

		public String getIconUrl() {
			return headUrl;
		}

		@Override
		public String getDisplayName(Context context) {
			return cnname;
		}

		@Override
		public String getDescription(Context context) {
			return username;
		}

		public String getUsername() {
			return username;
		}
	}

	public static Response parse(String jsonBody) {
		return JsonHelper.parseObject(jsonBody, Response.class);
	}
}
