/*
 * A list item for a movie that shows the first file's name and formatted size. setData fills the
 * texts from a MovieBean. setSelect switches between a highlighted, slightly enlarged look with a
 * play icon and the plain look.
 */
package com.nordenix.tvvideo.ui.panel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseViewPanel;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.bean.DownloadFileBean;
import com.nordenix.tvvideo.bean.MovieBean;
import com.nordenix.util.CapacityUtils;

/**
 * 未识别电影item
 */
public class UncoveredMovieItemPanel extends BaseViewPanel {
    private TextView tv_name, tv_size;
    private ImageView iv_play;

    public UncoveredMovieItemPanel(Context context) {
        super(context);
        setContentView(R.layout.item_uncovered_movie);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_size = (TextView)findViewById(R.id.tv_size);
        iv_play = (ImageView) findViewById(R.id.iv_play);
    }

    /**
     * Only the first file is used; an empty file list makes get(0) throw.
     */
    public void setData(MovieBean movieBean) {
        DownloadFileBean downloadFileBean = movieBean.getFiles().get(0);
        tv_name.setText(downloadFileBean.getName());
        tv_size.setText(CapacityUtils.formatFileSize(movieBean.getFiles().get(0).getSize()));
    }

    /**
     * Selected: focus background, animated scale to 1.04, dark text and a visible play icon.
     * Unselected reverses each change. INVISIBLE keeps the icon's space, so the row layout does
     * not shift.
     */
    public void setSelect(boolean select) {
        if(select) {
            getContentView().setBackgroundResource(R.drawable.shape_detail_focus);
            ViewCompat.animate(getContentView()).scaleX(1.04f);
            ViewCompat.animate(getContentView()).scaleY(1.04f);
            tv_name.setTextColor(getContext().getResources().getColor(R.color.color_323232));
            iv_play.setVisibility(View.VISIBLE);
        }
        else {
            getContentView().setBackgroundResource(R.drawable.shape_normal);
            ViewCompat.animate(getContentView()).scaleX(1f);
            ViewCompat.animate(getContentView()).scaleY(1f);
            tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
            iv_play.setVisibility(View.INVISIBLE);
        }
    }
}
