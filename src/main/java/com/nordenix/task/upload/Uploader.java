/*
 * Wraps two SDK upload calls and turns their IProgressCallback reports into UploadCallback events.
 * uploadFile uploads to a remote path. uploadFileByFid creates a file under a parent fid and also
 * forwards any fid it receives, and it raises onStart once. Both read their inputs from an
 * UploadRegParam. They report an exception thrown while starting the call through onFail instead
 * of throwing it.
 */
package com.nordenix.task.upload;

import android.text.TextUtils;

import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.log.Logger;
import com.nordenix.request.sdk.Sdk;

public class Uploader {
    /**
     * Mutable input holder with defaults; callback may be null, and every event is then dropped.
     */
    public static class UploadRegParam {
        public String localPath = "";//本地全路径
        public String name = "";//重命名文件名
        public String remotePath = "";//远程上传文件地址
        public String parent_fid = "";//父目录fid
        public EncryptType encryptType = EncryptType.ENCRYPT_STRICT;//加密类型
        public String cert = "";//加密因子
        public boolean onlyWifi = true;//是否仅wifi
        public boolean force = true;//是否强制
        public UploadCallback callback;

    }

    /**
     * The SDK receives val, not the ordinal: ENCRYPT_STRICT is declared second (ordinal 1) but
     * sends 2.
     */
    public enum EncryptType {
        ENCRYPT_NONE(0),
        ENCRYPT_STRICT(2),
        ENCRYPT_WEAK(1);

        public int val;

        EncryptType(int val) {
            this.val = val;
        }
    }

    public static void uploadFile(final UploadRegParam uploadRegParam) {
        try {
            Sdk.getApi().uploadFile(
                    uploadRegParam.localPath,
                    uploadRegParam.remotePath,
                    uploadRegParam.encryptType.val,
                    uploadRegParam.onlyWifi,
                    uploadRegParam.force,
                    new IProgressCallback() {
                        @Override
                        public void notifyProgress(int percent, int status, int err_code, String err_msg, int speed, String fid) {
                            // percent 100 is tested before the status, so a report at 100 counts
                            // as success; any report that is neither complete nor STATUS_FAILED
                            // becomes onProgress. The fid argument is ignored here.
                            if (percent == 100) {
                                if (uploadRegParam.callback != null)
                                    uploadRegParam.callback.onSuccess();
                            } else if (status == STATUS_FAILED) {
                                if (uploadRegParam.callback != null)
                                    uploadRegParam.callback.onFail(err_code, err_msg);
                            } else {
                                if (uploadRegParam.callback != null)
                                    uploadRegParam.callback.onProgress(percent, speed);
                            }
                        }
                    }
                    , uploadRegParam.cert);
        } catch (Exception e) {
            // Only exceptions thrown synchronously while getting the API or starting the upload
            // land here, and they are reported with error code 0.
            if (uploadRegParam.callback != null)
                uploadRegParam.callback.onFail(0, "获取yhApi失败");
        }
    }


    public interface UploadCallback {
        void onStart();

        void onSuccess();

        void onFail(int error_code, String msg);

        void onProgress(int percent, int speed);

        void onReceiveFid(String fid);
    }

    /**
     * onStart is left abstract, so every subclass still has to implement it.
     */
    public static abstract class UploadCallbackAdapter implements UploadCallback {

        public void onSuccess() {

        }

        public void onFail(int error_code, String msg) {

        }

        public void onProgress(int percent, int speed) {

        }

        public void onReceiveFid(String fid) {

        }
    }

    public static void uploadFileByFid(final UploadRegParam uploadRegParam) {
        try {
            Sdk.getApi().createFid(
                    uploadRegParam.localPath,
                    uploadRegParam.parent_fid,
                    uploadRegParam.name,
                    uploadRegParam.encryptType.val,
                    uploadRegParam.onlyWifi,
                    new IProgressCallback() {
                        // One counter per upload, since a new callback object is made on each
                        // call; it makes onStart fire once, on the first success or progress
                        // report.
                        int callbackTimes = 0;

                        @Override
                        public void notifyProgress(int percent, int status, int err_code, String err_msg, int speed, String fid) {
                            Logger.info(Thread.currentThread().getId() + "== notifyProgress == " + fid + "  " + percent);
                            // Runs before the status checks, so a non-empty fid is forwarded on
                            // any report, a failed one included, and may be forwarded more than
                            // once.
                            if (!(TextUtils.isEmpty(fid))) {
                                if (uploadRegParam.callback != null)
                                    uploadRegParam.callback.onReceiveFid(fid);
                            }
                            if (percent == 100) {
                                if (uploadRegParam.callback != null) {
                                    // When the first report is already 100, onSuccess comes before
                                    // onStart.
                                    uploadRegParam.callback.onSuccess();
                                    if (callbackTimes++ == 0)
                                        uploadRegParam.callback.onStart();
                                }
                            } else if (status == STATUS_FAILED) {
                                if (uploadRegParam.callback != null)
                                    uploadRegParam.callback.onFail(err_code, err_msg);
                            } else {
                                if (uploadRegParam.callback != null) {
                                    uploadRegParam.callback.onProgress(percent, speed);
                                    if (callbackTimes++ == 0)
                                        uploadRegParam.callback.onStart();
                                }
                            }

                        }
                    }
            );
        } catch (Exception e) {
            // Same error code 0 report as in uploadFile when the SDK call cannot be started.
            if (uploadRegParam.callback != null)
                uploadRegParam.callback.onFail(0, "获取yhApi失败");
        }
    }

}
