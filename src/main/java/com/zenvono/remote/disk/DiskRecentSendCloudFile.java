/*
 * Parses a JSON string into a single DiskRecentSendCloudFile$Response with its url list.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.JsonHelper;

public class DiskRecentSendCloudFile {
    public static DiskRecentSendCloudFile$Response parseSendCloudFile(String json) {
        return JsonHelper.parseObject(json, DiskRecentSendCloudFile$Response.class);
    }
}
