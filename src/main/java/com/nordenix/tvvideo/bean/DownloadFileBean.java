/*
 * Holds one file entry of a movie. MovieBean calls parse with each object of its files array;
 * parseJson does the same from a raw string through BaseBean.getJsonObject. Every field is reset
 * on each parse.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONObject;

/**
 * One file of a movie: {"fid":s,"name":s,"size":n,"local_path":s}.
 */
public class DownloadFileBean extends BaseBean {
    private String fid = "";
    private String name = "";
    private long size;
    private String local_path = "";

    @Override
    public void parseJson(String jsonStr) {
        parse(getJsonObject(jsonStr));
    }

    public void parse(JSONObject jsonObject) {
        fid = jsonObject.optString("fid");
        name = jsonObject.optString("name");
        // A missing size gives 0, and a missing string key gives an empty string.
        size = jsonObject.optLong("size");
        local_path = jsonObject.optString("local_path");
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getLocalPath() {
        return local_path;
    }
}
