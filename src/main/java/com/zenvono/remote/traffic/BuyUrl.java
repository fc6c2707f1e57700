/*
 * Turns a JSON object into a Response that holds a purchase link and the text for its button.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class BuyUrl {
	public static class Response implements IGsonEntity {
		public String url;
		public String btnName;
	}

	public static Response parse(String jsonBody) {
		return JsonHelper.parseObject(jsonBody, Response.class);
	}
}
