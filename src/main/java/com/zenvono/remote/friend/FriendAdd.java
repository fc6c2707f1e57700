package com.zenvono.remote.friend;

import com.zenvono.utils.IGsonEntity;

/**
 * 添加好友请求<br>
 * url:/friend3/add <br>
 * 
 * <p>
 * 
 * <br>
 * Request:<br>
 * {<br>
 * "usernames"//String[]<br>(usernames,好友帐号数组)<br>
 * }<br>
 */
public class FriendAdd {

    /**
     * Sent as JSON with one entry per account. Friend.addFriend(String) sends exactly one.
     */
    public static class Request implements IGsonEntity {
        public String[] usernames;
    }
}
