/*
 * Parses JSON into a list of share file entries, passing the generic type captured by the
 * TypeToken.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

import java.util.List;

public class DiskFileShareFileList {
    public static List<DiskFileShareFileList$Response> parseFileList(String json) {
        return JsonHelper.parseType(json, new DiskFileShareFileList$1().getType());
    }
}
