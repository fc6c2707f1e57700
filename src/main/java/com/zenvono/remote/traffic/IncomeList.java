/*
 * Data holders only, with no parsing here: the request uses boxed Integer fields so that either
 * can be left null, and each response row carries one record.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;

public class IncomeList {
	public static class Request implements IGsonEntity {
		public Integer lastId;
		public Integer requestCount;
	}
	public static class Response implements IGsonEntity {
		public int id;
		public String serialNo;
		public int size;
		public int time;
		public int type;
		public String remark;
	}
}
