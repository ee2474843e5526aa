/*
 * Parses an authorization status reply into a numeric state, token, appuid, auth and cluster id,
 * then reads the state as a scan-to-login stage: 0 waiting for a scan, 1 scanned, 2 logged in.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONObject;

public class AuthStateBean extends BaseBean {
    private int state;
    private String token;
    private String appuid;
    private String auth;
    private String clusterid;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        // Missing keys fall back to org.json defaults: 0 for state, which isWaiting then reports
        // as waiting, and an empty string for each text field; the cluster id is read from the key
        // cluster_id.
        state = jsonObject.optInt("state");
        token = jsonObject.optString("token");
        appuid = jsonObject.optString("appuid");
        auth = jsonObject.optString("auth");
        clusterid = jsonObject.optString("cluster_id");
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getAuth() {
        return auth;
    }

    public String getClusterid() {
        return clusterid;
    }

    //等待扫码
    public boolean isWaiting() {
        return state == 0;
    }

    //已经扫码
    public boolean isScaned() {
        return state == 1;
    }

    //已经登录
    public boolean isLogin() {
        return state == 2;
    }
}
