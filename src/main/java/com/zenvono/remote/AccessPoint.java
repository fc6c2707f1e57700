/*
 * Pairs a request url with an HTTP method for JsonHttpClient. Each constructor sends the url
 * through resolveUrl, so relative paths get the DomainPreference.apisBase prefix.
 */
package com.zenvono.remote;

import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.http.JsonHttpClient;

public final class AccessPoint {

	String url;
	final JsonHttpClient.RequestType requestType;

	public AccessPoint(String url, JsonHttpClient.RequestType requestType) {

		this.url = resolveUrl(url);
		this.requestType = requestType;
	}

	public AccessPoint(String url) {

		this.url = resolveUrl(url);
		this.requestType = JsonHttpClient.RequestType.GET;
	}

	/**
	 * isGetOrPost true selects GET and false selects POST; every call in CircleOrWorkDataEM passes
	 * false, so those requests are POSTs.
	 */
	public AccessPoint(String url, boolean isGetOrPost) {

		this.url = resolveUrl(url);
		this.requestType = isGetOrPost ? JsonHttpClient.RequestType.GET : JsonHttpClient.RequestType.POST;
	}

	/**
	 * An absolute url to request.
	 * 
	 * @return Url, an absolute url to request.
	 */
	public String getUrl() {
		return url;
	}

	public JsonHttpClient.RequestType getRequestType() {
		return requestType;
	}

	/**
	 * Only the "http" prefix is checked, which also matches "https"; e.g. "share/list" becomes
	 * apisBase followed by "share/list", while a full url is kept unchanged.
	 */
	private String resolveUrl(String url) {

		String defaultBaseUrl = DomainPreference.apisBase;

		String resultUrl = null;
		if (url == null || !url.startsWith("http")) {
			resultUrl = defaultBaseUrl + url;
		} else {
			resultUrl = url;
		}

		return resultUrl;
	}

}
