// Stand-in for the device maker's closed SDK (yhapi): progress of an upload task.
package com.nordenix.library.sdk;

/**
 * Called on the task's own thread. percent 100 means done (fid is then the new file's fid),
 * status STATUS_FAILED means failed (err_code / err_msg say why). A cancelled task reports nothing more.
 */
public interface IProgressCallback {
    int STATUS_RUNNING = 1;
    int STATUS_FAILED = 2;
    int STATUS_COMPLETE = 3;

    void notifyProgress(int percent, int status, int err_code, String err_msg, int speed, String fid);
}
