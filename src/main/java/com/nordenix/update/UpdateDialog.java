/*
 * Builds an update prompt: a CommonAlertDialog with the version name, size and notes, an optional
 * cancel button and an install button. Install starts the download at once on Wi-Fi and asks for
 * confirmation on any other connection; with no connection nothing happens. The download runs
 * inside a progress dialog whose listener posts each callback to the UI thread, updating progress,
 * showing a failure or dismissing and launching the APK installer. The constructor only prepares
 * the dialog; show displays it.
 */
package com.nordenix.update;

import android.content.Context;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nordenix.Framework;
import com.nordenix.framework.R;
import com.nordenix.request.http.HttpDownload;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonProgressBarDialog;
import com.nordenix.util.ApkUtils;
import com.nordenix.util.MobileConnectUtils;

import java.io.File;

public class UpdateDialog {
    /**
     * External storage root plus a separator; the APK is saved directly in that folder.
     */
    private String apk_download_path;
    private Context context;
    private String downloadUrl;
    private CommonAlertDialog commonAlertDialog;
    /**
     * Used only to build the downloaded file name.
     */
    private int verCode;

    public UpdateDialog(final Context context, int verCode, final String name, final String content, final String size, final String downloadUrl, final boolean forceUpdate, final View.OnClickListener onIgnoreClickListener) {
        this.context = context;
        this.verCode = verCode;
        this.downloadUrl = downloadUrl;
        apk_download_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // 创建弹窗基类
        commonAlertDialog = new CommonAlertDialog(context, context.getResources().getString(R.string.all_update), R.layout.common_update_dialog);
        // The views exist only once the base panel creates them, so they are filled here from the
        // captured constructor arguments.
        commonAlertDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                if (forceUpdate) {
                    // A forced update turns cancelling off, so the prompt cannot be dismissed that
                    // way.
                    commonAlertDialog.setCancelable(false);
                }
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_force_update = view.findViewById(R.id.tv_force_update);
                tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                // The name and size are formatted into the message resource.
                tv_name.setText(String.format(context.getResources().getString(R.string.app_updata_message), name, size));
                tv_content.setText(content);
                tv_force_update.setVisibility(forceUpdate ? View.VISIBLE : View.GONE);
            }
        });
        // 非强制更新才添加取消按钮
        if (!forceUpdate) {
            // With a listener the cancel button forwards its click; without one a plain cancel
            // button is added with no click handler of its own.
            if (onIgnoreClickListener != null) {
                commonAlertDialog.addButton(context.getResources().getString(R.string.checkVersion_alert_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onIgnoreClickListener.onClick(v);
                    }
                });
            } else {
                commonAlertDialog.addButton(context.getResources().getString(R.string.all_cancel));
            }
        }

        // The install button is always added, after any cancel button.
        commonAlertDialog.addButton(context.getResources().getString(R.string.all_immediate_installation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是wifi连接
                if (MobileConnectUtils.isWifiConnected()) {
                    showDownloadDialog();
                } else {
                    //判断移动网络连接
                    if (MobileConnectUtils.isConnected()) {
                        //显示tip提示框
                        CommonAlertDialog mobileDataTipDialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_movie_player_tip_wwlan));
                        mobileDataTipDialog.addButton(context.getResources().getString(R.string.all_cancel));
                        mobileDataTipDialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDownloadDialog();
                            }
                        });
                        mobileDataTipDialog.showDialog();
                    }
                }
            }
        });

    }

    private void showDownloadDialog() {
        // Example: verCode 12 gives yh_storage_v12.apk at the storage root; that same filePath is
        // later passed to the installer.
        final String name = "yh_storage_v" + verCode + ".apk";
        final String filePath = apk_download_path + name;
        final HttpDownload.HttpDownloadTask httpDownloadTask = new HttpDownload.HttpDownloadTask(downloadUrl, apk_download_path, name);
        final CommonProgressBarDialog commonProgressBarDialog = new CommonProgressBarDialog(context);
        // Back or outside touch cannot close it; the cancel button stops the download task.
        commonProgressBarDialog.setCancelable(false);
        commonProgressBarDialog.addButton(context.getResources().getString(R.string.all_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpDownloadTask.stopTask();
            }
        }).setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                // The listener is attached and the download started only after the view exists, so
                // progress always has a view to update.
                commonProgressBarDialog.initContentView();
                commonProgressBarDialog.setTitle(context.getResources().getString(R.string.update_the_upgrade_package));
                httpDownloadTask.setHttpDownloadListener(new HttpDownload.HttpDownloadListener() {

                    @Override
                    public void onDownloadSuccess(String successPath) {
                        // Download callbacks are all posted to the UI thread before touching the
                        // dialog; success installs filePath and does not use successPath.
                        Framework.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commonProgressBarDialog.dismissAllowingStateLoss();
                                ApkUtils.installApk(context, filePath);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(final Exception e) {
                        Framework.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog stays open and its title shows the failure
                                // text with the exception message.
                                commonProgressBarDialog.setTitle(context.getResources().getString(R.string.photo_downLoadListTableViewCell_download_state_failed) + "：" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final int progress) {
                        Framework.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commonProgressBarDialog.setProgress(progress);
                            }
                        });
                    }
                });
                httpDownloadTask.start();
            }
        });
        commonProgressBarDialog.showDialog();
    }

    public void show() {
        // Shows the update prompt; the download dialog opens only through the install button.
        commonAlertDialog.showDialog();
    }
}
