/*
 * Progress hooks: success and error counts against the total, an overall percent, and the start of
 * each task.
 */
package com.nordenix.task;

public interface OnTaskPoolProgressListener {
    void onTaskPoolProgress(int successNum, int errorNum, int totalNum);

    /**
     * 总进度 0~100
     */
    void onTaskPoolProgress(int percent);

    void onTaskBegin(Task task);
}
