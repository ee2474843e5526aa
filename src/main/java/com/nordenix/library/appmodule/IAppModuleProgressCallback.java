package com.nordenix.library.appmodule;

/**
 * Progress of a batch operation (copy, move, delete, share, search, recycle bin) identified by the
 * task id the call returned.
 */
public interface IAppModuleProgressCallback {
    void onProgress(long taskId, int percent);

    /**
     * The task ended, result 0 means success; msg is the error text otherwise.
     */
    void onComplete(long taskId, int result, String msg);
}
