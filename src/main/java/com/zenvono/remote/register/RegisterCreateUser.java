/*
 * Holds the five string fields of a create-user request as a JSON-mapped entity.
 */
package com.zenvono.remote.register;

import com.zenvono.utils.IGsonEntity;

public class RegisterCreateUser {
	public class Request implements IGsonEntity {
		public String username;
		public String key;
		public String verifyCode;
		public String password;
		public String displayName;
	}
}
