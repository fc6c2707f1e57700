package com.zenvono.remote.friend;

import com.zenvono.utils.IGsonEntity;

/**
 * 删除好友请求<br>
 * url:/friend3/remove <br>
 * 
 * <p>
 * 
 * <br>
 * Request:<br>
 * {<br>
 * "usernames"//String[]<br>(usernames,好友帐号数组)<br>
 * }<br>
 */
public class FriendRemove {

    /**
     * After success, Friend.removeFriend deletes each listed name locally.
     */
    public static class Request implements IGsonEntity {
        public String[] usernames;
    }
}
