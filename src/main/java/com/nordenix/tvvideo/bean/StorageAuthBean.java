/*
 * Holds url and id from the StorageAuth response. Both stay null until parseJson runs, and a
 * missing key gives an empty string.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONObject;

public class StorageAuthBean extends BaseBean {
    private String url;
    private String id;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        url = jsonObject.optString("url");
        id = jsonObject.optString("id");
    }

    //二维码图片地址
    public String getUrl() {
        return url;
    }

    //验证id
    public String getId() {
        return id;
    }
}
