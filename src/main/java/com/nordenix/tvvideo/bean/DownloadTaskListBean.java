/*
 * Parses a device download list by handing the whole JSON object to MovieBean.parseList. The
 * resulting list therefore keeps only movies that have at least one file.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备上的影片下载列表 (SDK film/downs/DownList): {"list":[movie...]}.
 */
public class DownloadTaskListBean extends BaseBean {
    private List<MovieBean> list = new ArrayList<>();

    @Override
    public void parseJson(String jsonStr) {
        list = MovieBean.parseList(getJsonObject(jsonStr));
    }

    public List<MovieBean> getList() {
        return list;
    }
}
