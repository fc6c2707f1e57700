/*
 * Keeps a session id and an authentication-cookie flag for server calls. init must run first,
 * because it stores the context and the preferences wrapper that the other methods read.
 * refreshSessionId fetches a new id from the passport access point once the stored one is at least
 * 20 hours old, and that id is appended to URLs or POST bodies. doAuth loads a URL separately and
 * records whether the CASTGC cookie came back, reusing that result for 20 hours.
 */
package com.zenvono.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.remote.passport.Passport;
import com.zenvono.utils.PreferencesProviderWrapper;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.JsonHttpClient;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

	static SessionManager manager;
	
	static PreferencesProviderWrapper prefs;
	
	static Context context;

	static final String THIS_FILE = "SessionManager";
	static final String SESSION_SID_URL_KEY = "sessionId";
	static final String SESSION_SID       = "sid";
	static final String SESSION_MANAGER_SESSION_ID = "sessaionmgr.sessionid";
	static final String SESSION_MANAGER_LAST_UPDATE_TIMESTAMP = "sessaionmgr.lastupdatetime";
	static final String AUTH_COOKIE_NAME = "CASTGC";
	/**
	 * 20 * 3600 * 1000 = 72,000,000 ms, which is 20 hours. It fits in an int and sets both the
	 * session-id refresh age and the cookie reuse window.
	 */
	static final int UPDATE_INTERVAL = 20*3600*1000;
	static final String KEY_LNG_LAT = "coord";
	
	static boolean cookieInvalid = false;
	/**
	 * cookieInvalid is static while this timestamp belongs to the instance, and the two are always
	 * set together.
	 */
	long cookieLastUpdateTime;
	
	SessionManager() {
		
	}
	
	public static SessionManager getInstance(){
		if(manager == null){
			manager = new SessionManager();
		}
		return manager;
	}
	
	public static void init(Context context){
		SessionManager.context = context;
		prefs = new PreferencesProviderWrapper(context);
	}
	
	public void refreshSessionId(){
		if (needUpdateSessionId()){
			JsonHttpClient.getInstance().getAsyncByAccessPoint(context, Passport.getAccessPoint, null, new AsyncProcessInterface() {
				
				@Override
				public boolean onSuccess(String responseString) {
					// An empty body returns false. Any non-empty body returns true, even when it
					// lacks sid or is not valid JSON, and in that case the stored id stays
					// unchanged.
					if (!TextUtils.isEmpty(responseString)){
						Log.i(THIS_FILE, "content received, length: " + responseString.length());
						try {
							JSONObject jobj = new JSONObject(responseString);
							if (jobj.has(SESSION_SID)){
								String sessionId = jobj.getString(SESSION_SID);
								updateSessionId(sessionId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						return false;
					}
					return true;
				}
				
				@Override
				public void onFailure(int errorCode) {
					// A failed request clears the stored id and its timestamp, so the next
					// refreshSessionId call tries again.
					resetSessionId();
				}

				@Override
				public void onComplete(int statusLineCode, String message) {

				}
			}, null);
		}
	}
	
	public String getSessionId(){
		return prefs.getPreferenceStringValue(SESSION_MANAGER_SESSION_ID, null);
	}
	
	public String getUrlWithSessionId(String url){
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		}
		String keyAndParams = "?";
		if (url.indexOf("?") > 0) {
			keyAndParams = "&";
		}
		url += keyAndParams + SESSION_SID_URL_KEY + "=" + getSessionId();
		return url;
	}

	/**
	 * 带上经纬度的url
	 * @param url
	 * @param lng 经度
	 * @param lat 纬度
	 * @return
	 */
	public String getUrlWithLatAndLng(String url, float lng, float lat){
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		}

		String keyAndParams = "?";
		if (url.indexOf("?") > 0) {
			keyAndParams = "&";
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(url)
				.append(keyAndParams)
				.append(KEY_LNG_LAT + "=")
				.append(lng)
				.append(",")
				.append(lat);
		return stringBuilder.toString();
	}
	
	public String getSessionSidPostData(){
		return SESSION_SID_URL_KEY + "=" + getSessionId();
	}
	
	public SessionManager resetSessionId(){
		cookieInvalid = false;
		cookieLastUpdateTime = 0;
		prefs.setPreferenceStringValue(SESSION_MANAGER_SESSION_ID, null);
		// Storing "0" instead of null makes needUpdateSessionId see an age equal to the whole
		// current time, so the next refresh always fetches.
		prefs.setPreferenceStringValue(SESSION_MANAGER_LAST_UPDATE_TIMESTAMP, "0");
		Log.d(THIS_FILE, "resetSessionId session id has been reset");
		return manager;
	}
	
	void updateSessionId(String sessionId){
		if (!TextUtils.isEmpty(sessionId)) {
			// The id is trimmed and timestamped with the current time. An empty id is ignored,
			// which keeps the old id and its age.
			prefs.setPreferenceStringValue(SESSION_MANAGER_SESSION_ID, sessionId.trim());
			prefs.setPreferenceStringValue(SESSION_MANAGER_LAST_UPDATE_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
			Log.d(THIS_FILE, "onSuccess session id has been updated");
		}
	}
	
	boolean needUpdateSessionId(){
		String lastUpdate = prefs.getPreferenceStringValue(SESSION_MANAGER_LAST_UPDATE_TIMESTAMP, null);
		if(TextUtils.isEmpty(lastUpdate) 
				|| (System.currentTimeMillis() - Long.parseLong(lastUpdate)) >= UPDATE_INTERVAL){
			return true;
		} 
		return false;
	}
	
	public boolean doAuth(String url){
		// A positive result younger than 20 hours is reused without a request. Otherwise the flag
		// is cleared first, so a failed request reports false.
		if(cookieInvalid &&  (System.currentTimeMillis() - cookieLastUpdateTime) <= UPDATE_INTERVAL){
			return true;
		}
		cookieInvalid = false;
		getCookie(url);
		return cookieInvalid;
	}

	public boolean isCookieInvalid(){
		return cookieInvalid && (System.currentTimeMillis() - cookieLastUpdateTime) <= UPDATE_INTERVAL;
	}
	
	public void setCookieUpdateTime(){
		cookieInvalid = true;
		cookieLastUpdateTime = System.currentTimeMillis();
	}
	
	private boolean getCookie(String url) {
		DefaultHttpClient httpClient = null;
        try {
        	// Runs synchronously on the calling thread with a new client each time, so no cookies
        	// carry over between calls. Circular redirects are allowed, so a redirect chain that
        	// revisits a URL is followed instead of rejected.
        	httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
          	    List<Cookie> cookies = httpClient.getCookieStore().getCookies();
            	StringBuffer cookieBuffer = new StringBuffer();
                for (int i = 0; i < cookies.size(); i ++) {
                    Cookie cookie = cookies.get(i);
                    final String name = cookie.getName();
                    final String v = cookie.getValue();
                    // Cookies with an empty name or value are skipped, and the rest are joined as
                    // "name=value;" pairs.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(v)) {
                    	cookieBuffer.append(name + "=");
                    	cookieBuffer.append(v + ";");
                    }
                }
                String cookieS = cookieBuffer.toString();
                // The test is a substring match on the joined text, so CASTGC anywhere in a name
                // or value sets the flag and timestamp.
                if(!TextUtils.isEmpty(cookieS) && cookieS.contains(AUTH_COOKIE_NAME)){
                	cookieInvalid = true;
                	cookieLastUpdateTime = System.currentTimeMillis();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally{
			if (httpClient != null){
				// The finally block shuts down the connection manager even after an IOException.
				// Such an exception is only printed and leaves the flag as doAuth cleared it.
				httpClient.getConnectionManager().shutdown();
			}
		}
        Log.d(THIS_FILE, "do auth url " + url + "cookieInvalid:" + cookieInvalid);
        return cookieInvalid;
	}
}
