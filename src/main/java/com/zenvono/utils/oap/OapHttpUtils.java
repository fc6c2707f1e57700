package com.zenvono.utils.oap;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zenvono.MyApplication;
import com.zenvono.api.EduAppList;
import com.zenvono.api.EduContacts;
import com.zenvono.api.UserProfile;
import com.zenvono.remote.AccessPoint;
import com.zenvono.ui.messages.acionmenu.ActionMenu;
import com.zenvono.utils.Base64;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.FileUploader;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OAP account services behind OapHttpDataHelper: contacts, public accounts, own profile and
 * avatar, app list, password, action menus, call-back and registration. Every call is blocking and
 * returns Object[]{payload, Integer status}; status is the HTTP code, or 5052 (timeout), 5053 (I/O
 * error) and -1 (no answer) as JsonHttpClient reports them. The endpoints sit under
 * DomainPreference.apisBase + "oap/".
 */
public class OapHttpUtils {
	private static final String THIS_FILE = "OapHttpUtils";

	static final String CONTACTS_PATH = "oap/contacts";
	static final String PUBLIC_ACCOUNTS_PATH = "oap/publicAccounts";
	static final String PROFILE_PATH = "oap/profile";
	static final String AVATAR_PATH = "oap/avatar";
	static final String APPS_PATH = "oap/apps";
	static final String PASSWORD_PATH = "oap/password";
	static final String MENU_PATH = "oap/menu/";
	static final String CALLBACK_PATH = "oap/callback";
	static final String VERIFY_CODE_PATH = "oap/verifyCode";
	static final String REGISTER_PATH = "oap/register";

	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Sends one request. With an account it goes through JsonHttpClient, whose Basic auth is the
	 * active account's (every caller passes that account). Registration (no account yet) and the
	 * no-redirect call go out through the shared OkHttp client, with the given account's Basic auth
	 * when there is one.
	 */
	private static Object[] request(String account, String password, Context context, String url, String body,
			boolean get, boolean followRedirects) {
		AccessPoint point = new AccessPoint(url, get);
		if (account != null && followRedirects) {
			Context ctx = context != null ? context : MyApplication.getAppContext();
			JsonHttpResponse resp = JsonHttpClient.getInstance().getSyncByAccessPoint(ctx, point, body);
			return new Object[] { resp.json, resp.statusCode };
		}

		int status = -1;
		String json = null;
		try {
			Request.Builder builder = new Request.Builder().url(point.getUrl()).header("User-Agent", "sampleclient");
			if (account != null) {
				builder.header("authorization", "Basic " + Base64.encode((account + ":" + password).getBytes()));
			}
			if (!get) {
				builder.post(RequestBody.create(JSON_TYPE, body != null ? body : ""));
			}
			OkHttpClient client = FileTransfer.getInstance().getClient();
			if (!followRedirects) {
				client = client.clone();
				client.setFollowRedirects(false);
			}
			Response resp = client.newCall(builder.build()).execute();
			status = resp.code();
			json = resp.body().string();
			if (!followRedirects && status >= 300 && status < 400) {
				json = resp.header("Location");
			}
		} catch (SocketTimeoutException e) {
			status = 5052;
			Log.warn(THIS_FILE, "SocketTimeoutException ", e);
		} catch (IOException e) {
			status = 5053;
			Log.warn(THIS_FILE, "IOException ", e);
		} catch (Exception e) {
			Log.error(THIS_FILE, "request " + url + " failed " + e);
		}
		return new Object[] { json, status };
	}

	private static Object[] get(String account, String password, Context context, String url) {
		return request(account, password, context, url, null, true, true);
	}

	private static Object[] post(String account, String password, Context context, String url, String body) {
		return request(account, password, context, url, body, false, true);
	}

	private static int statusOf(Object[] result) {
		return (Integer) result[1];
	}

	/**
	 * Rows of a contacts reply: [{username, displayName, headUrl, groupType, groupTag}].
	 */
	private static List<EduContacts> parseContacts(Context context, String json, String defaultGroupType) {
		List<EduContacts> contacts = new ArrayList<EduContacts>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				EduContacts contact = new EduContacts(context, o.optString("username", null),
						o.optString("displayName", null), o.optString("headUrl", null));
				contact.setGroupType(o.optString("groupType", defaultGroupType));
				contact.setGroupTag(o.optString("groupTag", null));
				contacts.add(contact);
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "contacts parse failed " + e);
			return null;
		}
		return contacts;
	}

	/**
	 * A profile reply: {username, cnname, headUrl, cash}. Null when it does not parse.
	 */
	private static UserProfile parseProfile(Context context, String json) {
		try {
			JSONObject o = new JSONObject(json);
			UserProfile profile = new UserProfile(context, o.optString("username", null), o.optString("cnname", null),
					o.optString("headUrl", null));
			profile.setCash(o.optString("cash", null));
			return profile;
		} catch (Exception e) {
			Log.error(THIS_FILE, "profile parse failed " + e);
		}
		return null;
	}

	/**
	 * Loads the account's person contacts (friends and colleagues) and replaces the local ones.
	 * Payload: the list stored, or null.
	 */
	public static Object[] loadRemoteContacts(String account, String password, Context context) {
		Object[] result = get(account, password, context, CONTACTS_PATH);
		List<EduContacts> contacts = null;
		if (statusOf(result) == 200) {
			contacts = parseContacts(context, (String) result[0], String.valueOf(EduContacts.EDU_CONTACTS_TYPE_PERSONAL_ACCOUNT));
			EduContacts.updateEduContactsOnlyPersons(context, contacts);
		}
		return new Object[] { contacts, result[1] };
	}

	/**
	 * Loads the public accounts the account follows and replaces the local ones. filter is unused.
	 */
	public static Object[] loadRemotePublicAccounts(String account, String password, String filter, Context context) {
		Object[] result = get(account, password, context, PUBLIC_ACCOUNTS_PATH);
		List<EduContacts> contacts = null;
		if (statusOf(result) == 200) {
			contacts = parseContacts(context, (String) result[0], String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT));
			EduContacts.updateEduContactsOnlyPublicAccounts(context, contacts);
		}
		return new Object[] { contacts, result[1] };
	}

	// request 1
	public static Object[] fetchPersonContacts(String account, String password, Context context) {
		return loadRemoteContacts(account, password, context);
	}

	// request 19
	public static Object[] fetchPublicAccountContacts(String account, String password, String parameter, Context context) {
		return loadRemotePublicAccounts(account, password, parameter, context);
	}

	/**
	 * Request 2: uploads the cropped avatar (a local file path) and returns {new avatar url, 200}, or
	 * {null, 504} when the upload fails. Like the group avatar, the file is cached under the MD5 of
	 * the returned url and the stored profile takes the new url.
	 */
	public static Object[] storeCropPhoto(String account, String password, Context context, Object photo) {
		String photoPath = (String) photo;
		if (TextUtils.isEmpty(photoPath)) {
			return new Object[] { null, 504 };
		}
		String url = new AccessPoint(AVATAR_PATH, false).getUrl();
		FileUploader.RequestResult result = FileUploader.uploadWithUrl(context, photoPath, photoPath, url);
		if (!result.isSuccess()) {
			return new Object[] { null, 504 };
		}
		String headUrl = result.getBody();
		String storePath = CustomDistribution.avatarDir + File.separator + MD5.stringMd5(headUrl);
		Log.debug(THIS_FILE, "storeCropPhoto final path " + storePath);
		FileUtils.copyFile(photoPath, storePath);
		new UserProfile(context, account, headUrl).updateUserAvatar(context);
		return new Object[] { headUrl, 200 };
	}

	/**
	 * Request 3: the account's own profile. Payload: UserProfile, or null.
	 */
	public static Object[] fetchUserProfile(String account, String password, String parameter, Context context) {
		Object[] result = get(account, password, context, PROFILE_PATH);
		UserProfile profile = statusOf(result) == 200 ? parseProfile(context, (String) result[0]) : null;
		return new Object[] { profile, result[1] };
	}

	/**
	 * Request 4 and CallerInfo: another user's profile, the username being the last path segment.
	 * Payload: UserProfile, or null (404 for an unknown user).
	 */
	public static Object[] fetchUserProfileByPath(String account, String password, Context context, Object username) {
		Object[] result = get(account, password, context, PROFILE_PATH + "/" + username);
		UserProfile profile = statusOf(result) == 200 ? parseProfile(context, (String) result[0]) : null;
		return new Object[] { profile, result[1] };
	}

	/**
	 * Request 5: the app list, stored into edu_applist on success. Payload: the list, empty when the
	 * request failed.
	 */
	public static Object[] fetchAppList(String account, String password, Context context) {
		Object[] result = get(account, password, context, APPS_PATH);
		List<EduAppList> apps = null;
		if (statusOf(result) == 200) {
			apps = JsonHelper.parseType((String) result[0], new TypeToken<ArrayList<EduAppList>>() {
			}.getType());
			EduAppList.updateEduAppList(context, apps);
		}
		if (apps == null) {
			apps = new ArrayList<EduAppList>();
		}
		return new Object[] { apps, result[1] };
	}

	/**
	 * Request 6: the own profile as its raw JSON text.
	 */
	public static Object[] fetchRemoteString(String account, String password, Context context) {
		return get(account, password, context, PROFILE_PATH);
	}

	/**
	 * Request 7: changes the password. The old one travels as the Basic auth of the request, the new
	 * one in the body. Payload: null.
	 */
	public static Object[] requestStatusOnly(String account, String oldPassword, String newPassword, Context context) {
		JSONObject o = new JSONObject();
		try {
			o.put("password", newPassword);
		} catch (Exception e) {
			Log.warn(THIS_FILE, "JSON error", e);
		}
		Object[] result = post(account, oldPassword, context, PASSWORD_PATH, o.toString());
		return new Object[] { null, result[1] };
	}

	/**
	 * Request 8: a POST with no body to url (relative urls resolve against apisBase).
	 */
	public static Object[] requestRawWithContext(String account, String password, String url, Context context) {
		return post(account, password, context, url, null);
	}

	/**
	 * Request 9: another user's profile as raw JSON text.
	 */
	public static Object[] requestRawWithTarget(String account, String password, String username, Context context) {
		return get(account, password, context, PROFILE_PATH + "/" + username);
	}

	/**
	 * Request 10: the action menu of a contact ({"button":[...]}). 200 stores it, 404 (no menu)
	 * clears the stored one. Payload: the raw menu text.
	 */
	public static Object[] syncActionMenu(String account, String password, String contact, Context context) {
		Object[] result = get(account, password, context, MENU_PATH + contact);
		if (statusOf(result) == 200) {
			ActionMenu.updateMenu(context, contact, (String) result[0]);
		} else if (statusOf(result) == 404) {
			ActionMenu.updateMenu(context, contact, null);
		}
		return result;
	}

	/**
	 * Request 11: GETs every String url in params. Payload: the bodies in order; status: 200 when
	 * all succeeded, else the first failing status.
	 */
	public static Object[] requestFromUrlArray(Object[] params, Context context) {
		int count = params == null ? 0 : params.length;
		String[] bodies = new String[count];
		int status = 200;
		for (int i = 0; i < count; i++) {
			JsonHttpResponse resp = JsonHttpClient.getInstance().getSync(context, String.valueOf(params[i]));
			bodies[i] = resp.json;
			if (status == 200 && !resp.isSuccess()) {
				status = resp.statusCode;
			}
		}
		return new Object[] { bodies, status };
	}

	/**
	 * Request 12: asks the server to call the account back and connect it to {"callee"}.
	 */
	public static Object[] requestRawWithSource(String account, String password, String parameter, Context context) {
		return post(account, password, context, CALLBACK_PATH, parameter);
	}

	/**
	 * Request 13: a GET of url (relative urls resolve against apisBase).
	 */
	public static Object[] requestRawByUrl(String account, String password, String url) {
		return get(account, password, null, url);
	}

	/**
	 * Request 14: a GET of an OAP path, e.g. "apps".
	 */
	public static Object[] requestRawByPath(String account, String password, String path) {
		return get(account, password, null, "oap/" + path);
	}

	/**
	 * Request 15: a profile looked up by query, e.g. "username=13800000001".
	 */
	public static Object[] requestRawByQuery(String account, String password, String query) {
		return get(account, password, null, PROFILE_PATH + "?" + query);
	}

	/**
	 * Request 16: sends a registration SMS code for {"username","key"}; 400 when the username is
	 * taken. Made without an account.
	 */
	public static Object[] requestRawNoCache(String account, String password, String parameter) {
		return request(account, password, null, VERIFY_CODE_PATH, parameter, false, true);
	}

	/**
	 * Request 17: creates the account {"username","displayName","password","verifyCode","key"}; 400
	 * when the code is wrong. Made without an account.
	 */
	public static Object[] requestRawNoRetry(String account, String password, String parameter) {
		return request(account, password, null, REGISTER_PATH, parameter, false, true);
	}

	/**
	 * Request 20: a GET of url that does not follow redirects. Payload: the Location of a redirect,
	 * otherwise the body.
	 */
	public static Object[] requestRawNoFollow(String account, String password, String url) {
		return request(account, password, null, url, null, true, false);
	}
}
