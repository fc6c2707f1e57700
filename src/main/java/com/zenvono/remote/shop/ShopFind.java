/*
 * Request carries page, coordinates and kind filters for the nearby-shop lookup, and parse reads
 * the paged JSON reply into Response. getNews then wraps each Result as a shop-item News entry.
 * Result adapts its fields to ShopItemView$IData and shows the formatted distance in the top-right
 * note.
 */
package com.zenvono.remote.shop;

import android.content.Context;

import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.ui.near.newsview.ShopItemView;
import com.zenvono.ui.near.newsview.ShopItemView$IData;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShopFind {
	public class Result implements ShopItemView$IData,IGsonEntity{
		public String code;
		public String kind;
		public String subKind;
		public int distance;
		public String name;
		public String shortName;
		public String url;
		public String logo;
		public String address;
		public String remark;
		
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

		public String getAddress(Context c) {
			return shortName;
		}

		public String getRightTopNote(Context c) {
			return Utils.formatDistance(distance);
		}
		public String getCommodityType(Context c) {
			return null;
		}
	}
	
	public static class Response implements IGsonEntity {
		public long page;
		public List<Result> result;
		public int pageCount;
		/**
		 * Returns null, not an empty list, when result is null or empty; otherwise one News per
		 * Result in the same order.
		 */
		public List<News> getNews() {
			if(result != null) {
				int s = result.size();
				if(s > 0){
					ArrayList<News> al = new ArrayList<News>(s);
					for(Result item : result)
						al.add(new News(NewsType.SHOP_ITEM_VIEW, item));
					return al;
				}
			}
			return null;
		}
	}
	
	public static class Request implements IGsonEntity {
		public int page;
		public float lng;
		public float lat;
		public String kind;
		public String subkind;
	
		public boolean valid() {
			// Both coordinates must lie strictly inside 0–180 and 0–90. For example, lng 116.4
			// with lat 39.9 passes, while 0 or any negative value fails.
			return lng > 0 && lat > 0 && lng < 180 && lat < 90;
		}
		
		@Override
		public String toString() {
			return "page:" + page + " kink:" + kind+" subkind:"+subkind + " lng:" + lng + " lat:" + lat;
		}
	}

	public static Response parse(String json) {
		return JsonHelper.parseObject(json, Response.class);
	}
}
