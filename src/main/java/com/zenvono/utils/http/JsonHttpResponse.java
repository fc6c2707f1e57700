package com.zenvono.utils.http;

import java.net.HttpURLConnection;

/**
 * Result of a blocking request. statusCode is -1, 5052 or 5053 when no HTTP response arrived.
 */
public class JsonHttpResponse {
    /** HTTP Code */
    public int statusCode;
    /** 原始 Json 字符串 */
    public String json;

    /**
     * Http 请求正常返回
     * 不构成任何特定语义
     * @return http_status_code==200
     */
    public boolean isSuccess() {
        return HttpURLConnection.HTTP_OK == statusCode;
    }
}
