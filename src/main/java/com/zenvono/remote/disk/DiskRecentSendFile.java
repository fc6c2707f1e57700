/*
 * Parses a JSON string into a single DiskRecentSendFile$Response carrying one url.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

public class DiskRecentSendFile {
    public static DiskRecentSendFile$Response parseSendFile(String json) {
        return JsonHelper.parseObject(json, DiskRecentSendFile$Response.class);
    }
}
