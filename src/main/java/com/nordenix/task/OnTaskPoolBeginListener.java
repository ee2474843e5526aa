/*
 * Single no-argument hook for the start of a task pool's work.
 */
package com.nordenix.task;

public interface OnTaskPoolBeginListener {
    void onTaskPoolBegin();
}
