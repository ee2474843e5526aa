/*
 * Shows error dialogs and starts video playback. showErrorDialog builds a CommonAlertDialog with
 * up to two buttons and keeps it per integer flag, so repeated reports under one flag in the same
 * activity show a single dialog. videoPlayAlert plays an existing local file directly; otherwise
 * it fetches a download URL for a file id on a background thread and hands it to choosePlayer,
 * which routes to playVideoByYHPlayer. That path takes the file id from the URL's param query and
 * falls back to the name. playVideoByOtherPlayer instead opens the URL in an external app with a
 * video MIME type.
 */
package com.nordenix.tvvideo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.nordenix.Framework;
import com.nordenix.YHToast;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.FileUtil;
import com.nordenix.video.GiraffeTVPlayerActivity;

import java.util.HashMap;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class UIShowCommon {
    /**
     * Keeps one dialog per flag; an entry is replaced only when the current activity differs from
     * the stored dialog's context.
     */
    private static HashMap<Integer, CommonAlertDialog> errorDialogMap = new HashMap<>();

    /**
     * Synchronized on the class, so two threads reporting the same flag cannot both pass the check
     * below and create two dialogs. If there is no current activity, the call does nothing.
     */
    public static synchronized void showErrorDialog(int flag, String title, String content, boolean isCancelable, String cancelButtonName, final View.OnClickListener cancelClickListener, String okButName, final View.OnClickListener okButtonListener) {
        Context activity = Framework.getActivity();
        if (activity != null) {
            // A new dialog is built when the flag is unseen or its stored dialog belongs to
            // another activity; otherwise the call is ignored.
            if (!errorDialogMap.containsKey(flag) || errorDialogMap.get(flag).getContext() != activity) {
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(activity);
                commonAlertDialog.setTitle(title);
                commonAlertDialog.setCancelable(isCancelable);
                commonAlertDialog.setContentText(content);
                // 960 by 750 pixels, turned into screen fractions by
                // CommonAlertDialog.onCreateViewOk.
                commonAlertDialog.setDialogSize(960, 750);
                // An empty name skips that button. The cancel button is added first, so it takes
                // the left slot and the OK button takes the next one.
                if (!TextUtils.isEmpty(cancelButtonName)) {
                    commonAlertDialog.addButton(cancelButtonName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the caller's listener runs, so that
                            // listener sees it already closing.
                            commonAlertDialog.dismiss();
                            if (cancelClickListener != null) {
                                cancelClickListener.onClick(v);
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(okButName)) {
                    commonAlertDialog.addButton(okButName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonAlertDialog.dismiss();
                            if (okButtonListener != null) {
                                okButtonListener.onClick(v);
                            }
                        }
                    });
                }
                commonAlertDialog.showDialog();
                // Stored after showing, replacing any entry for this flag that belonged to another
                // activity.
                errorDialogMap.put(flag, commonAlertDialog);
            }
        }
    }

    /**
     * If local_path names an existing file, it plays directly on the calling thread; otherwise fid
     * is resolved to a URL off the main thread.
     */
    public static void videoPlayAlert(final Activity context, final String fid, final String local_path, final String name) {
        //先判断是否是本地的，本地的直接播放本地文件
        if (FileUtil.isFileExist(local_path)) {
            choosePlayer(context, name, local_path);
        } else {
            // Shown before the worker starts and closed by the UI-thread runnable at the end of
            // the worker.
            LoadingDialog.showLoading(context);
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On success, choosePlayer runs on this worker thread; on either SDK
                        // exception a toast is shown instead and nothing plays.
                        String url = Sdk.getApi().getFidDownloadUrl(fid, false, 0);
                        choosePlayer(context, name, url);
                    } catch (NotInitYHApiException e) {
                        e.printStackTrace();
                        YHToast.showShort("播放失败，Api未初始化");
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        YHToast.showShort("播放失败，" + e.getMessage());
                    }
                    // Reached after success or a caught SDK exception, so the loading dialog
                    // closes in both cases.
                    Framework.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.closeLoadingDialog();
                        }
                    });
                }
            });
        }
    }


    public static void choosePlayer(Activity activity, String name, String url) {
        playVideoByYHPlayer(activity, name, url);
    }

    public static void playVideoByOtherPlayer(Context activity, String name, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String extension = FileUtil.getExtension(name);
            String mimeType = "video/" + (TextUtils.isEmpty(extension) ? "*" : extension);
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, mimeType);
            // Any failure here, including no app that handles the intent, ends in the toast below.
            activity.startActivity(intent);
        } catch (Exception e) {
            YHToast.showShort("暂无支持播放的外部播放器");
        }
    }


    public static void playVideoByYHPlayer(Activity activity, String name, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String fid = null;
        // okhttp returns null for a URL it cannot parse, which skips the lookup and leaves fid
        // null.
        if (httpUrl != null) {
            String param = httpUrl.queryParameter("param");
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // optString returns an empty string when fid is missing, which the fallback
                    // below treats the same as no id.
                    fid = jsonObject.optString("fid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, ...?param={"fid":"abc"} gives the id abc; with no param, unparsable JSON or
        // no fid, the display name is passed as the id instead.
        if (TextUtils.isEmpty(fid)) {
            fid = name;
        }
        GiraffeTVPlayerActivity.play(activity, url, fid, name, true);
    }

}
