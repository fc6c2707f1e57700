/*
 * Request body that Traffic.recharge serializes to JSON and sends.
 */
package com.zenvono.remote.traffic;

import com.zenvono.utils.IGsonEntity;

public class Recharge {
	public static class Request implements IGsonEntity {
		public String code;
		public String mobile;
		public int size;
	}
}
