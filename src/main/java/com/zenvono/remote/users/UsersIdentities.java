/*
 * Decodes a JSON array of identities and presents each one as a search result. The title is
 * derived from the numeric type, and orgName is used as the description.
 */
package com.zenvono.remote.users;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class UsersIdentities {
	/**
	 * 具体的处理实体，同时实现了两个接口 ISearchResult 和 IGsonEntity
	 *
	 */
	public class Response implements ISearchResult, IGsonEntity {
		public String displayName;
		public String orgName;
		public String ouName;
		public int type;

		public Response() { }

		@Override
		public String getDisplayName(Context context) {
			// Types 1 and 2 show only their label. Type 3 fills the specificAdmin format with
			// displayName and the deparment label, so displayName "Sales" gives specificAdmin
			// formatted with "Sales" and that label. Any other type maps to an empty title.
			return type != 3
					? mapTypeName(context, type)
					: String.format(context.getString(R.string.specificAdmin), displayName, mapTypeName(context, type));
		}

		@Override
		public String getDescription(Context context) {
			return orgName;
		}

		private String mapTypeName(Context context, int type) {
			if (type == 1) {
				return context.getString(R.string.enterprise);
			} else if (type == 2) {
				return context.getString(R.string.assistant);
			} else if (type == 3) {
				return context.getString(R.string.deparment);
			} else {
				return "";
			}
		}
	}

	static final class IdentityListType extends TypeToken<ArrayList<Response>> {};
	public static List<Response> parseIdentities(String jsonBody) {
		return JsonHelper.parseType(jsonBody, (new IdentityListType()).getType());
	}
}
