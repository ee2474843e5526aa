/*
 * Ordered key-value parameters; the output keeps insertion order because LinkedHashMap iterates in
 * that order.
 */
package com.nordenix.request.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值对参数，toParamString为 k=v&k2=v2 （URL编码）
 */
public class RequestParamMap extends LinkedHashMap<String, Object> implements IRequestParam {

    public static RequestParamMap create() {
        return new RequestParamMap();
    }

    /**
     * Returns this so calls can be chained.
     */
    public RequestParamMap add(String key, Object value) {
        put(key, value);
        return this;
    }

    @Override
    public String toParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Example: key "a b" with value "x&y" gives a+b=x%26y, since URLEncoder turns spaces
            // into + and & into %26.
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String encode(Object value) {
        // A null value encodes as empty, so key k with a null value gives k=.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.toString();
        }
    }
}
