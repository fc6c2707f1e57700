package com.zenvono.api;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zenvono.MyApplication;
import com.zenvono.ui.contacts.ContactTools;
import com.zenvono.utils.Log;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.utils.group.GroupHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group or a mass (a one-way send list), as the server sends it (JSON fields id, name, headUrl,
 * admin, introduction, members, readOnly) and as edu_contacts keeps it (data1, display_name,
 * data2, admin, decs, members, read_only).
 */
public class Group implements IGsonEntity {

	private String id;
	private String name;
	private String headUrl;
	private String admin;
	private String introduction;
	private List<GroupMember> members;
	private boolean readOnly;

	private Group() {
	}

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads the current row of an edu_contacts cursor; missing columns stay unset.
	 */
	public Group(Cursor c) {
		id = getString(c, "data1");
		name = getString(c, "display_name");
		headUrl = getString(c, "data2");
		admin = getString(c, "admin");
		introduction = getString(c, "decs");
		String membersJson = getString(c, "members");
		if (membersJson != null) {
			members = JsonHelper.parseType(membersJson, new TypeToken<List<GroupMember>>() {}.getType());
		}
		int index = c.getColumnIndex("read_only");
		if (index >= 0) {
			readOnly = c.getInt(index) == 1;
		}
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index >= 0 ? c.getString(index) : null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getAdmin() {
		return admin;
	}

	public String getIntroduction() {
		return introduction;
	}

	public List<GroupMember> getMembers() {
		return members;
	}

	/** The members as JSON, the form the "members" column holds. */
	public String getMembersStr() {
		return JsonHelper.toJson(members);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Asks the server to create a group of these users for the active account. Returns false, and
	 * sends nothing, without an active account; otherwise the listener is called on the main thread
	 * with {response text, status code}.
	 */
	public static boolean createGroup(List<String> userNames, GroupHttpDataHelper.OnGroupDataLoadCompleteListener listener) {
		return create(userNames, listener, EduContacts.EDU_CONTACTS_TYPE_GROUP_ITEM);
	}

	/**
	 * As createGroup, for a mass.
	 */
	public static boolean createMass(List<String> userNames, GroupHttpDataHelper.OnGroupDataLoadCompleteListener listener) {
		return create(userNames, listener, EduContacts.EDU_CONTACTS_TYPE_MASS_ITEM);
	}

	private static boolean create(List<String> userNames,
			final GroupHttpDataHelper.OnGroupDataLoadCompleteListener listener, final int type) {
		final Context context = MyApplication.getAppContext();
		if (context == null || userNames == null) {
			return false;
		}
		final SipProfile account = SipProfile.getActiveProfile(context, new String[] { "id", "username", "data" });
		if (account == null) {
			return false;
		}
		// The body the server takes for a new group or mass, as the other create calls build it:
		// a name made of the members' names, an empty introduction and the members' usernames.
		JSONObject group = new JSONObject();
		try {
			group.put("name", ContactTools.buildGroupName(userNames));
			group.put("introduction", "");
			group.put("members", new JSONArray(userNames));
		} catch (JSONException e) {
			Log.warn("Group", "JSON error", e);
		}
		final String body = group.toString();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread("Group-create") {
			@Override
			public void run() {
				final Object[] result = GroupHttpUtils.createGroup(account.username, account.data, body, context, type);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.OnGroupDataLoadComplete(type, result);
						}
					}
				});
			}
		}.start();
		return true;
	}
}
