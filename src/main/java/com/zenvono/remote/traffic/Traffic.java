package com.zenvono.remote.traffic;

import android.content.Context;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class Traffic {
	/**
	 * The suffix is read only once, during class initialization, so a later change to the domain
	 * suffix does not reach these five URLs.
	 */
	static final AccessPoint incomeListAccess = new AccessPoint("http://traffic" + DomainPreference.getDomainSuffix() + "/apis/incomeList", false);
	static final AccessPoint expendListAccess = new AccessPoint("http://traffic" + DomainPreference.getDomainSuffix() + "/apis/expendList", false);
	static final AccessPoint giveAccess = new AccessPoint("http://traffic" + DomainPreference.getDomainSuffix() + "/apis/give", false);
	static final AccessPoint rechargeAccess = new AccessPoint("http://traffic" + DomainPreference.getDomainSuffix() + "/apis/recharge", false);
	static final AccessPoint rechargeQueryAccess = new AccessPoint("http://traffic" + DomainPreference.getDomainSuffix() + "/apis/rechargeQuery", false);

	public static void fetchTrafficOverview(Context context, ProcessNotifyInterface cb) {
		String url = DomainPreference.accountInfoUrl;
		JsonHttpClient.getInstance().getAsync(context, url, null, null, cb);
	}

	public static void requestIncomeOrExpend(Context context,
											 IncomeOrExpendList.Request requestData,
											 ProcessNotifyInterface cb,
											 int type /* type - 0：收入,1:支出 */) {
		// Only 0 (income) and 1 (expense) are handled. Any other type sends no request, and this
		// method never invokes the callback.
		if (type == 0) {
			JsonHttpClient.getInstance().getAsyncByAccessPoint(context, incomeListAccess, JsonHelper.toJson(requestData), null, cb);
		} else if (type == 1) {
			JsonHttpClient.getInstance().getAsyncByAccessPoint(context, expendListAccess, JsonHelper.toJson(requestData), null, cb);
		}
	}

	public static void fetchTrafficDetails(Context context, ProcessNotifyInterface cb) {
		String url = DomainPreference.buyUrl;
		JsonHttpClient.getInstance().getAsync(context, url, null, null, cb);
	}

	public static void giveTraffic(Context context, TrafficGive.Request requestData, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, giveAccess, JsonHelper.toJson(requestData), null, cb);
	}

	/**
	 * @param codePath 拼接在产品地址后面的路径
	 */
	public static void fetchTrafficPath(Context context, String codePath, ProcessNotifyInterface cb) {
		// codePath is appended with no separator, so any slash between the product URL and the
		// path must already be in one of them.
		String urlPrefix = DomainPreference.productUrl;
		JsonHttpClient.getInstance().getAsync(context, urlPrefix + codePath, null, null, cb);
	}

	public static void recharge(Context context, Recharge.Request request, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, rechargeAccess, JsonHelper.toJson(request), null, cb);
	}

	public static void queryRecharge(Context context, RechargeQuery.Request request, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, rechargeQueryAccess, JsonHelper.toJson(request), null, cb);
	}
}
