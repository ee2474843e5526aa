/*
 * Reply to a pushed call: status flag, code, message, detail and payload, which YHGson serializes
 * from these public fields.
 */
package com.nordenix.request.sdk;

import com.nordenix.library.gson.YHGson;

/**
 * SDK推送请求的回复
 */
public class OnCallResponse {
    public boolean ok;
    public int code;
    public String msg;
    public String detail;
    public Object data;

    public OnCallResponse(boolean ok, int code, String msg, String detail, Object data) {
        this.ok = ok;
        this.code = code;
        this.msg = msg;
        this.detail = detail;
        this.data = data;
    }

    public String toJson() {
        return new YHGson().toJson(this);
    }
}
