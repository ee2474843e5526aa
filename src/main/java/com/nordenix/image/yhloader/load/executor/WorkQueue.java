/*
 * Runs submitted tasks on a fixed set of worker threads started at construction, sharing one
 * bounded list that is also the lock and wait/notify monitor. execute pushes at the head and
 * workers pop from the head, so the newest task runs first; when the list grows past its bound the
 * oldest entry is failed and discarded.
 */
package com.nordenix.image.yhloader.load.executor;

import com.nordenix.log.Logger;

import java.util.LinkedList;

public class WorkQueue {
    private final PoolWorker[] threads;
    private final LinkedList<BaseTask> queue;
    private final int size;

    private String name;

    /**
     * size is the queue bound and corSize the worker count; with size 0 each submitted task is
     * added and then at once removed as the oldest, so it fails immediately.
     */
    public WorkQueue(String name, int size, int corSize) {
        this.name = name;
        this.size = size;
        queue = new LinkedList<>();
        threads = new PoolWorker[corSize];
        for (int i = 0; i < corSize; i++) {
            threads[i] = new PoolWorker();
            threads[i].start();
        }
    }

    public BaseTask execute(BaseTask r) {
        Logger.info("execute" + name + " start " + queue.size());
        synchronized (queue) {
            // Head insertion plus head removal by workers gives last-in-first-out order:
            // submitting A then B runs B before A.
            queue.addFirst(r);
            // Over capacity: the oldest queued task is dropped and told it failed
            if (queue.size() > size) {
                BaseTask dropped = queue.removeLast();
                dropped.onFailed(new Exception("out"));
            }
            queue.notify();
            Logger.info("execute" + name + " end " + queue.size());
            return r;
        }
    }

    public void shutDown() {
        synchronized (queue) {
            queue.notify();
            queue.clear();
        }
    }

    private class PoolWorker extends Thread {
        @Override
        public void run() {
            BaseTask r;

            while (true) {
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    r = queue.removeFirst();
                }
                // A task already marked done before it is dequeued is skipped, and one that throws
                // a RuntimeException is still marked done after reporting it.
                if(!r.isDone()) {
                    try {
                        r.run();
                        r.setDone();
                        Logger.info(name + " run end " + queue.size());
                    } catch (RuntimeException e) {
                        r.onFailed(e);
                        r.setDone();
                    }
                } else{
                    Logger.info(name + " cancel "+ queue.size());
                }
            }
        }
    }

}
