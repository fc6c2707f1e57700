/*
 * Parses a search reply, which is a JSON array, into a list of response entities using the
 * TypeToken from PublicAccountSearch$1.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.JsonHelper;

import java.lang.reflect.Type;
import java.util.List;

public class PublicAccountSearch {
    public static List<PublicAccountSearch$Response> parse(String content) {
        Type singleType = new PublicAccountSearch$1().getType();
        return JsonHelper.parseType(content, singleType);
    }
}
