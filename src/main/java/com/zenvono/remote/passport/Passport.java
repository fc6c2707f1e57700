/*
 * Holds two shared access points. One is built from DomainPreference.passportLoginUrl with the GET
 * request type, and the other from passportFindPasswordUrl with POST.
 */
package com.zenvono.remote.passport;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.http.JsonHttpClient;

public class Passport {
    public final static AccessPoint getAccessPoint = new AccessPoint(DomainPreference.passportLoginUrl, JsonHttpClient.RequestType.GET);
    public final static AccessPoint postAccessPoint = new AccessPoint(DomainPreference.passportFindPasswordUrl, JsonHttpClient.RequestType.POST);
}
