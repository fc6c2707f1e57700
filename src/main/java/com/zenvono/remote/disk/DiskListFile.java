/*
 * Parses JSON into a list of DiskListFile$Response, passing the generic type captured by the
 * TypeToken.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

import java.util.List;

public class DiskListFile {
    public static List<DiskListFile$Response> parseFileList(String json) {
        return JsonHelper.parseType(json, new DiskListFile$1().getType());
    }
}
