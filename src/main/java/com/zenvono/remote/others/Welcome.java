/*
 * Parses a welcome reply into Welcome$Response through JsonHelper; Ad$1 ignores a null result.
 */
package com.zenvono.remote.others;

import com.zenvono.utils.JsonHelper;

public class Welcome {
    public static Welcome$Response parse(String content) {
        return JsonHelper.parseObject(content, Welcome$Response.class);
    }
}
