/*
 * Runs group and mass-list operations against the server and keeps the local contacts store in
 * step with the results. Each public method picks a team or mass URL from
 * EduContacts.isGroupType(type), sends a JSON request through CircleHttpUtils with a ten-second
 * timeout, and returns a two-slot array holding a payload and the HTTP status. Most write
 * operations, on status 200, call getGroup to re-fetch the group and store it through EduContacts,
 * and for most of them the returned status is then getGroup's. Removing or quitting a group
 * instead deletes the group locally and removes its message thread through the content resolver.
 */
package com.zenvono.utils.group;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenvono.api.EduContacts;
import com.zenvono.api.Group;
import com.zenvono.api.GroupMember;
import com.zenvono.api.SipMessage;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.CircleHttpUtils;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileUploader;
import com.zenvono.utils.http.FileUploader.RequestResult;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupHttpUtils {

	/**
	 * Returns the create response text with a status; on 200 the id read from that text is passed
	 * to getGroup and getGroup's status replaces 200, so a created group whose refresh fails five
	 * times still comes back with the raw reply but a non-200 status. On a non-200 create the text
	 * slot is null.
	 */
	public static Object[] createGroup(String token, String did, String body, Context ctx, int type) {
		Object[] httpResp = null;
		Object[] getGroupResp = null;
		httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamCreateUrl : DomainPreference.massCreateUrl, body, 10 * 1000);
		String responseTxt = null;
		if ((Integer) httpResp[1] == 200) {
			responseTxt = (String) httpResp[0];
			String groupId = "";
			try {
				JSONObject jo = new JSONObject(responseTxt);
				groupId = jo.getString("id");
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
			getGroupResp = getGroup(token, did, groupId, ctx, type);
			httpResp[1] = getGroupResp[1];
		}
		return new Object[] { responseTxt, httpResp[1] };
	}

	/**
	 * On 200 the group is deleted from EduContacts and its message thread removed; a failing local
	 * delete is only logged, so the thread delete still runs. The payload slot is always null.
	 */
	public static Object[] removeGroup(String token, String did, String groupId, Context ctx, int type) {
		Object[] httpResp = null;
		httpResp = CircleHttpUtils.requestJsonWithMode(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamRemoveUrl + groupId : DomainPreference.massRemoveUrl + groupId, null, true, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				EduContacts.deleteGroup(ctx, groupId, type);
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
			deleteThread(ctx, groupId);
		}
		return new Object[] { null, httpResp[1] };
	}

	/**
	 * Sends the caller's body as is and, on 200, reads the group id back out of that same body to
	 * refresh the group. If the body has no id, the parse throws, the refresh is skipped and the
	 * returned status stays the server's 200; otherwise it is getGroup's status.
	 */
	public static Object[] addMembers(String token, String did, String body, Context ctx, int type) {
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamAddMembersUrl : DomainPreference.massAddMembersUrl, body, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				JSONObject jo = new JSONObject(body);
				String groupId = jo.getString("id");
				httpResp = getGroup(token, did, groupId, ctx, type);
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
		}
		return new Object[] { null, httpResp[1] };
	}

	/**
	 * Same flow as addMembers, with the remove-members URL.
	 */
	public static Object[] removeMembers(String token, String did, String body, Context ctx, int type) {
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamRemoveMembersUrl : DomainPreference.massRemoveMembersUrl, body, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				JSONObject jo = new JSONObject(body);
				String groupId = jo.getString("id");
				httpResp = getGroup(token, did, groupId, ctx, type);
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
		}
		return new Object[] { null, httpResp[1] };
	}

	/**
	 * Same flow as addMembers, with the replace-members URL.
	 */
	public static Object[] replaceMembers(String token, String did, String body, Context ctx, int type) {
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamReplaceMembersUrl : DomainPreference.massReplaceMembersUrl, body, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				JSONObject jo = new JSONObject(body);
				String groupId = jo.getString("id");
				httpResp = getGroup(token, did, groupId, ctx, type);
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
		}
		return new Object[] { null, httpResp[1] };
	}

	/**
	 * Posts an empty body to the quit URL with the group id appended; on 200 the local group and
	 * its thread are deleted without a refresh.
	 */
	public static Object[] quitGroup(String token, String did, String groupId, Context ctx, int type) {
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamQuitUrl + groupId : DomainPreference.massQuitUrl + groupId, "", 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			EduContacts.deleteGroup(ctx, groupId, type);
			deleteThread(ctx, groupId);
		}
		return new Object[] { null, httpResp[1] };
	}

	/**
	 * Uploads the image file at avatar, cast to String, for the group whose id is read from json,
	 * rather than calling a CircleHttpUtils endpoint. Returns {remote path, 200} on upload
	 * success, {null, 504} on upload failure, and {null, 5051} when no id could be read from json.
	 */
	public static Object[] setGroupAvatar(String token, String uid, String json, Context ctx, int type, Object avatar) {
		String avatarPath = (String) avatar;
		String groupId = null;
		try {
			JSONObject jb = new JSONObject(json);
			groupId = jb.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Object[] ret = null;
		if (groupId == null) {
			Log.error("GroupHttpUtils", "setGroupAvatar groupId is null");
			ret = new Object[2];
			ret[0] = null;
			ret[1] = 5051;
		} else {
			// do upload-avatar
			RequestResult result = FileUploader.uploadToTeam(ctx, avatarPath, groupId);
			if (result.isSuccess()) {
				String path = result.getBody();
				// The local copy is named by the MD5 of the remote path the server returned, so
				// the copy can be found again from that path alone.
				String storePath = CustomDistribution.avatarDir + File.separator + MD5.stringMd5(path);
				Log.debug("GroupHttpUtils", "storeCropPhoto final path " + storePath);
				FileUtils.copyFile(avatarPath, storePath);
				// The refresh result is ignored; the method reports 200 once the upload succeeded,
				// whatever getGroup returns.
				getGroup(token, uid, groupId, ctx, type);
				ret = new Object[2];
				ret[0] = path;
				ret[1] = 200;
			} else {
				// group avatar upload failed
				ret = new Object[2];
				ret[0] = null;
				ret[1] = 504;
			}
		}
		return ret;
	}

	public static Object[] modifyGroup(String token, String did, String body, Context ctx, int type) {
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamModifyUrl : DomainPreference.massModifyUrl, body, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				JSONObject jo = new JSONObject(body);
				String groupId = jo.getString("id");
				// The CallerInfo entry keyed by the group id is cleared before the group is
				// re-fetched; the returned status is getGroup's unless the body's id can't be
				// read.
				CallerInfo.clearCallerInfo(ctx, groupId);
				httpResp = getGroup(token, did, groupId, ctx, type);
			} catch (Exception e) {
				Log.warn("GroupHttpUtils", "JSON error", e.fillInStackTrace());
			}
		}
		return new Object[] { null, httpResp[1] };
	}

	public static Object[] getGroupMembers(String token, String did, String groupId, Context ctx, int type) {
		List<GroupMember> gml = null;
		// Unlike getGroup, the group id goes as the request body, not appended to the URL. The
		// payload is the parsed member list, or null on non-200 or a parse error, in which case
		// the status slot can still read 200.
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamMembersUrl : DomainPreference.massMembersUrl, groupId, 10 * 1000);
		if ((Integer) httpResp[1] == 200) {
			try {
				gml = JsonHelper.parseType((String) httpResp[0], new TypeToken<List<GroupMember>>() {}.getType());
			} catch (Exception e) {
				Log.error("GroupHttpUtils", "get getGroupMembers cause " + e.toString());
			}
		}
		return new Object[] { gml, httpResp[1] };
	}

	public static Object[] getGroupList(String token, String did, String body, Context ctx, int type) {
		List<Group> groupList = null;
		Object[] httpResp = CircleHttpUtils.requestJson(token, did, EduContacts.isGroupType(type) ? DomainPreference.teamListUrl : DomainPreference.massListUrl, body, 10 * 1000);
		// The group head refresh runs before the status is checked, so it happens even when the
		// request fails. On 200 the parsed list is written to EduContacts; if parsing throws, the
		// payload is null with status 200, while if only the store update throws, the parsed list
		// is still returned.
		EduContacts.updateGroupHead(ctx, type);
		if ((Integer) httpResp[1] == 200) {
			try {
				groupList = JsonHelper.parseType((String) httpResp[0], new TypeToken<List<Group>>() {}.getType());
				EduContacts.updateGroups(ctx, groupList, type);
			} catch (Exception e) {
				Log.error("GroupHttpUtils", "get getGroupListfailed cause " + e.toString());
			}
		}
		return new Object[] { groupList, httpResp[1] };
	}

	/**
	 * Fetches one group by appending its id to the get URL, retrying up to five times. After a 200
	 * the reply is parsed into a Group and stored through a new EduContacts; the result is {group,
	 * status of the last attempt}, with group null when every attempt failed.
	 */
	public static Object[] getGroup(String token, String did, String groupId, Context ctx, int type) {
		Object[] groupHttpResp = null;
		boolean success = false;
		int count = 0;
		String url = EduContacts.isGroupType(type) ? DomainPreference.teamGetUrl : DomainPreference.massGetUrl;
		// Each failed attempt, the fifth included, is followed by a one-second sleep: five
		// failures cost five requests and five seconds of sleep before returning.
		do {
			count++;
			groupHttpResp = CircleHttpUtils.requestJson(token, did, url + groupId, "", 10 * 1000);
			success = (Integer) groupHttpResp[1] == 200 ? true : false;
			Log.debug("GroupHttpUtils", "getGroup count:" + count + " success:" + success);
			if (!success) {
				try {
					// An interrupted sleep is logged and the loop carries on with the next
					// attempt.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.debug("GroupHttpUtils", "getGroup sleep interrupted");
				}
			}
		} while (count < 5 && !success);

		Group group = null;
		if (success) {
			String responseTxt = (String) groupHttpResp[0];
			group = JsonHelper.parseObject(responseTxt, Group.class);
			EduContacts contacts = new EduContacts(ctx);
			contacts.updateGroup(group, type);
		}
		return new Object[] { group, groupHttpResp[1] };
	}

	/* delete thread table which match the group id */
	private static void deleteThread(Context ctx, String groupId) {
		// Returns quietly for a null context or an empty id, since no thread URI can be built;
		// delete errors are logged, not thrown, so callers' group cleanup does not fail here.
		if (ctx == null) {
			return;
		}
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		Uri.Builder uri = SipMessage.THREAD_ID_URI_BASE.buildUpon();
		// appendEncodedPath adds the id as given, without percent-encoding it, so the id must
		// already be a valid path segment.
		uri.appendEncodedPath(groupId);
		try {
			int row = ctx.getContentResolver().delete(uri.build(), null, null);
			Log.debug("GroupHttpUtils", "delete thread: " + row + " that groupId= " + groupId);
		} catch (Exception e) {
			Log.error("GroupHttpUtils", "", e);
		}
	}
}
