/*
 * Parses an update-check reply into version code and name, size, description, URL and a force
 * flag.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONObject;

public class CheckUpdateBean extends BaseBean {
    private int version_code;
    private String version_name;
    private String size;
    private String desc;
    private String url;
    private boolean force;

    @Override
    public void parseJson(String jsonStr) {
        // version_code 0 (or absent) means there is no newer version.
        JSONObject jsonObject = getJsonObject(jsonStr);
        // The opt getters do not throw on missing keys: an absent number becomes 0 and an absent
        // string becomes empty.
        version_code = jsonObject.optInt("version_code");
        version_name = jsonObject.optString("version_name");
        size = jsonObject.optString("size");
        desc = jsonObject.optString("desc");
        url = jsonObject.optString("url");
        // Only a force value of 1 counts; 0, 2 or a missing key leave force false.
        force = jsonObject.optInt("force") == 1;
    }

    public int getVersionCode() {
        return version_code;
    }

    public String getVersionName() {
        return version_name;
    }

    public String getSize() {
        return size;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
