/*
 * Request holds a username and a size and is sent by Traffic.giveTraffic. Message pairs a size and
 * a remark, both strings, set through its constructor.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;

public class TrafficGive {
	/**
	 * 流量赠送请求实体
	 *
	 */
	public static class Request implements IGsonEntity {
		public String username;
		public int size;
	}

	public static class Message implements IGsonEntity {
		public String size;
		public String remark;

		public Message(String size, String remark) {
			this.size = size;
			this.remark = remark;
		}
	}
}
