/*
 * Repeats an asynchronous job on an Android Handler until it is stopped. start() posts the task at
 * once. The task calls the subclass's run() only when it is not stopped and not already busy, then
 * marks itself busy. The subclass must call onAsyncTaskComplete() when its work ends: that clears
 * the busy flag and posts the next run interval milliseconds later, unless stop() was called.
 */
package com.nordenix.util;

import android.os.Handler;

import com.nordenix.log.Logger;

public abstract class AsyncTaskPolling {

    private String TAG = "AsyncTaskPolling";
    private Handler handler = new Handler();
    private int interval = 5000;
    private boolean isStop;
    private boolean isRunning;

    public AsyncTaskPolling(int interval) {
        this.interval = interval;
    }

    public AsyncTaskPolling() {
        this(5000);
    }

    public void start() {
        Logger.info(TAG, "start " + isStop + "    " + isRunning);
        isStop = false;
        // Removing first keeps repeated start() calls from queuing the task twice.
        handler.removeCallbacks(task);
        handler.post(task);

    }

    public void stop() {
        Logger.info(TAG, "stop " + isStop + "    " + isRunning);
        isStop = true;
    }

    public void onAsyncTaskComplete() {
        Logger.info(TAG, "onAsyncTaskComplete " + isStop + "    " + isRunning);
        isRunning = false;
        if (!isStop) {
            handler.postDelayed(task, interval);
        }

    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "task Run " + isStop + "    " + isRunning);
            if (isStop || isRunning) {
                return;
            }
            AsyncTaskPolling.this.run();
            isRunning = true;
        }
    };

    public abstract void run();
}
