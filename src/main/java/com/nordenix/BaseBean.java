package com.nordenix;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Base of the response beans. parseJson receives the text of the "res" object.
 */
public class BaseBean {

    public BaseBean() {
    }

    public void parseJson(String json) {
    }

    /**
     * Never null: bad or empty input gives an empty JSONObject.
     */
    protected JSONObject getJsonObject(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
