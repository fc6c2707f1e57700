/*
 * Decodes a JSON array of traffic products, each with a code, a price and a size. The TypeToken
 * subclass keeps the full ArrayList<Response> type that erasure would otherwise drop, so the list
 * elements come back as Response objects.
 */
package com.zenvono.remote.traffic;

import com.google.gson.reflect.TypeToken;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class TrafficProduct {
	/**
	 * 流量产品
	 *
	 */
	static final class ProductListType extends TypeToken<ArrayList<Response>>{};
	public class Response implements IGsonEntity {
		public String code;
		public double price;
		public int size;
	}

	public static List<Response> parseProducts(String jsonBody) {
		return JsonHelper.parseType(jsonBody, (new ProductListType()).getType());
	}
}
