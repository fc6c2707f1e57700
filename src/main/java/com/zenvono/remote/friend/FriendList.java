/*
 * Declares the friend-list reply shape, with friends as an untyped list of objects.
 */
package com.zenvono.remote.friend;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

/**
 * 获取好友列表<br>
 * 
 * <p>
 * 
 * {<br>
 * "friends"//List<br>(friends,好友信息列表)<br>
 * }
 */
public class FriendList {
    public FriendList() {

    }

    public class Response implements IGsonEntity {
        public List<Object> friends;
    }
}
