/*
 * Gathers the shop endpoints under one base URL and offers one call per endpoint. Most calls
 * serialize a request entity to JSON and hand it, with the endpoint, to JsonHttpClient's
 * asynchronous method. Their results therefore arrive through the ProcessNotifyInterface or
 * AsyncProcessInterface callback rather than a return value. The school search is the exception:
 * it uses the synchronous method and returns the parsed list itself.
 */
package com.zenvono.remote.shop;

import android.content.Context;
import android.text.TextUtils;

import com.zenvono.remote.AccessPoint;
import com.zenvono.ui.near.Schools;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.List;

public class Shop {
	/**
	 * Built once at class load, so a domain suffix changed later does not reach these URLs.
	 */
	public final static String baseUrl = "http://school" + DomainPreference.getDomainSuffix() + "/";
	final static  AccessPoint homeAccessPoint = new AccessPoint(baseUrl + "shop/home", false);
	final static  AccessPoint myIndentsAccessPoint = new AccessPoint(baseUrl + "shop/myIndents", false);
	final static  AccessPoint searchAccessPoint = new AccessPoint(baseUrl + "shop/search", false);
	final static  AccessPoint findAccessPoint = new AccessPoint(baseUrl + "shop/find", false);
	final static  AccessPoint advertisementAccessPoint = new AccessPoint(baseUrl + "shop/advertisement");
	final static  AccessPoint displayAccessPoint = new AccessPoint(baseUrl+"display",true);
	final static  AccessPoint searchSchoolAccessPoint = new AccessPoint(baseUrl + "shop/searchSchool", false);

	public static void getHomepage(Context c, String orgCode, ProcessNotifyInterface pni) {
		ShopHomepage.Request r = new ShopHomepage.Request();
		r.orgCode = orgCode;
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				c, homeAccessPoint, JsonHelper.toJson(r), null, pni);
	}

	public static void getMyIndents(Context c, MyIndents.Request r, ProcessNotifyInterface pni) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				c, myIndentsAccessPoint, JsonHelper.toJson(r), null, pni);
	}

	public static void searchShops(Context c, ShopSearch.Request r, ProcessNotifyInterface pni) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				c, searchAccessPoint, JsonHelper.toJson(r), null, pni);
	}

	public static void findShops(Context c, ShopFind.Request r,  ProcessNotifyInterface pni) { 
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				c, findAccessPoint, JsonHelper.toJson(r), null, pni);
	}
	
	/**
	 * Unlike the others, passes an AsyncProcessInterface in the callback slot ahead of the notify
	 * one, and sends no request body.
	 */
	public static void getAdvertisement(Context c, AsyncProcessInterface api) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(c, advertisementAccessPoint, null, api, null);
	}
	
	/**
	 * Sends no request body; the reply goes to pni.
	 */
	public static void getDisplay(Context context, ProcessNotifyInterface pni) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				context, displayAccessPoint, null,null, pni);
	}
	
	/**
	 * Returns null without any request when context is null or name is empty.
	 */
	public static List<Schools> searchSchoolByName(Context context,String name){
		List<Schools> list = null;
		if(context != null && !TextUtils.isEmpty(name)){
			SearchSchool.Request r = new SearchSchool.Request();
			r.name = name;
			list = searchSchool(context,r);
		}
		return list;
	}
	
	/**
	 * Returns null for a null context or request, an empty name, or an unsuccessful response;
	 * otherwise it returns the parsed list.
	 */
	public static List<Schools> searchSchool(Context context,SearchSchool.Request r){
		List<Schools> list = null;
		if(context != null && r != null){
			if(!TextUtils.isEmpty(r.name)){
				JsonHttpResponse response = JsonHttpClient.getInstance().getSyncByAccessPoint(
						context,searchSchoolAccessPoint,JsonHelper.toJson(r));
				if(response.isSuccess()){
					list = SearchSchool.parse(response.json);
				}
			}
		}
		return list;
	}
}
