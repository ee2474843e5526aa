package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONObject;

public class UserInfoDetail extends BaseBean {
    private String appuid;
    private String name;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        appuid = jsonObject.optString("appuid");
        name = jsonObject.optString("name");
    }

    public String getAppuid() {
        return appuid;
    }

    public String getName() {
        return name;
    }
}
