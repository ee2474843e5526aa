package com.nordenix.library.appmodule;

/**
 * Callbacks of a file task (open, download, upload, auto backup), called from the native task thread.
 */
public interface IAppModuleFileTaskCallback<T> {
    String getPhotoLocalPath(String relativePath);

    String getPhotoAutoBackupAlbum(String name);

    String getDeviceName();

    /**
     * Whole-task state, one of AppModuleCommonDefine.TASKSTATUS_*.
     */
    void indicateTaskStatus(int status);

    /**
     * One task changed; its state is in info (download_status / upload_status, SINGLETASKSTATUS_*).
     */
    void notifyProgress(T info, String errorReason, int remainCount);

    /**
     * The task ended, result 0 means success.
     */
    void complete(int result, T info);

    void notifyFirstTask(T info, int result, int remainCount);
}
