/*
 * A list of values serialized as a JSON array; for example, a list holding 1 and "a" gives
 * [1,"a"].
 */
package com.nordenix.request.param;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 数组参数，toParamString为JSON数组文本
 */
public class RequestParamArray extends ArrayList<Object> implements IRequestParam {

    public static RequestParamArray create() {
        return new RequestParamArray();
    }

    @Override
    public String toParamString() {
        return new JSONArray(this).toString();
    }
}
