/*
 * Persists one expression pack per row and adapts it to the search-result display interface.
 * Fields marked @JSON are filled when the server list is deserialized. The tag is derived lazily
 * from url when unset, and compareTo orders packs by that tag.
 */
package com.zenvono.db.droidparts.tables;

import android.content.Context;

import com.zenvono.ui.classes.ISearchResultWithIconProgressActions;

import java.io.File;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table
public class Expression extends Entity implements
		ISearchResultWithIconProgressActions, Comparable {

	@JSON
	@Column(name = "pkname")
	public String pkname;

	@Column(name = "pkdesc", nullable = true)
	public String desc;

	@Column(name = "downloaded")
	public boolean downloaded;

	@Column(name = "tag")
	public String tag;

	@Column(name = "timestamp")
	public long timestamp;

	@Column(name = "current_username")
	public String currentUsername;

	@JSON
	@Column(name = "url")
	public String url;

	@Override
	public String getProgressIconUrl() {
		// Icon address is the pack url followed by "_data/index".
		return url + "_data/index";
	}

	@Override
	public String getProgressText(Context ctx) {
		return ctx.getString(com.zenvono.R.string.expression_used);
	}

	@Override
	public String getDisplayName(Context ctx) {
		return pkname;
	}

	@Override
	public String getDescription(Context mContext) {
		return null;
	}

	public String getIndexPath() {
		return ExpressionEM.getInstance().getExpressionDir(getTag())
				+ File.separator + "index";
	}

	/**
	 * Caches the last path segment of url into tag. For example, "a/b/abc" gives "abc", a url with
	 * no slash gives the whole string, and a null url gives "".
	 */
	public String getTag() {
		if (tag == null) {
			tag = (url == null) ? "" : url
					.substring(url.lastIndexOf("/") + 1);
		}
		return tag;
	}

	@Override
	public int compareTo(Object another) {

		return compareByTag((Expression) another);
	}

	@Override
	public String toString() {
		return "name:" + pkname + " tag:" + tag + " installed:" + downloaded
				+ " url:" + url;
	}

	/**
	 * The same object compares as 0, and a null argument sorts before this one (returns 1).
	 */
	public int compareByTag(Expression another) {

		if (this == another)
			return 0;
		String tag1 = getTag();

		if (tag1 == null)
			return -1;

		if (another == null)
			return 1;

		return tag1.compareTo(another.getTag());
	}

}
