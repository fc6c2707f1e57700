/*
 * Holds one feed entry: its NewsType and either ready data or a JSON string with a parser that
 * NewsView uses to fill data on first display.
 */
package com.zenvono.ui.near.newsmodel;

import com.zenvono.utils.IGsonEntity;

public class News<IData> implements IGsonEntity {
	
	public IData data;
	protected String json;
	protected NewsType type;
	protected IJsonParser<IData> parser;
	/**
	 * Zero or less means the view falls back to its own getLayoutResId.
	 */
	protected int layout = 0;
	
	public News(NewsType type, IData data) {
		this.data = data;
		this.type = type;
	}
	
	public News(NewsType type, IData data, int layout) {
		this.data = data;
		this.type = type;
		this.layout = layout;
	}
	
	/**
	 * data stays null here until NewsView.createView runs the parser.
	 */
	public News(NewsType type, String json, IJsonParser<IData> parser) {
		this.type = type;
		this.json = json;
		this.parser = parser;
	}
	
	public News(NewsType type, String json, IJsonParser<IData> parser, int layout) {
		this.type = type;
		this.json = json;
		this.parser = parser;
		this.layout = layout;
	}

	@Override
	public String toString() {
		return "type:"+type+" data:"+data;
	}
}
