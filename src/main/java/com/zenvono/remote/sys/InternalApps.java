/*
 * Fetches and decodes the internal app list. fetchApps starts an asynchronous GET on the
 * configured internal-apps URL and hands the result to the callback. parseAppList then turns a
 * JSON array body into Response entries, each holding a name, a link and an icon link.
 */
package com.zenvono.remote.sys;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

public class InternalApps {
	static final class ResponseListType extends TypeToken<ArrayList<Response>>{};
	/**
	 * 内部应用的响应实体
	 *
	 */
	public class Response implements IGsonEntity {
		public String name;
		public String url;
		public String iconUrl;
	}

	public static List<Response> parseAppList(String jsonBody) {
		return JsonHelper.parseType(jsonBody, (new ResponseListType()).getType());
	}
	
	public static void fetchApps(Context context, ProcessNotifyInterface cb) {
		String url = DomainPreference.sysInternalAppsUrl;
		JsonHttpClient.getInstance().getAsync(context, url, null, null, cb);
	}
}
