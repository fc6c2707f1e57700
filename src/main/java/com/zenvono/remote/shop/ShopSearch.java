/*
 * Models the shop search by name and kind code. parse reads the JSON array reply into Response
 * items, and each item adapts its fields to ShopItemView$IData for display.
 */
package com.zenvono.remote.shop;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenvono.ui.near.newsview.ShopItemView;
import com.zenvono.ui.near.newsview.ShopItemView$IData;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopSearch {
	public class Response implements ShopItemView$IData,IGsonEntity {
		public String code;
		public String kind;
		public String subKind;
		/**
		 * A string here, unlike the int in ShopFind, and never shown, since getRightTopNote
		 * returns null.
		 */
		public String distance;
		public String name;
		public String shortName;
		public String url;
		public String logo;
		public String address;
		public String getImageUrl() {
			return logo;
		}
		public String getTitle(Context c)  {
			return name;
		}
		public String getDescription(Context c) {
			return address;
		}
		public String getUrl() {
			return url;
		}
		/**
		 * The address slot shows shortName, while the description shows the full address.
		 */
		public String getAddress(Context c) {
			return shortName;
		}
		public String getRightTopNote(Context c) {
			return null;
		}
		public String getCommodityType(Context c) {
			return null;
		}
	}
	
	public static class Request implements IGsonEntity {
		public String name;
		public String kindCode;
	}

	public static List<Response> parse(String json) {
		// The TypeToken keeps the Response element type for the array.
		return JsonHelper.parseType(json, new TypeToken<ArrayList<Response>>() {}.getType());
	}
}
