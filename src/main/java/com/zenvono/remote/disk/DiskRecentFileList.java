/*
 * Parses JSON into a list of recent-file entries, passing the generic type captured by the
 * TypeToken.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

import java.util.List;

public class DiskRecentFileList {
    public static List<DiskRecentFileList$Response> parseFileList(String json) {
        return JsonHelper.parseType(json, new DiskRecentFileList$1().getType());
    }
}
