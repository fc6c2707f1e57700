/*
 * Issues the public account requests, each asynchronously through the shared JsonHttpClient.
 * Detail, subscribe and unsubscribe append the account id or spcode to the access point URL and
 * attach a callback that keeps the local EduContacts table in step. Subscribe chains into
 * getDetail, so the new account is stored after subscribing. Search sends its request serialized
 * as JSON. Search and the can-cancel check attach no callback, so their reply goes only to the
 * notifier.
 */
package com.zenvono.remote.publicAccount;

import android.content.Context;

import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class PublicAccount {
    /**
     * Paths ending in a slash are completed by appending an id or spcode. For example, subscribe
     * with spcode abc requests subscribePoint's URL followed by abc.
     */
    final static AccessPoint getMenusPoint = new AccessPoint("publicAccount3/getMenus/", true);
    final static AccessPoint getDetailPoint = new AccessPoint("publicAccount3/getDetail/", true);
    final static AccessPoint setAcceptMsgPoint = new AccessPoint("publicAccount3/setAcceptMsg", false);
    final static AccessPoint searchPoint = new AccessPoint("publicAccount3/search", false);
    final static AccessPoint subscribePoint = new AccessPoint("publicAccount3/subscribe/", true);
    final static AccessPoint canCancelSubscriptionPoint = new AccessPoint("publicAccount3/canCancelSubscription/", true);
    final static AccessPoint unsubscribePoint = new AccessPoint("publicAccount3/unsubscribe/", true);

    public static void getDetail(final Context context, final boolean acceptMsg, final String publicAccountId, ProcessNotifyInterface notifyInterface) {
        JsonHttpClient.getInstance().getAsync(context, getDetailPoint.getUrl() + publicAccountId, null, new PublicAccount$1(acceptMsg, context, publicAccountId), notifyInterface);
    }

    public static void search(final Context context, PublicAccountSearch$Request request, ProcessNotifyInterface notifyInterface) {
        String requestEntity = JsonHelper.toJson(request);
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, searchPoint, requestEntity, null, notifyInterface);
    }

    public static void subscribe(final Context context, final String spcode, final ProcessNotifyInterface notifyInterface) {
        JsonHttpClient.getInstance().getAsync(context, subscribePoint.getUrl() + spcode, null, new PublicAccount$2(context, spcode, notifyInterface), notifyInterface);
    }

    public static void canCancelSubscription(final Context context, final String spcode, final ProcessNotifyInterface notifyInterface) {
        JsonHttpClient.getInstance().getAsync(context, canCancelSubscriptionPoint.getUrl() + spcode, null, null, notifyInterface);
    }

    public static void unsubscribe(final Context context, final String spcode, final ProcessNotifyInterface notifyInterface) {
        JsonHttpClient.getInstance().getAsync(context, unsubscribePoint.getUrl() + spcode, null, new PublicAccount$3(context, spcode), notifyInterface);
    }
}
