/*
 * Adds, removes and refreshes friends on the server and mirrors each change in the local contacts
 * table. An add sends the usernames, then calls showFriend for each name not yet stored.
 * showFriend fetches that user's profile and inserts or updates one contact row. A remove deletes
 * the matching rows. Each path that changes local data bumps the EduContacts version counters.
 */
package com.zenvono.remote.friend;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenvono.api.EduContacts;
import com.zenvono.db.TableBase;
import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class Friend {

    /**
     * Relative endpoint paths. showFriendPoint ends in a slash because a username is appended to
     * its URL.
     */
    public final static AccessPoint listPoint = new AccessPoint("friend3/list", true);
    public final static AccessPoint addPoint = new AccessPoint("friend3/add", false);
    public final static AccessPoint removePoint = new AccessPoint("friend3/remove", false);
    public final static AccessPoint showFriendPoint = new AccessPoint("users3/showFriend/");

    public static void addFriend(final Context context, String usernmae, ProcessNotifyInterface pni) {
        // A null context or an empty name is ignored without any request or callback.
        if (context != null && !TextUtils.isEmpty(usernmae)) {
            final FriendAdd.Request request = new FriendAdd.Request();
            // The single name is wrapped as a one-element array, because the batch overload and
            // the server expect usernames as an array.
            request.usernames = new String[1];
            request.usernames[0] = usernmae;
            addFriend(context, request, pni);
        }
    }

    public static void addFriend(final Context context, final FriendAdd.Request request, final ProcessNotifyInterface pni) {
        // The request object is serialized to JSON and sent. Local changes happen only in
        // onSuccess, so a failed call leaves the contacts table as it was.
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, addPoint, JsonHelper.toJson(request), new AsyncProcessInterface() {

            @Override
            public boolean onSuccess(String responseString) {
                // The request is re-checked for null or empty usernames, since the batch overload
                // can be called directly with any request.
                if (request != null && request.usernames != null && request.usernames.length > 0) {
                    for (String username : request.usernames) {
                        // Names already stored as friends are skipped, so only new names trigger a
                        // profile fetch. For request ["a","b"] where "a" is already a friend,
                        // showFriend runs only for "b".
                        if (!EduContacts.isMyFriend(context, username)) {
                            Friend.showFriend(context, username, pni);
                        }
                    }
                    // increaseVersion is called here, but increaseLocalVersion is not; showFriend
                    // calls the latter once it has written a row.
                    EduContacts.increaseVersion(context);
                }
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String responseString) {
            }
        }, pni);
    }

    public static void removeFriend(final Context context, String usernmae, ProcessNotifyInterface pni) {
        if (context != null && !TextUtils.isEmpty(usernmae)) {
            // Same guard as in addFriend: a null context or an empty name sends nothing.
            final FriendRemove.Request request = new FriendRemove.Request();
            request.usernames = new String[1];
            request.usernames[0] = usernmae;
            removeFriend(context, request, pni);
        }
    }

    public static void removeFriend(final Context context, final FriendRemove.Request request, final ProcessNotifyInterface pni) {
        // Only the server call is made up front. Local rows are deleted in onSuccess, once the
        // server has accepted the removal.
        JsonHttpClient.getInstance().getAsyncByAccessPoint(context, removePoint, JsonHelper.toJson(request), new AsyncProcessInterface() {

            @Override
            public boolean onSuccess(String responseString) {
                if (request != null && request.usernames != null && request.usernames.length > 0) {
                    TableBase proxy = EduContacts.getProxy();
                    for (String username : request.usernames) {
                        // Deletes every row whose group_type is 3 and whose data1 holds the
                        // username, so duplicate rows for one name are all removed.
                        proxy.delete(context, "group_type=? AND data1=?", new String[] {
                                String.valueOf(3), username
                        });
                    }
                    // Both counters are raised here, because the local table changed as well as
                    // the server list.
                    EduContacts.increaseVersion(context);
                    EduContacts.increaseLocalVersion(context);
                }
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String responseString) {
            }
        }, pni);
    }

    public static void showFriend(final Context context, final String username, ProcessNotifyInterface pni) {
        // The username is appended to the URL without encoding, unlike Join.findClasses.
        JsonHttpClient.getInstance().getAsync(context, showFriendPoint.getUrl() + username, null, new AsyncProcessInterface() {

            @Override
            public boolean onSuccess(String responseString) {
                // If parsing yields null, nothing is written and no version is raised.
                FriendInfo.Response response = FriendInfo.parseResponse(responseString);
                if (response != null) {
                    ContentValues cv = EduContacts.getFriendCV();
                    // Each write gets a new random _id, and rows are matched by username, not by
                    // _id.
                    cv.put("_id", HttpMessageUtils.randomInt());
                    cv.put("display_name", response.cnname);
                    cv.put("data2", response.headUrl);
                    cv.put("group_tag", response.tag);
                    cv.put("data1", response.username);
                    cv.put("group_sort_key", 3);
                    TableBase proxy = EduContacts.getProxy();
                    // Membership is checked again at reply time, so a call for a name already
                    // stored updates that row and does not add a second one.
                    if (EduContacts.isMyFriend(context, username)) {
                        proxy.update(context, cv, username);
                    } else {
                        proxy.insert(context, cv);
                    }
                    // Only the local version is raised. addFriend raises the other version itself.
                    EduContacts.increaseLocalVersion(context);
                }
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String responseString) {
            }
        }, pni);
    }
}
