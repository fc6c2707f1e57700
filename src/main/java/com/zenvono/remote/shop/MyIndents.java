/*
 * Request carries an optional date range for the order list. parse reads the JSON array reply into
 * Response items, and each item adapts its fields to ShopItemView$IData for rendering. Buy time
 * and commodity type are converted to text on demand.
 */
package com.zenvono.remote.shop;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenvono.R;
import com.zenvono.ui.near.newsview.ShopItemView;
import com.zenvono.ui.near.newsview.ShopItemView$IData;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class MyIndents {
	public static class Request implements IGsonEntity {
		/**
		 * Boxed, so either bound can be left null.
		 */
		public Integer startDate;
		public Integer endDate;
	}

	public class Response implements ShopItemView$IData , IGsonEntity {
		public long commodityType;
		public long buyTime;
		public String url;
		public String name;
		public String remark;
		public String commodityUrl;
		public float money;
		public long amount;
		public float price;

		@Override
		public String getImageUrl() {
			return url;
		}

		@Override
		public String getTitle(Context c) {
			return name;
		}

		@Override
		public String getDescription(Context c) {
			return remark;
		}

		@Override
		public String getUrl() {
			return commodityUrl;
		}

		@Override
		public String getAddress(Context c) {
			// A buyTime of zero or less, the default when the field is absent, yields null instead
			// of a date.
			if (buyTime > 0) {
				return DateUtils.formatDateTime(buyTime);
			}
			return null;
		}

		@Override
		public String getRightTopNote(Context c) {
			return null;
		}

		@Override
		public String getCommodityType(Context c) {
			// Only types 1 and 2 map to a label string; any other value gives null.
			if (commodityType == 1) {
				return c.getResources().getString(R.string.special_activity);
			} else if (commodityType == 2) {
				return c.getResources().getString(R.string.life_service);
			}
			return null;
		}
	}

	public static List<Response> parse(String json) {
		return JsonHelper.parseType(json, new TypeToken<ArrayList<Response>>() {}.getType());
	}
}
