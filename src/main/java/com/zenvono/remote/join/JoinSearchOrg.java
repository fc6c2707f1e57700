/*
 * Builds the organisation keyword search request and parses its JSON array reply. Each result
 * exposes its name as the display text through ISearchResult and has no description.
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
 * 搜索机构关键字<br>
 * url:/join3/searchOrg	<br>
 * 
 * <p>
 * 
 * Request:</br> 
 * {</br>
 * "name"//String （name,机构名称）</br>
 * }
 * <p>
 * Response:</br>
 * [{</br>
 * "code"//String（code）</br>
 * "name"//String（name,机构名称）</br>
 * }]</br>
 */
public class JoinSearchOrg {
    public static List<Response> parseList(String jsonString) {
        // The TypeToken keeps the element type, so the array is read into Response objects.
        List<Response> list = JsonHelper.parseType(jsonString,
                new TypeToken<ArrayList<Response>>() {
                }.getType());
        return list;
    }

    public static class Request implements IGsonEntity {
        /**
         * Serialized as {"name": ...}; Join.searchOrg sends it as the request body.
         */
        public String name;
    }

    public static class Response implements ISearchResult, IGsonEntity {
        public String code;
        /**
         * code is kept from the reply but is not shown by the ISearchResult methods.
         */
        public String name;
        
        @Override
        public String getDisplayName(Context context) {
            return name;
        }
        
        @Override
        public String getDescription(Context context) {
            // Always null, since the reply carries only code and name. Anything that displays
            // results must allow for a null description.
            return null;
        }
    }
}
