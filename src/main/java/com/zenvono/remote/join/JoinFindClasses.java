/*
 * Parses the class-search reply for an organisation into Response rows. Each row shows the class
 * name as its title and the head teacher as its description through ISearchResult.
 */
package com.zenvono.remote.join;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索机构班级列表<br>
 * url:/join3/findClasses/{name}	<br>
 * 
 * <p>
 * 
 * [{</br>
 * "name"//String（name,班级名称）</br>
 * "code"//String（code,班级邀请码）</br>
 * "leader"//String（leader,班主任）</br>
 * "username"//String（username,身份标识）</br>
 * }]</br>
 */
public class JoinFindClasses {
    public static List<Response> parseList(String jsonString) {
        // The TypeToken captures ArrayList<Response> so each JSON element becomes a Response.
        List<Response> list = JsonHelper.parseType(jsonString,
                new TypeToken<ArrayList<Response>>() {
                }.getType());
        return list;
    }

    public class Response implements ISearchResult, IGsonEntity {
        /**
         * code is the class invite code from the reply and is not shown by either ISearchResult
         * method.
         */
        public String code;
        public String name;
        public String leader;
        public String username;
        
        @Override
        public String getDisplayName(Context context) {
            return name;
        }
        @Override
        public String getDescription(Context context) {
            return leader;
        }
    }
}
