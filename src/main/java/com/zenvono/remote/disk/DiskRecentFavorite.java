/*
 * Parses a JSON string into a single DiskRecentFavorite$Response holding url strings.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

public class DiskRecentFavorite {
    public static DiskRecentFavorite$Response parseFavorite(String json) {
        return JsonHelper.parseObject(json, DiskRecentFavorite$Response.class);
    }
}
