/*
 * Parses JSON into a list of shared-to-me entries, passing the generic type captured by the
 * TypeToken.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

import java.util.List;

public class DiskShareToMeFileList {
    public static List<DiskShareToMeFileList$Response> parseFileList(String json) {
        return JsonHelper.parseType(json, new DiskShareToMeFileList$1().getType());
    }
}
