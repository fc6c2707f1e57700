package com.zenvono.ui.messages;

import com.zenvono.db.droidparts.tables.Expression;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.io.Serializable;

/**
 * Body of an "image/gif" message: one item of an expression pack (tag, file name, remote url) plus
 * the pack's name and description, so a receiver can open the pack's detail screen.
 */
public class ExpressionMessage implements IGsonEntity, Serializable {

	private static final long serialVersionUID = 1L;

	public String tag;
	public String name;
	public String url;
	public String pkName;
	public String pkDesc;

	public ExpressionMessage() {
	}

	/**
	 * Copies the item; the pack's name comes from the sender's expression list. pkDesc is only
	 * read, when another sender filled it.
	 */
	public ExpressionMessage(ExpressionItem item) {
		this.tag = item.tag;
		this.name = item.name;
		this.url = item.url;
		Expression pack = ExpressionEM.getInstance().findByTag(item.tag);
		if (pack != null) {
			this.pkName = pack.pkname;
		}
	}

	public static ExpressionMessage parseJsonString(String json) {
		return JsonHelper.parseObject(json, ExpressionMessage.class);
	}

	/** Whether this item's file is already stored in its pack's directory. */
	public boolean exists() {
		return ExpressionEM.getInstance().itemExists(tag, name);
	}

	/**
	 * The pack url: an item url is the pack url followed by "_data/" and the item name (see
	 * ExpressionItem).
	 */
	public String getPkUrl() {
		int index = url == null ? -1 : url.lastIndexOf("_data/");
		return index < 0 ? url : url.substring(0, index);
	}

	/** The pack's index image, laid out as Expression.getProgressIconUrl. */
	public String getPkIndexUrl() {
		return getPkUrl() + "_data/index";
	}
}
