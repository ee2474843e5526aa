/*
 * Packs the app's log folder into a zip in the cache directory and sends such a file to the device
 * through the SDK upload call, which can be cancelled by task id. getLog first writes an info
 * entry with account, device and version details. It then adds every file under the log folder,
 * recursively, with paths below log/.
 */
package com.nordenix.tvvideo.core;

import com.nordenix.Framework;
import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.log.Logger;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.tvvideo.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log packing and sending.
 */
public class ManagerCore {
    private final Core core;

    ManagerCore(Core core) {
        this.core = core;
    }

    /**
     * Zips the log folder into a temporary file and returns its path.
     */
    public String getLog() {
        // Example: devid d1 at time 123 gives log_d1_123.zip in the cache folder.
        File zipFile = new File(Framework.getAppContext().getCacheDir(), "log_" + core.getDevid() + "_" + System.currentTimeMillis() + ".zip");
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // An info entry keeps the zip valid when the log folder is empty.
            zos.putNextEntry(new ZipEntry("info.txt"));
            String info = "appuid=" + core.getAppuid() + "\ndevid=" + core.getDevid() + "\ndevice=" + core.getDeviceName()
                    + "\nversion=" + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")\ntime=" + System.currentTimeMillis() + "\n";
            zos.write(info.getBytes("UTF-8"));
            zos.closeEntry();
            addDir(zos, new File(Core.getLogPath()), "log/");
        } catch (IOException e) {
            // On failure the error is logged and the path is still returned, so the caller may get
            // a partial or empty zip.
            Logger.info("压缩日志失败: " + e.getMessage());
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipFile.getAbsolutePath();
    }

    private void addDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable; such a folder is skipped.
        if (files == null) {
            return;
        }
        byte[] buf = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders keep their relative path inside the zip, for example log/a/b.txt.
                addDir(zos, file, prefix + file.getName() + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buf)) > 0) {
                    zos.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            zos.closeEntry();
        }
    }

    /**
     * Uploads the file to the device through the SDK; returns the task id.
     */
    public long uploadLog(String path, IProgressCallback callback) throws NotInitYHApiException, YHSdkException {
        // Only the file name is kept, so the upload lands at log/ plus that name on the device.
        String remotePath = "log/" + new File(path).getName();
        return Sdk.getApi().uploadFile(path, remotePath, 0, false, true, callback, "");
    }

    public void cancelUploadLog(long taskId) throws NotInitYHApiException {
        // A task id of zero or below means no upload was started, so nothing is cancelled.
        if (taskId > 0) {
            Sdk.getApi().cancelTask(taskId);
        }
    }
}
