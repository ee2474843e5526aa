/*
 * Told by a task whether it ended in success or failure.
 */
package com.nordenix.task;

public interface OnTaskEndListener {
    void onTaskSuccess(Task task);

    void onTaskFail(Task task);
}
