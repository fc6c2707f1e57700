/*
 * Holds the data shapes for flow approval details: a request carrying a flowId and a response row
 * per approver. parseList turns a JSON array reply into a list of those rows.
 */
package com.zenvono.remote.flow;

import com.google.gson.reflect.TypeToken;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class FlowApprove {
    
    //审批详情
    
    public static List<Response> parseList(String jsonString) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Response>, so the
        // parser builds Response objects for each element instead of generic maps.
        List<Response> list = JsonHelper.parseType(jsonString,
                new TypeToken<ArrayList<Response>>() {
                }.getType());
        return list;
    }

    public static class Request implements IGsonEntity {
        public String flowId;
    }

    public static class Response implements IGsonEntity {
        public String approverName;
        public String approveTime;  
        public String statusName;//状态名称
        /**
         * status is the numeric state code, and statusName is its display text.
         */
        public int status; 
    }
    
}
