/*
 * Parses the common reply envelope once in the constructor, so subclasses read fields from data
 * without null checks.
 */
package com.example.sdklibrary.bean;

import org.json.JSONObject;

/** LeLan服务器的应答 {"code":0,"message":"...","data":{...}}；无应答时code为-1 */
public class BaseBean {
    private final int code;
    private final String message;
    protected final JSONObject data;

    public BaseBean(JSONObject json) {
        // A missing code and a null reply both give -1, so callers that accept only 0 treat both
        // as failure.
        code = json == null ? -1 : json.optInt("code", -1);
        message = json == null ? "network error" : json.optString("message");
        JSONObject d = json == null ? null : json.optJSONObject("data");
        // data is never null. A missing or non-object data becomes an empty object, and optString
        // then returns empty text.
        data = d == null ? new JSONObject() : d;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
