/*
 * Holds an id and name pair and turns a JSON array of such pairs into a list through JsonHelper,
 * using a TypeToken so the element type survives erasure.
 */
package com.zenvono.ui.near;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SecurityStudyAndSales implements IGsonEntity {
	public String id;
	public String name;

	public static List<SecurityStudyAndSales> parseJson(String json) {
		Type type = new TypeToken<ArrayList<SecurityStudyAndSales>>() {
		}.getType();
		return (List<SecurityStudyAndSales>) JsonHelper.parseType(json, type);
	}

	@Override
	public String toString() {
		// For example, id "7" and name "Art" give "id:7 name:Art".
		return "id:" + id + " name:" + name;
	}
}
