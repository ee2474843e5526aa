/*
 * Receives a TaskResult with counts and duration when a pool finishes.
 */
package com.nordenix.task;

public interface OnTaskPoolEndListener {
    void onTaskPoolEnd(TaskResult taskResult);
}
