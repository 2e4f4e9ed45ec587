/*
 * Parses a response body once, in the constructor, into immutable fields.
 */
package com.garmetra.plugin.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端响应：{"code", "msg", "data"}，code为0表示成功
 */
public final class HttpResponse {
    public final String originalString;
    public final int code;
    public final String message;
    public final JSONObject data;

    public HttpResponse(String body) {
        originalString = body;
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            json = null;
        }
        // A non-JSON body or a missing code gives -1, so isSuccess is false. For a non-JSON body
        // the raw text becomes the message: "Bad Gateway" yields code -1 and message "Bad
        // Gateway".
        code = json == null ? -1 : json.optInt("code", -1);
        message = json == null ? body : json.optString("msg");
        JSONObject dataObject = json == null ? null : json.optJSONObject("data");
        // data is never null: a missing or non-object value becomes an empty JSONObject, so
        // callers can read from it without checks.
        data = dataObject == null ? new JSONObject() : dataObject;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    public String getOriginalString() {
        return originalString;
    }
}
