/*
 * Parses a can-cancel reply into its response entity through JsonHelper.parseObject.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.JsonHelper;

public class PublicAccountCanCancelSubscription {
    public static PublicAccountCanCancelSubscription$Response parse(String content) {
        return JsonHelper.parseObject(content, PublicAccountCanCancelSubscription$Response.class);
    }
}
