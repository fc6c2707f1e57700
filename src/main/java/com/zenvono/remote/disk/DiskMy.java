/*
 * Parses a JSON string into a single DiskMy$Response object.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

public class DiskMy {
    public static DiskMy$Response parseMyInfo(String json) {
        return JsonHelper.parseObject(json, DiskMy$Response.class);
    }
}
