/*
 * Parses the profile reply used by Friend.showFriend into a Response whose four string fields
 * become the contact's name, username, avatar URL and group tag.
 */
package com.zenvono.remote.friend;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class FriendInfo {

    /**
     * 显示好友信息请求<br>
     * url:/users3/showFriend/{username}	<br>
     *  
     * <p>
     * 
     * {<br>
     * "cnname"//String      (cnname,好友名称)<br>
     * "username"//String      (username,好友账号)<br>
     * "headUrl"//String               (headUrl,头像地址)<br>
     * "tag"//String           (tag,自定义好友组) <br>
     * }<br>
     */
    public FriendInfo() {
    }

    public static Response parseResponse(String jsonString) {
        Response ret = null;

        // The JSON is mapped by field name, so each key in the reply must match a Response field
        // exactly, including case.
        ret = JsonHelper.parseObject(jsonString, Response.class);

        return ret;
    }

    public class Response implements IGsonEntity {
        public String cnname;
        public String username;
        public String headUrl;
        /**
         * tag is written to the group_tag column by Friend.showFriend.
         */
        public String tag;
    }
}
