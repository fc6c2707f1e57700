/*
 * Converts a JSON string into a value of its type argument.
 */
package com.zenvono.ui.near.newsmodel;

public interface IJsonParser<IData> {
	public IData parse(String json);
}
