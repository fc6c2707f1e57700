/*
 * Starts user lookups on the users service, each reporting through the callback. An existence
 * check is sent as a POST with the username appended to the path. Identities are fetched by GET in
 * the same way. Relations go through getAsyncByAccessPoint with no parameters.
 */
package com.zenvono.remote.users;

import android.content.Context;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class Users {
	/**
	 * The trailing slash is needed because checkUserExists appends the username directly to
	 * getUrl().
	 */
	static final AccessPoint existsAccess = new AccessPoint("users3/exists/", false);
	public static final AccessPoint existsBatchAccess = new AccessPoint("users3/existsBatch", false);
	static final AccessPoint identitiesAccess = new AccessPoint("users3/identities/", true);
	static final AccessPoint relationsAccess = new AccessPoint("users3/relations", true);
	static final AccessPoint showOtherAccess = new AccessPoint("users3/showOther/", true);

	public static void checkUserExists(Context context, String username, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().postAsync(context, existsAccess.getUrl() + username, null, null, cb);
	}

	public static void fetchIdentities(Context context, String username, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().getAsync(context, identitiesAccess.getUrl() + username, null, null, cb);
	}

	public static void fetchRelations(Context context, ProcessNotifyInterface cb) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, relationsAccess, null, null, cb);
	}
}
