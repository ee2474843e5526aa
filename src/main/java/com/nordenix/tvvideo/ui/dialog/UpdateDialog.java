/*
 * Builds an update prompt on a CommonAlertDialog that shows the current version, the new version's
 * name and size, and the release notes. Pressing the upgrade button downloads the APK while a
 * progress dialog is shown, then hands the file to the installer. The constructor sets everything
 * up and show() displays the prompt; showDownloadDialog runs only from the upgrade button. When
 * forceUpdate is true, no ignore or cancel button is added, button clicks don't dismiss the prompt
 * and it is made non-cancelable, so upgrading is the only way forward. Download callbacks are
 * moved to the UI thread before they touch the progress dialog.
 */
package com.nordenix.tvvideo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.nordenix.Framework;
import com.nordenix.request.http.HttpDownload;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.common.CommonAlertDialog;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.util.ApkUtils;
import com.nordenix.util.MobileConnectUtils;

import java.io.File;

/**
 * 升级弹窗Dialog
 */
public class UpdateDialog {
    private CommonAlertDialog commonAlertDialog;
    private String apk_download_path;
    private int verCode;
    private Context context;
    private String downloadUrl;

    /**
     * 构造函数
     *
     * @param context                  上下文
     * @param verCode                  版本号
     * @param name                     版本名
     * @param content                  更新内容
     * @param size                     软件大小
     * @param downloadUrl              新版下载地址
     * @param forceUpdate              强制升级
     * @param onIgnoreClickListener    点击 “忽略”监听器
     */
    public UpdateDialog(final Context context, int verCode, final String name, final String content, final String size, String downloadUrl, final boolean forceUpdate, final View.OnClickListener onIgnoreClickListener) {
        this.context = context;
        this.verCode = verCode;
        this.downloadUrl = downloadUrl;
        // The storage root with a trailing separator, so showDownloadDialog can append the file
        // name directly.
        apk_download_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        commonAlertDialog = new CommonAlertDialog(context, "更新", R.layout.common_tv_update_dialog);
        commonAlertDialog.setDialogSize(960,750);
        // a forced update keeps its dialog when a button is clicked
        commonAlertDialog.setClickButtonDismiss(!forceUpdate);
        // The layout's views exist only after inflation, so the texts and the non-cancelable flag
        // are applied in this callback rather than here in the constructor.
        commonAlertDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                if (forceUpdate) {
                    commonAlertDialog.setCancelable(false);
                }
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_new_version = view.findViewById(R.id.tv_new_version);
                TextView tv_current_version = view.findViewById(R.id.tv_current_version);
                tv_current_version.setText("当前版本:v" + ApkUtils.getVersionName(context));
                tv_new_version.setText("新版本" + name + "，软件大小" + size);
                tv_content.setText(content);
            }
        });
        // A non-forced prompt gets "忽略" when a listener is supplied; that button runs the listener
        // and then dismisses explicitly. Without a listener it gets a plain "取消" button. A forced
        // prompt gets neither.
        if (!forceUpdate) {
            if (null != onIgnoreClickListener) {
                commonAlertDialog.addButton("忽略", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onIgnoreClickListener.onClick(v);
                        commonAlertDialog.dismiss();
                    }
                });
            } else {
                commonAlertDialog.addButton("取消");
            }
        }
        // The upgrade click does nothing unless Wi-Fi is connected; a forced prompt then simply
        // stays open.
        commonAlertDialog.addButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MobileConnectUtils.isWifiConnected()) {
                    showDownloadDialog();
                }
            }
        });
    }

    /**
     * 显示文件下载 Dialog
     */
    private void showDownloadDialog() {
        // The name is derived from the version code: verCode 12 gives "yh_storage_v12.apk" under
        // the storage root. filePath must name the same file the task writes, because installation
        // uses filePath, not the callback's path.
        String name = "yh_storage_v" + verCode + ".apk";
        final String filePath = apk_download_path + name;
        final HttpDownload.HttpDownloadTask httpDownloadTask = new HttpDownload.HttpDownloadTask(downloadUrl, apk_download_path, name);
        final ProgressDialog progressDialog = new ProgressDialog(Framework.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The progress dialog can't be dismissed with back or an outside touch. The negative
        // button is the only way to stop the task and close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("更新升级包");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                httpDownloadTask.stopTask();
                progressDialog.dismiss();
            }
        });
        httpDownloadTask.setHttpDownloadListener(new HttpDownload.HttpDownloadListener() {
            @Override
            public void onDownloadSuccess(String successPath) {
                Framework.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ApkUtils.installApk(context, filePath);
                    }
                });
            }

            @Override
            public void onDownloadFail(final Exception e) {
                Framework.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog stays open with the error in its title until the
                        // user presses cancel.
                        progressDialog.setTitle("下载失败：" + e.getMessage());
                    }
                });
            }

            @Override
            public void onDownloadProgress(final int progress) {
                Framework.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(progress);
                    }
                });
            }
        });
        // The listener is attached before start(), so no progress or result callback can arrive
        // unobserved.
        httpDownloadTask.start();
        progressDialog.show();
    }

    /**
     * 显示升级提示 Dialog
     */
    public void show() {
        commonAlertDialog.showDialog();
    }
}
