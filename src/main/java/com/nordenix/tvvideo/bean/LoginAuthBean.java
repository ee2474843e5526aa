package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

public class LoginAuthBean extends BaseBean {
    private String sid;

    @Override
    public void parseJson(String jsonStr) {
        sid = getJsonObject(jsonStr).optString("sid");
    }

    public String getSid() {
        return sid;
    }
}
