/*
 * Gson entity for a detail reply; PublicAccount$1 copies each field into the stored account row.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.IGsonEntity;

public class PublicAccountGetDetail$Response implements IGsonEntity {
    public String name;
    public String spcode;
    public String iconUrl;
    public boolean acceptMsg;
    public String[] admins;
}
