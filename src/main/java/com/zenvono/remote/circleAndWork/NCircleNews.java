/*
 * Static JSON parsers for circle data, each delegating to JsonHelper. Single objects are parsed by
 * class, while the list parsers pass a Type taken from the TypeToken subclasses NCircleNews$1 to
 * NCircleNews$3, because a class literal cannot carry a list's element type.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.JsonHelper;

import java.lang.reflect.Type;
import java.util.List;

public class NCircleNews {

	public static NCircleNews$Response parseResponse(final String string) {
		return JsonHelper.parseObject(string,
				NCircleNews$Response.class);
	}

	public static List<String> parseStringList(final String string) {

		final Type type = new NCircleNews$1().getType();

		return JsonHelper.parseType(string, type);
	}

	public static List<NCircleNews$Response> parseResponseList(
			final String string) {

		final Type type = new NCircleNews$2().getType();

		return JsonHelper.parseType(string, type);
	}

	public static List<NCircleNews$Comments> parseCommentsList(
			final String string) {

		final Type type = new NCircleNews$3().getType();

		return JsonHelper.parseType(string, type);
	}

	public static NCircleNews$File parseFile(final String string) {

		return JsonHelper.parseObject(string, NCircleNews$File.class);
	}
}
