/*
 * Traffic.queryRecharge sends a Request holding the id. parse then turns the JSON reply into a
 * Response whose only field is an integer status.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class RechargeQuery {
	public static class Request implements IGsonEntity {
		public String id;
	}
	public static class Response implements IGsonEntity {
		public int status;
	}
	public static Response parse(String jsonBody) {
		return JsonHelper.parseObject(jsonBody, Response.class);
	}
}
