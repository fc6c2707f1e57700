/*
 * Stores one file of an unpacked expression pack: its name, its pack tag, and a remote url made of
 * the pack url plus "_data/" plus the name. getFilePath gives the local copy inside the pack's
 * directory.
 */
package com.zenvono.db.droidparts.tables;

import java.io.File;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table
public class ExpressionItem extends Entity {

	@Column(name = "name")
	public String name;

	@Column(name = "tag")
	public String tag;

	@Column(name = "url")
	public String url;

	public ExpressionItem() {

	}

	public ExpressionItem(String pUrl, String pTag, String pName) {
		tag = pTag;
		name = pName;
		url = pUrl + "_data/" + pName;
	}

	public String getFilePath() {
		return ExpressionEM.getInstance().getExpressionDir(tag)
				+ File.separator + name;
	}
}
