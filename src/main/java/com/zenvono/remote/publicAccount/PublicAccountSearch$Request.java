/*
 * Gson entity carrying the name to search for.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.IGsonEntity;

public class PublicAccountSearch$Request implements IGsonEntity {
    public String name;
}
