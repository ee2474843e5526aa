/*
 * Keeps one app-wide loading or hint dialog in static fields, so every caller shares the same
 * dialog and views. show reuses the open CommonDialog when the context and layout match, and
 * otherwise closes it and builds a new one. With the default layout it shows either a text hint or
 * a progress indicator. Every show increments showCount, and a timed close records that count, so
 * a close scheduled before a later show is skipped. closeLoadingDialog drops all view references.
 */
package com.nordenix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordenix.Framework;
import com.nordenix.framework.R;
import com.nordenix.util.TimerUtil;

public class LoadingDialog {
    /**
     * The single dialog shared by all callers; null means none is open, and show builds a new one
     * in that case.
     */
    private static CommonDialog commonDialog;
    /**
     * Context the current dialog was built with; a different context passed to show forces a close
     * and a rebuild.
     */
    private static Context curr_context;
    private static int default_res_id = R.layout.common_loading_dialog;
    /**
     * Layout of the current dialog; closeLoadingDialog does not reset it, so show compares each
     * request against the last layout used.
     */
    private static int curr_res_id;
    private static View contentView;
    /**
     * Looked up only for the default layout, so this and progress_loading stay null when a custom
     * layout is shown.
     */
    private static TextView loading_txt;
    private static View progress_loading;
    /**
     * Incremented by each show and never reset; timed closes compare against it to detect a show
     * made after they were scheduled.
     */
    private static int showCount;

    /**
     * Changes the text only when the default layout is active and its text view exists; returns
     * the shared dialog, which may be null.
     */
    private CommonDialog setText(String txt) {
        if (curr_res_id == default_res_id) {
            if (loading_txt != null) {
                loading_txt.setText(txt);
            }
        }
        return commonDialog;
    }

    private static View show(Context context, String text, int resId) {
        // On the first call commonDialog is still null, so the close here does nothing even though
        // the context differs.
        if (context != curr_context || resId != curr_res_id) {
            closeLoadingDialog();
        }
        curr_context = context;
        // Counted before any view work, so a pending timed close is cancelled even if building the
        // dialog throws below.
        showCount++;
        try {
            // The create branch inflates the layout and caches its views; the else branch re-shows
            // the existing dialog with the views already cached.
            if (commonDialog == null) {
                commonDialog = new CommonDialog(context);
                commonDialog.setCanceledOnTouchOutside(false);
                contentView = commonDialog.show(resId);
                curr_res_id = resId;
                if (resId == default_res_id) {
                    loading_txt = contentView.findViewById(R.id.loading_txt);
                    progress_loading = contentView.findViewById(R.id.progress_loading);
                }
            } else {
                commonDialog.show();
            }
            if (resId == default_res_id) {
                // Non-empty text hides the spinner and shows the text; empty or null text shows
                // only the spinner. The text is set only if the dialog is showing.
                if (!TextUtils.isEmpty(text)) {
                    if (commonDialog.isShowing()) {
                        loading_txt.setVisibility(View.VISIBLE);
                        loading_txt.setText(text);
                    }
                    progress_loading.setVisibility(View.GONE);
                } else {
                    progress_loading.setVisibility(View.VISIBLE);
                    loading_txt.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }


    /**
     * 显示完提示1.8s后过期
     *
     * @param context
     * @param text
     */
    public static void showHintAndAutoClose(Context context, String text) {
        show(context, text, default_res_id);
        // Example: show raises showCount to 5 and the close records 5; a showLoading within 1800
        // ms makes it 6, so the hint stays open.
        closeLoadingDialog(1800);
    }

    public static void showHintAndAutoClose(String text) {
        showHintAndAutoClose(Framework.getActivity(), text);
    }


    public static void showHintAndAutoClose(Context context, String text, final TimerUtil.CallBack callBack) {
        show(context, text, default_res_id);
        // callBack runs when the 1800 ms are up even if the close was skipped.
        closeLoadingDialog(1800, callBack);
    }

    public static void showHintAndAutoClose(String text, final TimerUtil.CallBack callBack) {
        showHintAndAutoClose(Framework.getActivity(), text, callBack);
    }

    /**
     * 显示加载
     *
     * @param context
     */
    public static void showLoading(Context context) {
        show(context, "", default_res_id);
    }

    public static void showLoading() {
        showLoading(Framework.getActivity());
    }

    /**
     * 显示加载
     *
     * @param context
     */
    public static View showLoading(Context context, int resId) {
        // Returns the root of the inflated layout so the caller can fill a custom layout; custom
        // layouts get no text or spinner handling.
        return show(context, "", resId);
    }

    public static void showLoading(Context context, final TimerUtil.CallBack callBack) {
        show(context, "", default_res_id);
        // Does not close the dialog; only runs callBack after a 300 ms delay, and a null callBack
        // is ignored.
        TimerUtil.beginTime(new TimerUtil.CallBack() {
            @Override
            public void call() {
                if (callBack != null) {
                    callBack.call();
                }
            }
        }, 300);
    }

    /**
     * 关闭对话框
     */
    public static void closeLoadingDialog() {
        try {
            // The null check turns repeated closes into no-ops; curr_res_id and showCount keep
            // their values.
            if (commonDialog != null) {
                commonDialog.close();
                commonDialog = null;
                curr_context = null;
                contentView = null;
                loading_txt = null;
                progress_loading = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 一段时间后关闭对话框
     */
    public static void closeLoadingDialog(int tm) {
        closeLoadingDialog(tm, null);
    }

    /**
     * 一段时间后关闭对话框
     */
    public static void closeLoadingDialog(int tm, final TimerUtil.CallBack callBack) {
        // Snapshot of the show count at scheduling time.
        final int count = showCount;
        TimerUtil.beginTime(new TimerUtil.CallBack() {
            @Override
            public void call() {
                // Closes only if no show happened since scheduling.
                if (count == showCount) {
                    closeLoadingDialog();
                }
                if (callBack != null) {
                    callBack.call();
                }
            }
        }, tm);
    }

}
