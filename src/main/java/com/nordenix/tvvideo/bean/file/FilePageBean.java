package com.nordenix.tvvideo.bean.file;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a local disk listing. start is fed back as the next page's start.
 */
public class FilePageBean {
    private List<FileBean> fileBeanList = new ArrayList<>();
    private String start = "";
    private boolean hasNext;

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public void setFileBeanList(List<FileBean> fileBeanList) {
        this.fileBeanList = fileBeanList == null ? new ArrayList<FileBean>() : fileBeanList;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start == null ? "" : start;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(long hasNext) {
        this.hasNext = hasNext != 0;
    }
}
