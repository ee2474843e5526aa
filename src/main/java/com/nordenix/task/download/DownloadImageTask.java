/*
 * Runs one image download as a Task and hands back the decoded bitmap. execTask stores the pool's
 * end listener and starts returnBitmap on a ThreadPool worker, so the caller is not blocked.
 * returnBitmap resolves the storage URL through the SDK, fetches it over HTTP and decodes the
 * body. It then tells the end listener, and the optional download listener, whether it succeeded
 * or failed.
 */
package com.nordenix.task.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordenix.log.Logger;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImageTask extends Task {

    private TaskPool taskPool;
    private OnTaskEndListener onTaskEndListener;
    private OnDownloadListener onDownloadListener;
    private DownloadFileParam param;

    public DownloadImageTask(DownloadFileParam param) {
        // param must be non-null, because its storage URL is read here before it is stored.
        super(param.getStorageUrl());
        this.param = param;
    }

    private void asyncDownload() {
        // Runs returnBitmap off the caller's thread, so execTask returns right away.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                returnBitmap();
            }
        });
    }

    /**
     * Depends on onTaskEndListener, which only execTask sets, so a direct call before execTask has
     * no listener to report to. Both listeners are called on the worker thread, not posted to the
     * UI thread.
     */
    public void returnBitmap() {
        try {
            // The storage URL is not fetched directly; the SDK turns it into a URL that can be
            // downloaded. Any exception from this or a later step goes to the failure tail below.
            String downloadUrl = Sdk.getApi().getDownloadUrl(param.getStorageUrl(), false, param.getAppId(), param.getAppUid(), 0);
            Logger.info("========开始下载====2====" + param.getStorageUrl() + "====" + param.getDownloadPath() + "===" + param.getFileName());
            URL myFileUrl = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream gives null when the bytes are not an image, which goes to the failure
            // path.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // The stream and connection are released before the null check, so they are closed
            // both for a good image and for bytes that do not decode.
            is.close();
            conn.disconnect();
            if (bitmap == null) {
                throw new IOException("not an image: " + downloadUrl);
            }
            // The pool is told first, then the download listener gets the bitmap.
            onTaskEndListener.onTaskSuccess(this);
            if (onDownloadListener != null)
                onDownloadListener.onDownloadSuccess(this, param, bitmap);
            Logger.info("========下载成功====1====");
            // Progress jumps straight to 100, because this task reports no intermediate progress.
            setCurrTaskProgress(100);
            // Returning here skips the failure tail, which is reached only through a caught
            // exception.
            return;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("========下载失败====1====");
        onTaskEndListener.onTaskFail(this);
        if (onDownloadListener != null)
            onDownloadListener.onDownloadFail(this, param);

    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public DownloadFileParam getParam() {
        return param;
    }

    @Override
    public void execTask(TaskPool taskPool, OnTaskEndListener onTaskEndListener) {
        this.taskPool = taskPool;
        this.onTaskEndListener = onTaskEndListener;
        asyncDownload();
    }

    /**
     * Only the success callback carries a result, the decoded bitmap.
     */
    public interface OnDownloadListener {
        void onDownloadProgress(int percentage);

        void onDownloadSuccess(DownloadImageTask task, DownloadFileParam param, Bitmap bitmap);

        void onDownloadFail(DownloadImageTask task, DownloadFileParam param);
    }
}
