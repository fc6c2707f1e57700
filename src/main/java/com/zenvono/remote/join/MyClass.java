/*
 * Parses the list of classes the current account belongs to. Each entry has organisation and class
 * text and the class invite code.
 */
package com.zenvono.remote.join;

import com.google.gson.reflect.TypeToken;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前账号所在班级的列表<br>
 * url:/users3/classes	 <br>
 *   
 * <p>
 * 
 * [{</br>
 * "orgName"//String       (orgName,机构描述)</br>
 * "className"//String       (className,班级描述)</br>
 * "inviteCode"//String  (inviteCode,班级邀请码)</br>
 * }]</br>
 */
public class MyClass {
    public static List<Response> parseList(String jsonString) {
        // The TypeToken keeps ArrayList<Response> as the target, so every element is read into a
        // Response.
        List<Response> list = JsonHelper.parseType(jsonString,
                new TypeToken<ArrayList<Response>>() {
                }.getType());
        return list;
    }

    public class Response implements IGsonEntity {
        public String orgName;
        public String className;
        /**
         * inviteCode is the same kind of code used as classesCode in JoinClasses.
         */
        public String inviteCode;
    }
}
