/*
 * Settings menu offering an update check, a log upload, and a logout that clears the task back to
 * LoginActivity. The log upload runs in two stages on one ProgressDialog. sendErrorLog shows the
 * dialog and fetches the log path on an io thread. showSendProgressDialog then rewires the dialog
 * on the UI thread and starts an upload whose progress callback updates the percentage and ends on
 * 100 or a nonzero error code. The log file is deleted on success, on failure and on dismissal,
 * and the fail dialog's retry starts again from sendErrorLog.
 */
package com.nordenix.tvvideo.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.UIShow;
import com.nordenix.tvvideo.common.CommonAlertDialog;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.util.ApkUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MenuActivity extends BaseTvActivity implements View.OnClickListener {

    private LinearLayout ll_update;
    private LinearLayout ll_logout;
    private TextView tv_version;
    private LinearLayout ll_send_log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("版本v" + ApkUtils.getVersionName(this));
        ll_update = findViewById(R.id.ll_update);
        ll_logout = findViewById(R.id.ll_logout);
        ll_send_log = findViewById(R.id.ll_send_log);
        ll_update.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_send_log.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update:
                ModuleMgr.getLoginModule().checkUpdate(this, false);
                break;
            case R.id.ll_send_log:
                sendErrorLog();
                break;
            case R.id.ll_logout:
                // The logout request is sent with no callback, and the screen switches to login
                // without waiting for its response.
                ModuleMgr.getLoginModule().reqLoginOut(null);
                UIShow.clearAndToTarget(this, LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }


    private void sendErrorLog() {
        // One dialog instance serves both the compressing and the sending stages; it is final so
        // the inner classes can capture it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在压缩日志文件...");
        // The button row is built at the first show(); the upload stage sets this button's action.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Any exception thrown inside this call, including the RuntimeException wrapped by
        // showSendProgressDialog, reaches the Throwable action below on the main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // getLog runs on the io scheduler thread, off the UI thread.
                String filePath = CoreManager.getCurr().getManagerCore().getLog();
                showSendProgressDialog(progressDialog, filePath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    showSendLogSuccsessDialog();
                } else {
                    showSendLogFailDialog();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Error path: logs the message, closes the progress dialog and offers a retry
                // through the fail dialog.
                XLog.d(throwable.getMessage());
                progressDialog.dismiss();
                showSendLogFailDialog();
            }
        });
    }

    private void showSendProgressDialog(final ProgressDialog sendProgressDialog, final String filePath) {
        // A one-element array lets the listeners created below read the task id that uploadLog
        // returns later. Until uploadLog returns it holds 0, which is what a cancel pressed that
        // early passes on.
        final long[] taskId = new long[1];
        // Posted from the io thread, so this setup may run before or after uploadLog returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendProgressDialog.setMessage("正在发送" + 0 + "%");
                // 点击取消 的处理
                sendProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            CoreManager.getCurr().getManagerCore().cancelUploadLog(taskId[0]);
                        } catch (NotInitYHApiException e) {
                            e.printStackTrace();
                        }
                    }
                });
                sendProgressDialog.setCanceledOnTouchOutside(false);
                // Every dismissal, including the ones after 100% or an error, cancels the task and
                // deletes the file.
                sendProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            CoreManager.getCurr().getManagerCore().cancelUploadLog(taskId[0]);
                        } catch (NotInitYHApiException e) {
                            e.printStackTrace();
                        }
                        deleteLog(filePath);
                    }
                });
                sendProgressDialog.show();
            }
        });
        try {
            taskId[0] = CoreManager.getCurr().getManagerCore().uploadLog(filePath, new IProgressCallback() {
                @Override
                public void notifyProgress(final int percent, final int status, final int err_code, final String err_msg, final int speed, final String fid) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendProgressDialog.setMessage("正在发送" + percent + "%");
                            // Reaching 100% deletes the file and shows success. The dismiss that
                            // follows runs the dismiss listener, which cancels the task and
                            // deletes the file again.
                            if (percent == 100) {
                                deleteLog(filePath);
                                showSendLogSuccsessDialog();
                                sendProgressDialog.dismiss();
                            }
                            // A nonzero error code ends the upload the same way, with the fail
                            // dialog instead of the success dialog.
                            if (err_code != 0) {
                                deleteLog(filePath);
                                showSendLogFailDialog();
                                sendProgressDialog.dismiss();
                            }
                            Log.i("notifyProgress", "percent: " + percent + "    status: " + status + "  err_code: " + err_code + "   err_msg：" + err_msg + "  speed: " + speed + "  fid: " + fid);
                        }
                    });
                }
            });
        } catch (NotInitYHApiException e) {
            e.printStackTrace();
            // Wrapped as unchecked so they can leave the OnSubscribe call and be routed to the
            // error action.
            throw new RuntimeException(e);
        } catch (YHSdkException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        }
    }

    private void deleteLog(final String path) {
        File compressLogFile = new File(path);
        // The delete result is ignored, so a second delete of a file that is already gone has no
        // effect.
        compressLogFile.delete();
    }

    private void showSendLogSuccsessDialog() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
        commonAlertDialog.setTitle("发送成功。")
                .addButton("确定")
                .showDialog();
    }

    private void showSendLogFailDialog() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
        commonAlertDialog.setTitle("发送失败，请重试。")
                .addButton("取消")
                .addButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendErrorLog();
                    }
                }).showDialog();
    }
}
