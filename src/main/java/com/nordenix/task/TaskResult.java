/*
 * Plain holder for a finished pool run: duration plus success, error and total task counts, all
 * zero until set. Nothing links the counts, so successNum plus errorNum matches totalTaskNum only
 * if the caller sets them that way.
 */
package com.nordenix.task;

public class TaskResult {
    private long duration;
    private int errorNum;
    private int successNum;
    private int totalTaskNum;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public int getTotalTaskNum() {
        return totalTaskNum;
    }

    public void setTotalTaskNum(int totalTaskNum) {
        this.totalTaskNum = totalTaskNum;
    }
}
