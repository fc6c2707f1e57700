/*
 * Parses a JSON array of share entries (username, display name, head URL and time) into a typed
 * list. A Gson TypeToken makes the elements Response objects.
 */
package com.zenvono.remote.disk;

import com.google.gson.reflect.TypeToken;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class DiskFileShareFileInfo {
	public class Response implements IGsonEntity {
		public String username;

		public String displayName;

		public String headUrl;

		public long time;
	}

	public static List<Response> parseFileInfoList(String json) {
		return (List<Response>) JsonHelper.parseType(
				json,
				new TypeToken<ArrayList<Response>>() {
				}.getType());
	}
}
