/*
 * Shapes for a paged income or expense list. A request holds an optional page number, and parse
 * maps the body onto a Response with the page count, the current page and a list of Result rows.
 * Result is Serializable, so a row can be put into an Intent or Bundle.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.io.Serializable;
import java.util.List;

public class IncomeOrExpendList {
	public static class Request implements IGsonEntity {
		public Integer page;
	}
	public static class Response implements IGsonEntity {
		public int pageCount;
		public int page;
		public List<Result> result;
	}
	public static class Result implements IGsonEntity, Serializable {
		public String id;
		public String serialNo;
		public int size;
		public long time;
		public int type;
		public String remark;
	}

	public static Response parse(String jsonBody) {
		return JsonHelper.parseObject(jsonBody, Response.class);
	}
}
