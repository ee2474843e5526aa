/*
 * Downloads a URL to a file on its own thread, reporting progress as whole percents and ending
 * with one success or failure callback unless stopped. stopTask sets a flag and interrupts; the
 * copy loop checks that flag between reads. Because the flag and the listener are volatile,
 * changes made from another thread are seen. A stopped or failed download deletes the partly
 * written file.
 */
package com.nordenix.request.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载
 */
public class HttpDownload {

    /**
     * 回调在下载线程中调用
     */
    public interface HttpDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFail(Exception e);

        void onDownloadProgress(int percent);
    }

    /**
     * 下载url到dirPath+fileName；stopTask后不再回调
     */
    public static class HttpDownloadTask extends Thread {
        private final String url;
        private final String dirPath;
        private final String fileName;
        /**
         * Each callback reads this into a local first, so a listener swapped from another thread
         * cannot turn null between the check and the call.
         */
        private volatile HttpDownloadListener listener;
        private volatile boolean stopped = false;

        public HttpDownloadTask(String url, String dirPath, String fileName) {
            super("HttpDownloadTask");
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public void setHttpDownloadListener(HttpDownloadListener listener) {
            this.listener = listener;
        }

        public void stopTask() {
            stopped = true;
            interrupt();
        }

        @Override
        public void run() {
            File dir = new File(dirPath);
            File target = new File(dir, fileName);
            HttpURLConnection conn = null;
            try {
                // An existing directory is used as is; if it is missing and mkdirs fails, the task
                // ends with a failure callback.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("无法创建目录 " + dirPath);
                }
                conn = HttpGet.open(url, null);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                }
                // getContentLength is -1 when the server sends no length; then no percents are
                // reported until the final 100.
                long total = conn.getContentLength();
                long done = 0;
                int lastPercent = -1;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while (!stopped && (len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // Example: 4096 of 8192 bytes gives 50; the lastPercent check fires a
                            // callback only when the whole-number percent changes.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(percent);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stopped task ends quietly: the file is removed and no callback fires.
                if (stopped) {
                    target.delete();
                    return;
                }
                // A body shorter than the announced length counts as a failure, so the file is
                // deleted.
                if (total > 0 && done != total) {
                    throw new IOException("下载不完整 " + done + "/" + total);
                }
                // Ensures listeners see 100 exactly once, also when the length was unknown.
                if (lastPercent != 100) {
                    progress(100);
                }
                HttpDownloadListener l = listener;
                if (l != null) {
                    l.onDownloadSuccess(target.getPath());
                }
            } catch (Exception e) {
                target.delete();
                HttpDownloadListener l = listener;
                // Errors after stopTask, such as ones caused by the interrupt, are not reported.
                if (!stopped && l != null) {
                    l.onDownloadFail(e);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(int percent) {
            HttpDownloadListener l = listener;
            if (l != null && !stopped) {
                l.onDownloadProgress(percent);
            }
        }
    }
}
