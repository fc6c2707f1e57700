/*
 * Gson entity holding a username and a key as request fields.
 */
package com.zenvono.remote.passport;

import com.zenvono.utils.IGsonEntity;

public class FindPassword$Request implements IGsonEntity {
    public String username;
    public String key;
}
