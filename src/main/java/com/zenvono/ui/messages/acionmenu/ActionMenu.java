/*
 * Models a two-level action menu read from JSON and stores its raw JSON text through a content
 * provider. parseMenus turns the top-level "button" array into one ActionMenu per entry via
 * fromJson. fromJson adds each "sub_button" entry as a child built by fromJsonSingle, and those
 * children get no children of their own. updateMenu is separate from parsing: it replaces the
 * stored row for an id with the given text.
 */
package com.zenvono.ui.messages.acionmenu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionMenu {

	/**
	 * The provider address used by both the delete and the insert in updateMenu.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zenvono.db/action_menu");

	private String type;
	private String name;
	private String url;
	private String key;
	/**
	 * Starts empty and is never null, so callers can check its size without a null test.
	 */
	private List<ActionMenu> subMenus = new ArrayList<ActionMenu>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<ActionMenu> getSubMenus() {
		return subMenus;
	}

	public void addSubMenu(ActionMenu menu) {
		subMenus.add(menu);
	}

	/**
	 * optString and optJSONArray do not throw on missing fields; the declared JSONException comes
	 * from getJSONObject when a sub_button entry is not an object.
	 */
	public static ActionMenu fromJson(JSONObject jsonMenu) throws JSONException {
		ActionMenu menu = new ActionMenu();
		menu.setKey(jsonMenu.optString("key"));
		menu.setName(jsonMenu.optString("name"));
		menu.setType(jsonMenu.optString("type"));
		menu.setUrl(jsonMenu.optString("url"));

		// An absent or empty array leaves subMenus empty.
		JSONArray subMenus = jsonMenu.optJSONArray("sub_button");
		if (subMenus != null && subMenus.length() > 0) {
			int count = subMenus.length();
			for (int i = 0; i < count; i++) {
				menu.addSubMenu(fromJsonSingle(subMenus.getJSONObject(i)));
			}
		}
		return menu;
	}

	/**
	 * Reads the same four fields as fromJson but ignores sub_button, which caps the tree at two
	 * levels.
	 */
	public static ActionMenu fromJsonSingle(JSONObject jsonMenu) {
		ActionMenu menu = new ActionMenu();
		menu.setKey(jsonMenu.optString("key"));
		menu.setName(jsonMenu.optString("name"));
		menu.setType(jsonMenu.optString("type"));
		menu.setUrl(jsonMenu.optString("url"));

		return menu;
	}

	public static ArrayList<ActionMenu> parseMenus(String text)
			throws JSONException {
		ArrayList<ActionMenu> menus = new ArrayList<ActionMenu>();
		// Throws if text is not a JSON object or has no "button" array, so callers get an
		// exception rather than an empty list.
		JSONObject response = new JSONObject(text);
		JSONArray buttons = response.getJSONArray("button");
		int count = buttons.length();
		for (int i = 0; i < count; i++) {
			menus.add(fromJson(buttons.getJSONObject(i)));
		}
		return menus;
	}

	public static void updateMenu(Context context, String id, String menu) {
		if (context != null) {
			try {
				ContentResolver resolver = context.getContentResolver();
				// Deleting first leaves at most one row per id after an update; empty menu text
				// therefore just clears the stored row.
				resolver.delete(CONTENT_URI, "id= ?", new String[] { id });
				if (!TextUtils.isEmpty(menu)) {
					ContentValues values = new ContentValues();
					values.put("id", id);
					values.put("menu", menu);
					// Stored as the decimal string of epoch milliseconds.
					values.put("last_sync_time",
							String.valueOf(System.currentTimeMillis()));
					resolver.insert(CONTENT_URI, values);
				}
			} catch (Exception e) {
				// Any failure is only logged, so the caller cannot tell whether the row was
				// written.
				Log.e("ActionMenu", "updateMenu failed cause " + e.toString());
			}
		}
	}

}
