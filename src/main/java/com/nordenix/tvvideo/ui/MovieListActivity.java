/*
 * Loads one movie list on a pool thread, from the device's download list through an SDK request or
 * from the VOD list through an HTTP request, chosen by the intent extra, and shows it once on the
 * UI thread. A failed request or an exception gives null, shown as a load failure; an empty list
 * gets its own message. The adapter builds one panel per movie up front, so focus changes just
 * toggle each panel's selected state, and a click plays the movie's first file.
 */
package com.nordenix.tvvideo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.BaseAdapter;
import com.nordenix.request.RequestBuilder;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.RequestSdk;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.bean.DownloadFileBean;
import com.nordenix.tvvideo.bean.DownloadTaskListBean;
import com.nordenix.tvvideo.bean.MovieBean;
import com.nordenix.tvvideo.bean.movie.VodListBean;
import com.nordenix.tvvideo.common.UIShowCommon;
import com.nordenix.tvvideo.config.UrlEnum;
import com.nordenix.tvvideo.ui.panel.UncoveredMovieItemPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片列表: the device's download list ("sdk", through the SDK) or the shared VOD list ("vod").
 * Focus selects a movie, a click plays its first file.
 */
public class MovieListActivity extends BaseTvActivity {
    /**
     * Any extra value other than MODE_VOD, including a missing extra, selects the download list.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_SDK = "sdk";
    public static final String MODE_VOD = "vod";

    private TextView tv_title;
    private TextView tv_empty;
    private ListView lv_movies;
    private ProgressBar pb_loading;
    private MovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        tv_title = findViewById(R.id.tv_title);
        tv_empty = findViewById(R.id.tv_empty);
        lv_movies = findViewById(R.id.lv_movies);
        pb_loading = findViewById(R.id.pb_loading);
        adapter = new MovieAdapter();
        lv_movies.setAdapter(adapter);
        lv_movies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Focus moving with the remote highlights the focused movie's panel.
                adapter.select(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 matches no index, so every panel loses its highlight.
                adapter.select(-1);
            }
        });
        lv_movies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click also selects, so the highlight follows a touch or click that did not
                // move focus first.
                adapter.select(position);
                play(adapter.getItem(position));
            }
        });
        tv_title.setText(isVodMode() ? "共享影片" : "我的影片");
        load();
    }

    private boolean isVodMode() {
        return MODE_VOD.equals(getIntent().getStringExtra(EXTRA_MODE));
    }

    private void load() {
        pb_loading.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        // The mode is read on the UI thread before the worker starts.
        final boolean vod = isVodMode();
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // Stays null when the load throws, which showMovies reports as a failure.
                List<MovieBean> movies = null;
                try {
                    movies = vod ? loadVodList() : loadDownloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<MovieBean> result = movies;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped when the activity is already finishing.
                        if (!isFinishing()) {
                            showMovies(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * null when the request failed
     */
    private List<MovieBean> loadDownloadList() {
        RequestSdkData requestData = RequestBuilder.build(UrlEnum.SDK_downloadList);
        ResponseSdk response = new RequestSdk(requestData).sync();
        Object bean = response.getBaseBean();
        // Both a successful response and a bean of the expected type are needed; anything else
        // returns null.
        if (response.isOk() && bean instanceof DownloadTaskListBean) {
            return ((DownloadTaskListBean) bean).getList();
        }
        return null;
    }

    private List<MovieBean> loadVodList() {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_GetVODList);
        ResponseHttp response = new RequestHttp(requestData).sync();
        Object bean = response.getBaseBean();
        // Same rule as the download list: an ok response with a VodListBean, otherwise null.
        if (response.isOk() && bean instanceof VodListBean) {
            return ((VodListBean) bean).getList();
        }
        return null;
    }

    private void showMovies(List<MovieBean> movies) {
        pb_loading.setVisibility(View.GONE);
        // null and empty are told apart: null means the request failed, empty means no movies.
        if (movies == null) {
            tv_empty.setText("加载失败，请返回重试");
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        if (movies.isEmpty()) {
            tv_empty.setText("暂无影片");
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        tv_empty.setVisibility(View.GONE);
        adapter.setData(movies);
        lv_movies.requestFocus();
        lv_movies.setSelection(0);
    }

    private void play(MovieBean movieBean) {
        // Only the first of the movie's files is played.
        DownloadFileBean file = movieBean.getFiles().get(0);
        UIShowCommon.videoPlayAlert(this, file.getFid(), file.getLocalPath(), file.getName());
    }

    /**
     * One UncoveredMovieItemPanel per movie.
     */
    private class MovieAdapter extends BaseAdapter<MovieBean> {
        /**
         * Parallel to list: panels.get(i) shows list item i.
         */
        private List<UncoveredMovieItemPanel> panels = new ArrayList<>();

        MovieAdapter() {
            super(MovieListActivity.this, null);
        }

        void setData(List<MovieBean> movies) {
            list = movies;
            // A fresh panel list per call, with every panel unselected, so old highlights don't
            // carry over.
            panels = new ArrayList<>();
            for (MovieBean movieBean : movies) {
                UncoveredMovieItemPanel panel = new UncoveredMovieItemPanel(MovieListActivity.this);
                panel.setData(movieBean);
                panel.setSelect(false);
                panels.add(panel);
            }
            notifyDataSetChanged();
        }

        void select(int position) {
            // Exactly the panel at position is selected: select(2) with four panels selects panel
            // 2 and clears 0, 1 and 3.
            for (int i = 0; i < panels.size(); i++) {
                panels.get(i).setSelect(i == position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each position returns its own prebuilt panel view, so a
            // panel's selected state stays with its movie.
            return panels.get(position).getContentView();
        }
    }
}
