/*
 * Parses display JSON into a Response holding mode and h5url.
 */
package com.zenvono.remote.shop;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class Display {
	public static class Response implements IGsonEntity{
		public int mode;
		public String h5url;
		/**
		 * True only for mode 1; any other value, including the default 0, is false.
		 */
		public boolean isHtml5Mode() {
			return mode == 1;
		}
	}
	
	public static Response parse(String json) {
		return JsonHelper.parseObject(json, Response.class);
	}
}
