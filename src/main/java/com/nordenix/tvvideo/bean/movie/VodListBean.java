package com.nordenix.tvvideo.bean.movie;

import com.nordenix.BaseBean;
import com.nordenix.tvvideo.bean.MovieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享影片 (user/FilmOnDemand): {"list":[movie...]}.
 */
public class VodListBean extends BaseBean {
    private List<MovieBean> list = new ArrayList<>();

    @Override
    public void parseJson(String jsonStr) {
        list = MovieBean.parseList(getJsonObject(jsonStr));
    }

    public List<MovieBean> getList() {
        return list;
    }
}
