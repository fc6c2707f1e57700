/*
 * Request sends orgCode, parse reads the homepage reply into Response, and AdResponse holds an
 * ad's image and link.
 */
package com.zenvono.remote.shop;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class ShopHomepage {
	public static class AdResponse implements IGsonEntity{
		public String imgurl;
		public String url;
	}

	public static class Response implements IGsonEntity {
		/**
		 * Kept as raw strings; parse does not decode them further.
		 */
		public String kinds;
		public String shops;
		public String schools;
		public String curSchoolCode;
	}
	
	public static class Request implements IGsonEntity {
		public String orgCode;
	}

	public static Response parse(String json) {
		return JsonHelper.parseObject(json, Response.class);
	}
}
