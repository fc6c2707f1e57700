/*
 * Gives the shape of the untreated-count reply and parses it. Each field is a counter read
 * directly from the JSON.
 */
package com.zenvono.remote.flow;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.io.Serializable;

public class UntreatedCount {

    public static Response parseResponse(String jsonString) {
        Response ret = null;
       
        // Parsing is passed straight to JsonHelper.parseObject, and its result, whatever it is,
        // comes back unchanged.
        ret = JsonHelper.parseObject(jsonString, Response.class);
      
        return ret;
    }

    public static class Request implements IGsonEntity {
       
    }

    public static class Response implements IGsonEntity, Serializable {
        public int approve;   //审批 
        public int log;  // 流转
        public int cmd; //命令发布
        /**
         * all is read from the reply as sent. It is not computed here from approve, log and cmd.
         */
        public int all; //总共
    }
    
}
