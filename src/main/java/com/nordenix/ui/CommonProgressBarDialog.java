package com.nordenix.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.framework.R;

/**
 * An alert dialog whose content is a title, a horizontal progress bar and the percentage. Call
 * initContentView() from the OnCreateView hook; title and progress set earlier are applied then.
 */
public class CommonProgressBarDialog extends CommonAlertDialog {
    private TextView tv_progress_title;
    private ProgressBar progress_bar;
    private TextView tv_progress;
    private String progressTitle;
    private int progress;

    public CommonProgressBarDialog() {
        super();
    }

    public CommonProgressBarDialog(Context context) {
        super(context, "", R.layout.common_progress_bar_dialog);
    }

    public void initContentView() {
        tv_progress_title = (TextView) findViewById(R.id.tv_progress_title);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        if (progress_bar != null) {
            progress_bar.setMax(100);
        }
        setTitle(progressTitle);
        setProgress(progress);
    }

    /**
     * The title is shown above the bar (the content layout replaces the dialog's own header).
     */
    @Override
    public CommonProgressBarDialog setTitle(String title) {
        progressTitle = title;
        if (tv_progress_title != null) {
            tv_progress_title.setText(title == null ? "" : title);
            tv_progress_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * progress in percent, 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        if (progress_bar != null) {
            progress_bar.setProgress(this.progress);
        }
        if (tv_progress != null) {
            tv_progress.setText(this.progress + "%");
        }
    }
}
