/*
 * Pairs the school-name search request with parse, which reads the JSON array reply into a list of
 * Schools.
 */
package com.zenvono.remote.shop;

import com.google.gson.reflect.TypeToken;
import com.zenvono.ui.near.Schools;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchSchool {
	public static class Request implements IGsonEntity{
		public String name;
	}

	public static List<Schools> parse(String json) {
		// The TypeToken preserves the Schools element type of the list.
		return JsonHelper.parseType(json,new TypeToken<ArrayList<Schools>>(){}.getType());
	}
}
