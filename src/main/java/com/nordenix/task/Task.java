/*
 * Base for units of work. Identity rests on taskId alone, so the error count, progress and stop
 * state play no part in equals or hashCode.
 */
package com.nordenix.task;

/**
 * A unit of work run by TaskPool. Two tasks with the same taskId are equal.
 */
public abstract class Task {
    public String taskId;
    public int execErrorCount = 0;
    /**
     * volatile so that stop() from another thread is seen; stop only sets this flag, and it has
     * effect only where a subclass reads isStop.
     */
    protected volatile boolean isStop = false;
    private volatile int currTaskProgress = 0;

    public Task(String taskId) {
        this.taskId = taskId;
    }

    public abstract void execTask(TaskPool taskPool, OnTaskEndListener onTaskEndListener);

    public void stop() {
        isStop = true;
    }

    public void setCurrTaskProgress(int currTaskProgress) {
        this.currTaskProgress = currTaskProgress;
    }

    public int getCurrTaskProgress() {
        return currTaskProgress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Task)) {
            return false;
        }
        Task other = (Task) o;
        // Two null ids compare equal, which matches hashCode returning 0 for null.
        return taskId == null ? other.taskId == null : taskId.equals(other.taskId);
    }

    @Override
    public int hashCode() {
        return taskId == null ? 0 : taskId.hashCode();
    }
}
