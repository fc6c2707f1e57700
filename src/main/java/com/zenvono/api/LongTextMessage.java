/*
 * Pairs a long text with a url; parseJsonString builds one from JSON through JsonHelper.
 */
package com.zenvono.api;

import android.text.TextUtils;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class LongTextMessage implements IGsonEntity {

    public String url;
    public String text;

    /**
     * Leaves both fields null, which isValidLongTextMessage rejects.
     */
    public LongTextMessage() {
    }

    public LongTextMessage(String url) {
        this.url = url;
    }

    public LongTextMessage(String text, String url) {
        this.text = text;
        this.url = url;
    }

    /**
     * Both url and text must be non-null and non-empty.
     */
    public boolean isValidLongTextMessage() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(text);
    }

    public static LongTextMessage parseJsonString(String jsonStr) {
        return JsonHelper.parseObject(jsonStr, LongTextMessage.class);
    }

}
