/*
 * Gson entity holding a single sid string read from a reply.
 */
package com.zenvono.remote.passport;

import com.zenvono.utils.IGsonEntity;

public class Login$Response implements IGsonEntity {
    public String sid;
}
