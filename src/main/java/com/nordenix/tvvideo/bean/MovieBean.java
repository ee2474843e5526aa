/*
 * Parses movies and lists of movies from JSON. parse builds a new file list from the files array,
 * turning each object element into a DownloadFileBean and skipping elements that are not objects.
 * parseList does the same one level up and drops any movie whose file list ends up empty.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie: {"name":s,"files":[file...]}.
 */
public class MovieBean extends BaseBean {
    private List<DownloadFileBean> files = new ArrayList<>();

    @Override
    public void parseJson(String jsonStr) {
        parse(getJsonObject(jsonStr));
    }

    public void parse(JSONObject jsonObject) {
        // A fresh list on each call, so parsing twice never appends to an earlier result; a
        // missing files array leaves the list empty.
        files = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("files");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject fileJson = array.optJSONObject(i);
                if (fileJson != null) {
                    DownloadFileBean fileBean = new DownloadFileBean();
                    fileBean.parse(fileJson);
                    files.add(fileBean);
                }
            }
        }
    }

    /**
     * 解析 {"list":[movie...]}, 没有文件的影片被略过
     */
    public static List<MovieBean> parseList(JSONObject jsonObject) {
        List<MovieBean> list = new ArrayList<>();
        // Without a list key the result is an empty list, never null.
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject movieJson = array.optJSONObject(i);
                if (movieJson != null) {
                    MovieBean movieBean = new MovieBean();
                    movieBean.parse(movieJson);
                    if (!movieBean.getFiles().isEmpty()) {
                        list.add(movieBean);
                    }
                }
            }
        }
        return list;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }
}
