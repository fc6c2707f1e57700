/*
 * Keeps ExpressionItem rows in step with each pack's unpacked directory. replaceItems deletes the
 * tag's rows and inserts one per file found, and listByTag reads them back sorted by name. Rows
 * are keyed by tag only, not by user.
 */
package com.zenvono.db.droidparts.tables;

import android.text.TextUtils;

import com.zenvono.MyApplication;
import com.zenvono.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;

public class ExpressionItemEM extends EntityManager<ExpressionItem> {

	private static ExpressionItemEM instance;

	private ExpressionItemEM() {
		super(ExpressionItem.class, MyApplication.getInstance());
	}

	public static ExpressionItemEM getInstance() {
		if (instance == null) {
			instance = new ExpressionItemEM();
		}
		return instance;

	}

	/**
	 * Does nothing on an empty tag or url, or a missing path. The "index" file is skipped, so it
	 * never becomes an item row.
	 */
	public void replaceItems(String tag, String url, String path) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(url)
				|| !FileUtils.isFileExists(path))
			return;

		deleteByTag(tag);
		for (File item : new File(path).listFiles()) {
			String name = item.getName();
			if ("index".equals(name))
				continue;
			create(new ExpressionItem(url, tag, name));
		}
	}

	public void deleteByTag(String tag) {
		delete().where("tag", Is.EQUAL, tag).execute();
	}

	public List<ExpressionItem> listByTag(String tag) {
		return readAll(select().columns(new String[] { "name", "tag", "url" })
				.where("tag", Is.EQUAL, tag)
				.orderBy("name", true));
	}

}
