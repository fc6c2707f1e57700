/*
 * Holds one other contact from a search, mapped from JSON: the username, the headUrl image link
 * and cnname.
 */
package com.zenvono.remote.users;

import com.zenvono.utils.IGsonEntity;

public class UsersShowOthers {
	/**
	 * 搜索的其它联系人信息的响应实体
	 *
	 */
	public class Response implements IGsonEntity {
		public String username;
		public String headUrl;
		public String cnname;
	}
}
