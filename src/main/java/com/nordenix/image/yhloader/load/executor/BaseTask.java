package com.nordenix.image.yhloader.load.executor;

import com.nordenix.log.Logger;

/**
 * A unit of work for WorkQueue. The done flag is set by the worker after run() or by a cancel from
 * another thread, so it is volatile.
 */
public abstract class BaseTask implements Runnable {
    private volatile boolean done;

    @Override
    public abstract void run();

    /**
     * Called when the task is dropped (for example the queue is over capacity). Does nothing but log
     * unless overridden.
     */
    public void onFailed(Exception e) {
        Logger.info(getClass().getName() + " onFailed " + (e == null ? "" : e.getMessage()));
    }

    public boolean isDone() {
        return done;
    }

    public void setDone() {
        done = true;
    }
}
