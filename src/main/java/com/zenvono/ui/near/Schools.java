/*
 * Represents a school record that is stored as a table row, parsed from JSON arrays, listed in
 * search results and handed to the carousel as its own image-and-link data. Because parse ignores
 * its input and returns the instance, a News built with a Schools object as its parser yields that
 * same object when the view first asks for data.
 */
package com.zenvono.ui.near;

import android.content.Context;

import com.zenvono.models.IAdapterModel;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.near.newsmodel.IJsonParser;
import com.zenvono.ui.near.newsview.Carousel;
import com.zenvono.ui.near.newsview.Carousel$IData;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

/**
 * Also implements IJsonParser and Carousel$IData, so a school can be its own parser when wrapped
 * in a News.
 */
@Table
public class Schools extends Entity implements IAdapterModel,
		ISearchResult, IJsonParser<Carousel$IData>, Carousel$IData, IGsonEntity, Serializable {

	@Column
	public String code;

	@Column
	public String name;
	/**
	 * May be null; getImages then returns null rather than an empty list.
	 */
	@Column(nullable = true)
	public String[] imgs;

	@Column(nullable = true)
	public String url;

	@Column
	public String currentUsername;
	@Column
	public float lat;
	@Column
	public float lng;

	public boolean isLocal;
	
	

	/**
	 * The anonymous TypeToken subclass keeps the ArrayList<Schools> element type after erasure, so
	 * JsonHelper can build Schools objects from the array.
	 */
	public static List<Schools> parseJsonString(String json) {
		Type type = new TypeToken<ArrayList<Schools>>(){}.getType();
		return (List<Schools>) JsonHelper.parseType(json, type);
	}

	@Override
	public List<String> getImages() {
		// Arrays.asList wraps the array as a fixed-size list view, so callers cannot add or remove
		// entries.
		return imgs == null ? null : Arrays.asList(imgs);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Carousel$IData parse(String json) {
		// Returns this for any json, even null.
		return this;
	}

	@Override
	public String toString() {
		// For example, name "Alpha" and code "A1" give "Alpha--A1".
		return name + "--" + code;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	public boolean isLocal() {
		return isLocal;
	}

	@Override
	public String getDisplayName(Context context) {
		return name;
	}

	@Override
	public String getDescription(Context context) {
		return null;
	}

}
