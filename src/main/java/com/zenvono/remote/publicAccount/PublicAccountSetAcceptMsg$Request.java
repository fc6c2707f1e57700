/*
 * Gson entity pairing an spcode with the acceptMsg flag to send.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.IGsonEntity;

public class PublicAccountSetAcceptMsg$Request implements IGsonEntity {
    public String spcode;
    public boolean acceptMsg;
}
