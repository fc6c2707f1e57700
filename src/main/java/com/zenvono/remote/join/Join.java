/*
 * Collects the endpoints for finding and joining classes. Each method sends one request through
 * JsonHttpClient and passes a null processor, so the caller's ProcessNotifyInterface gets the raw
 * reply. The caller then parses it with the matching parseList, such as JoinSearchOrg.parseList
 * for searchOrg or MyClass.parseList for listMyClasses.
 */
package com.zenvono.remote.join;

import android.content.Context;
import android.net.Uri;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class Join {

    /**
     * These fields are package-private and static, shared by every call. Only findClassesPoint
     * ends in a slash, because an org name is appended to it.
     */
    final static AccessPoint searchOrgPoint = new AccessPoint("join3/searchOrg", false);
    final static AccessPoint findClassesPoint = new AccessPoint("join3/findClasses/", true);
    final static AccessPoint classesPoint = new AccessPoint("join3/classes", false);
    final static AccessPoint classesInvitePoint = new AccessPoint("join3/classes/invite", false);
    final static AccessPoint usersClassesPoint = new AccessPoint("users3/classes", false);

    public static void searchOrg(Context context, JoinSearchOrg.Request request, ProcessNotifyInterface pni) {
        // The request is serialized to JSON before sending. Its name field carries the search
        // keyword.
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, searchOrgPoint, JsonHelper.toJson(request), null,
                pni);
    }

    /**
     * orgName is percent-encoded and appended as the last path segment. Parse the reply with
     * JoinFindClasses.parseList.
     */
    public static void findClasses(Context context, String orgName, ProcessNotifyInterface pni) {
        JsonHttpClient.getInstance().getAsync(context, findClassesPoint.getUrl() + Uri.encode(orgName), null, null, pni);
    }

    public static void joinClasses(Context context, JoinClasses.Request request, ProcessNotifyInterface pni) {
        // The request is sent without calling isValid first, so callers must validate it
        // beforehand.
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, classesPoint, JsonHelper.toJson(request), null,
                pni);
    }

    public static void inviteToClasses(Context context, JoinClassesInvite.Request request, ProcessNotifyInterface pni) {
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, classesInvitePoint, JsonHelper.toJson(request),
                null, pni);
    }

    public static void listMyClasses(Context context, ProcessNotifyInterface pni) {
        // Sends no body, so the server must find the current account from the session.
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, usersClassesPoint, null, null, pni);
    }
}
