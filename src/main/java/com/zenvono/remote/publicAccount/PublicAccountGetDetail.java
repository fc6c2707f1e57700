/*
 * Parses a detail reply through JsonHelper; PublicAccount$1 treats a null result as failure.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.JsonHelper;

public class PublicAccountGetDetail {
    public static PublicAccountGetDetail$Response parse(String content) {
        return JsonHelper.parseObject(content, PublicAccountGetDetail$Response.class);
    }
}
