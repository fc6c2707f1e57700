/*
 * Gson entity holding a single boolean result flag from a reply.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.IGsonEntity;

public class PublicAccountCanCancelSubscription$Response implements IGsonEntity {
    public boolean result;
}
