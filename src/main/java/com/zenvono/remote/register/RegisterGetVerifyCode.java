/*
 * Holds the username and key of a verify-code request entity.
 */
package com.zenvono.remote.register;

import com.zenvono.utils.IGsonEntity;

public class RegisterGetVerifyCode {
	public static class Request implements IGsonEntity {
		public String username;
		public String key;
	}
}
