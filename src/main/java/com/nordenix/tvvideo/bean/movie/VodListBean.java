package com.nordenix.tvvideo.bean.movie;

import com.nordenix.tvvideo.bean.DownloadTaskListBean;

/**
 * 共享影片 (user/FilmOnDemand): {"list":[movie...]}, the same shape as the device's download list.
 */
public class VodListBean extends DownloadTaskListBean {
}
