/*
 * Downloads one file to local storage as a Task and reports progress, success or failure. execTask
 * stores the pool's end listener and runs download on a ThreadPool worker. download resolves the
 * storage URL through the SDK and streams the HTTP body into downloadPath + fileName. It records
 * the saved path on the param and notifies the listeners. The connection is kept in a field so
 * that stop(), called from another thread, can cut it off, which ends the download through its
 * failure path.
 */
package com.nordenix.task.download;

import com.nordenix.Framework;
import com.nordenix.log.Logger;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Task {

    private TaskPool taskPool;
    private OnTaskEndListener onTaskEndListener;
    private OnDownloadListener onDownloadListener;
    private DownloadFileParam param;
    /**
     * Written on the worker thread and read by stop(); it stays null until the connection is
     * opened.
     */
    private HttpURLConnection con;

    public DownloadTask(DownloadFileParam param) {
        super(param.getStorageUrl());
        this.param = param;
    }

    private void asynDownload() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        String downloadUrl = "";
        InputStream is = null;
        OutputStream os = null;
        try {
            downloadUrl = Sdk.getApi().getDownloadUrl(param.getStorageUrl(), false, param.getAppId(), param.getAppUid(), 0);
            Logger.info("========开始下载========" + param.getStorageUrl() + "====" + param.getDownloadPath() + "===" + param.getFileName());
            // Creates the target directory, with any missing parents, when it does not exist yet.
            File file = new File(param.getDownloadPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Plain concatenation, so downloadPath must end with a separator, for example "/a/b/"
            // + "x.mp4" gives "/a/b/x.mp4".
            String filepath = param.getDownloadPath() + param.getFileName();
            URL url = new URL(downloadUrl);
            con = (HttpURLConnection) url.openConnection();
            // When the server sends no length this is -1. Each percentage is then negative, never
            // beats lastProg, and no progress is reported.
            final int length = con.getContentLength();
            is = con.getInputStream();
            // Copies in 4096-byte chunks.
            byte[] bs = new byte[4096];
            int len;
            os = new FileOutputStream(filepath);
            int prog = 0;
            int lastProg = 0;
            int readLength = 0;
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
                readLength += len;
                // Worked example: with length 10000, reads of 4096 give 40, then 8192 gives 81,
                // then 10000 gives 100.
                prog = (int) (((double) readLength / length) * 100);
                // Reports only when the whole percentage grows, so there are at most about 100
                // reports however many chunks arrive.
                if (prog > lastProg) {
                    lastProg = prog;
                    // Copies into finals so that each posted Runnable keeps the values of its own
                    // chunk.
                    final int p = prog;
                    final int finalReadLength = readLength;
                    setCurrTaskProgress(p);
                    Logger.info("====下载进度====" + p);
                    if (onDownloadListener != null) {
                        // Progress is posted to the UI thread, while the success and failure
                        // callbacks below run on the worker thread.
                        Framework.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadListener.onDownloadProgress(p, finalReadLength, length);
                            }
                        });
                    }
                }
            }
            os.close();
            is.close();
            Logger.info("========下载成功========");
            // The saved path is stored on param before the callbacks, so listeners can read it
            // from the param they receive.
            param.setSuccessFilePath(filepath);
            onTaskEndListener.onTaskSuccess(this);
            if (onDownloadListener != null)
                onDownloadListener.onDownloadSuccess(this, param);
        } catch (Exception e) {
            // Catches every failure, including the read error caused when stop() disconnects
            // mid-transfer.
            Logger.info("========下载失败========" + e.toString());
            // Closes whichever streams were opened; an error while closing is only printed and
            // does not stop the failure callbacks.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            onTaskEndListener.onTaskFail(this);
            if (onDownloadListener != null)
                onDownloadListener.onDownloadFail(this, param);
            e.printStackTrace();
        }
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public DownloadFileParam getParam() {
        return param;
    }

    @Override
    public void stop() {
        // con is null if stop runs before download has opened the connection, and then only
        // super.stop() acts.
        Logger.info("Task stop" + con);
        super.stop();
        if (con != null) {
            con.disconnect();
        }
    }

    @Override
    public void execTask(TaskPool taskPool, OnTaskEndListener onTaskEndListener) {
        this.taskPool = taskPool;
        this.onTaskEndListener = onTaskEndListener;
        asynDownload();
    }


    public interface OnDownloadListener {
        void onDownloadProgress(int percentage, int donewLength, int totalLength);

        void onDownloadSuccess(DownloadTask task, DownloadFileParam param);

        void onDownloadFail(DownloadTask task, DownloadFileParam param);
    }
}
