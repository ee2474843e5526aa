/*
 * Runs a queue of Task objects with a cap on how many run at once. Each task moves between the
 * wait, executing, success and error lists as it starts and reports back through a shared end
 * listener. addTask queues tasks and starts as many as the cap allows, and each success or final
 * failure starts the next one. A one-second timer reports overall progress while tasks remain;
 * once every known task is done, the pool builds a TaskResult, calls the end listener and clears
 * all lists. In dynamic mode, completion waits for dynamicAddTaskEnd, and the total can be a
 * preset estimate.
 */
package com.nordenix.task;

import android.text.TextUtils;

import com.nordenix.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 任务池只执行一次，不支持重试机制，每个任务可以重试，任务执行前一定要重置好有关信息。
 */
public class TaskPool {
    /**
     * Set when tasks are added to an empty pool; the duration and TaskResult are measured from it.
     */
    private long beginTaskTm;

    private final List<Task> successList = Collections.synchronizedList(new ArrayList<Task>());
    private final List<Task> errorList = Collections.synchronizedList(new ArrayList<Task>());
    private final List<Task> waitList = Collections.synchronizedList(new ArrayList<Task>());
    private final List<Task> executingList = Collections.synchronizedList(new ArrayList<Task>());
    /**
     * Cap checked in checkBeginNextTask; the default of 1 runs tasks one after another.
     */
    private int maxExecutingTaskCount = 1;
    /**
     * Number of failed runs after which a task counts as failed. Example: with 3, the first two
     * failures rerun the task and the third moves it to errorList. With the default of 1 there is
     * no rerun.
     */
    private int taskErrorRetryCount = 1;//任务允许执行失败的次数，默认1次。

    private boolean isStop = false;
    private boolean isRunning = false;

    private boolean isRunTimerTask = false;

    private boolean isDynamicAddTaskMode = false;//正在动态添加任务
    private boolean isDynamicAddEnd = false;//动态添加结束

    /**
     * Expected total used as the progress denominator while dynamic adding is still open; 0 means
     * the real count is used.
     */
    private int taskNumPreValue = 0;

    private Timer timer;
    private TaskResult taskResult;

    private OnTaskPoolProgressListener onTaskPoolProgressListener;
    private OnTaskPoolBeginListener onTaskPoolBeginListener;
    private OnTaskPoolEndListener onTaskPoolEndListener;


    /**
     * Both callbacks remove the task from executingList and then call checkBeginNextTask, which is
     * what keeps the queue moving.
     */
    private OnTaskEndListener onTaskEndListener = new OnTaskEndListener() {
        @Override
        public void onTaskSuccess(Task task) {
            successList.add(task);
            executingList.remove(task);
            if (onTaskPoolProgressListener != null) {
                onTaskPoolProgressListener.onTaskPoolProgress(getSuccessTaskList().size(), getErrorTaskList().size(), getAllTaskNum());
            }
            checkBeginNextTask();
        }

        @Override
        public void onTaskFail(Task task) {
            task.execErrorCount++;
            if (task.execErrorCount >= taskErrorRetryCount) {//达到了重试次数，失败
                Logger.info("TaskPool", "任务执行失败,taskId " + task.taskId);
                errorList.add(task);
                executingList.remove(task);
                if (onTaskPoolProgressListener != null) {
                    onTaskPoolProgressListener.onTaskPoolProgress(getSuccessTaskList().size(), getErrorTaskList().size(), getAllTaskNum());
                }
                checkBeginNextTask();
            } else {//重试
                Logger.info("TaskPool", "任务执行失败,重试第" + task.execErrorCount + "次,taskId" + task.taskId);
                if (!isStop) {
                    // A retry reuses the same task and listener and keeps its slot in
                    // executingList. While paused or stopped, the retry is skipped and the task
                    // stays in executingList.
                    task.execTask(TaskPool.this, onTaskEndListener);
                }
            }
        }
    };

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Clears the stop flag and starts waiting tasks up to the cap; tasks already executing are not
     * restarted.
     */
    public void resume() {
        isStop = false;
        checkBeginNextTask();
    }

    /**
     * Unlike stop, keeps every list intact and does not cancel the progress timer, so resume can
     * continue the same run.
     */
    public void pause() {
        Logger.info("任务池：Pause ");
        isStop = true;
        isRunning = false;
    }

    /**
     * Stops executing tasks and empties all lists, so queued work is dropped. addTask is refused
     * until init or resume clears isStop.
     */
    public void stop() {
        Logger.info("任务池：Stop ");
        isStop = true;
        isRunning = false;
        endTimer();
        clearAllTaskList();
    }

    public void init() {
        Logger.info("任务池：Init ");
        isStop = false;
        isRunning = false;
    }

    public synchronized void addTask(List<? extends Task> tasks) {
        Logger.info("添加任务: " + (tasks == null ? 0 : tasks.size()));
        if (isStop) {
            Logger.e("TaskPool", "taskPool is stop");
            return;
        }
        if (tasks == null) {
            Logger.e("TaskPool", "tasks不能为null");
            return;
        }
        if (tasks.size() == 0) {
            Logger.e("TaskPool", "tasks.size为0");
            return;
        }
        Logger.info("TaskPool", "添加任务：" + tasks.size() + " 个");
        // Counts all four lists; zero means a new run, so the start time is reset and the begin
        // listener fires.
        int currSize = errorList.size() + successList.size() + waitList.size() + executingList.size();
        if (currSize == 0) {// 第一次添加时更新起始时间
            beginTaskTm = System.currentTimeMillis();
            if (onTaskPoolBeginListener != null) {
                onTaskPoolBeginListener.onTaskPoolBegin();
            }
        }
        for (Task task : tasks) {
            if (!TextUtils.isEmpty(task.taskId)) {
                //判断任务是否已存在任务列表中，过滤重复
                if (!waitList.contains(task) && !errorList.contains(task) && !executingList.contains(task) && !successList.contains(task)) {
                    waitList.add(task);
                } else {
                    Logger.info("TaskPool", "过滤重复任务 taskId: " + task.taskId);
                }
            } else {
                Logger.e("TaskPool", "不能添加taskId为null的任务");
            }
        }
        checkBeginNextTask();
    }

    public synchronized void setToDynamicAddTaskMode() {
        isDynamicAddTaskMode = true;
    }

    /**
     * Closes the open window of dynamic mode. If nothing was ever added, the timer is stopped, and
     * completion is checked in case every task already finished.
     */
    public synchronized void dynamicAddTaskEnd() {
        isDynamicAddEnd = true;
        if (getAllTaskNum() == 0) {//没有任务
            endTimer();
        }
        checkTaskIsAllComplete();
    }

    /**
     * 设置running状态，running时开启计时器，否则停止计时器
     */
    public void setRunning(boolean running) {
        isRunning = running;
        if (isRunning) {
            beginTimer();
        } else {
            endTimer();
        }
    }

    /**
     * 检查是否有任务需要执行
     */
    private synchronized void checkBeginNextTask() {
        // Moves tasks from the head of waitList to executingList until the cap is met. A task is
        // put in executingList before execTask, so the end listener can remove it from there.
        while (!isStop && waitList.size() != 0 && executingList.size() < maxExecutingTaskCount) {//循环执行
            Task task = waitList.remove(0);
            executingList.add(task);
            if (!isStop) {
                if (onTaskPoolProgressListener != null) {
                    onTaskPoolProgressListener.onTaskBegin(task);
                }
                task.execTask(TaskPool.this, onTaskEndListener);
            }
        }
        // The running flag, and with it the progress timer, follows whether anything is still
        // queued or executing.
        if (waitList.size() > 0 || executingList.size() > 0) {//还有任务没执行完 设置标志
            setRunning(true);
        } else if (waitList.size() == 0 && executingList.size() == 0) {//没有任务了
            setRunning(false);
        }
        Logger.info("TaskPool", "等待执行的任务数：" + waitList.size());
        Logger.info("TaskPool", "当前执行数量： " + executingList.size());
        checkTaskIsAllComplete();
    }

    //判断是不是所有任务都执行结束了
    private synchronized void checkTaskIsAllComplete() {
        // While dynamic adding is open, finished lists are not cleared, so later additions count
        // toward the same run.
        if (isDynamicAddTaskMode && !isDynamicAddEnd) {
            //正在动态添加任务模式且没有结束添加任务时不需要结束任务
            return;
        }
        int allTaskCount = getAllTask().size();
        int endCount = getCompleteTask().size();
        // A count of zero is excluded, so an empty pool never reports an end.
        if (allTaskCount != 0 && endCount == allTaskCount) {
            //所有任务执行结束
            taskResult = new TaskResult();
            taskResult.setDuration(System.currentTimeMillis() - beginTaskTm);
            taskResult.setErrorNum(errorList.size());
            taskResult.setSuccessNum(successList.size());
            taskResult.setTotalTaskNum(getAllTask().size());
            // After stop, the result is still stored but no listener is called.
            if (!isStop) {
                //回调进度和结束监听
                if (onTaskPoolProgressListener != null) {
                    onTaskPoolProgressListener.onTaskPoolProgress(100);//结束
                }
                if (onTaskPoolEndListener != null) {
                    onTaskPoolEndListener.onTaskPoolEnd(taskResult);//通知调用者任务已结束
                }
            }
            setRunning(false);
            // Clearing makes the next addTask see an empty pool and start a new run with a fresh
            // start time.
            clearAllTaskList();
        }
    }

    public void setOnTaskPoolEndListener(OnTaskPoolEndListener onTaskPoolEndListener) {
        this.onTaskPoolEndListener = onTaskPoolEndListener;
    }

    public void setOnTaskPoolBeginListener(OnTaskPoolBeginListener onTaskPoolBeginListener) {
        this.onTaskPoolBeginListener = onTaskPoolBeginListener;
    }

    public void setOnTaskPoolProgressListener(OnTaskPoolProgressListener onTaskPoolProgressListener) {
        this.onTaskPoolProgressListener = onTaskPoolProgressListener;
    }

    private synchronized void beginTimer() {
        //设置定时任务获取进度
        if (!isRunTimerTask) {//只启动一次定时任务
            timer = new Timer();
            PoolTimerTask poolTimerTask = new PoolTimerTask();
            // First report comes after one second, then every second, on the Timer thread rather
            // than the caller's.
            timer.schedule(poolTimerTask, 1000, 1000);
            Logger.info("TaskPool", "=======================开启计时器=================");
            isRunTimerTask = true;
        }
    }

    private synchronized void endTimer() {
        if (timer != null) {
            timer.cancel();
            isRunTimerTask = false;
            Logger.info("TaskPool", "=======================停止计时器=================");
        }
    }

    private class PoolTimerTask extends TimerTask {

        @Override
        public void run() {
            if (onTaskPoolProgressListener == null) {
                return;
            }
            int progress = getCurrProgress();
            Logger.info("TaskPool", "========================================进度：" + progress);
            onTaskPoolProgressListener.onTaskPoolProgress(progress);
        }

    }
    //当前总进度（0~100）
    //计算进度公式：(正在执行的任务进度+完成的任务*100)/(总任务数*100)*100
    public int getCurrProgress() {
        // Example: 4 tasks, 1 success, 1 error and one executing at 50 give (100+100+50)/400*100 =
        // 62.5, cast down to 62. Finished tasks count 100 each whether they succeeded or failed,
        // and the formula treats a task's own progress as 0 to 100.
        int totalProgress = getAllTaskNum() * 100;
        int currProgress = 0;
        currProgress += getSuccessTaskList().size() * 100;
        currProgress += getErrorTaskList().size() * 100;
        //执行中的任务进度
        for (ListIterator<? extends Task> listIterator = new ArrayList<Task>(getExecutingTaskList()).listIterator(); listIterator.hasNext(); ) {
            Task task = listIterator.next();
            currProgress += task.getCurrTaskProgress();
        }
        int percent = 0;
        // Returns 0 when nothing has progressed or the total is 0, which avoids dividing by zero.
        if (currProgress > 0 && totalProgress > 0) {
            percent = (int) (currProgress / (float) totalProgress * 100);
        }
        return percent;
    }

    public void setTaskErrorRetryCount(int taskErrorRetryCount) {
        this.taskErrorRetryCount = taskErrorRetryCount;
    }

    public int getTaskErrorRetryCount() {
        return taskErrorRetryCount;
    }

    public void setMaxExecutingTaskCount(int maxExecutingTaskCount) {
        this.maxExecutingTaskCount = maxExecutingTaskCount;
    }

    /**
     * Returns the live synchronized list, not a copy, so callers that iterate it must synchronize
     * on it.
     */
    public synchronized List<? extends Task> getSuccessTaskList() {
        return successList;
    }

    public synchronized List<? extends Task> getErrorTaskList() {
        return errorList;
    }

    public synchronized List<? extends Task> getWaitTaskList() {
        return waitList;
    }

    public synchronized List<? extends Task> getExecutingTaskList() {
        return executingList;
    }

    private synchronized void clearAllTaskList() {
        stopAllTask();//停止所有运行Task
        successList.clear();
        errorList.clear();
        waitList.clear();
        executingList.clear();
    }

    /**
     * Only executing tasks get stop; waiting ones are just dropped by the clears that follow.
     */
    private synchronized void stopAllTask() {
        for (Task task : executingList) {
            task.stop();
        }
    }

    /**
     * A new list in error, success, wait, executing order; changing it does not affect the pool.
     */
    public synchronized List<? extends Task> getAllTask() {
        List<Task> tasks = new ArrayList<>();
        tasks.addAll(errorList);
        tasks.addAll(successList);
        tasks.addAll(waitList);
        tasks.addAll(executingList);
        return tasks;
    }

    public synchronized int getAllTaskNum() {
        // Example: with taskNumPreValue 10 and 3 tasks added so far, progress is measured against
        // 10 until dynamicAddTaskEnd.
        if (isDynamicAddTaskMode && !isDynamicAddEnd && taskNumPreValue != 0) {//动态添加任务且没有结束动态添加时，返回预计总任务数
            return taskNumPreValue;
        }
        return errorList.size() + successList.size() + waitList.size() + executingList.size();
    }

    public void setTaskNumPreValue(int taskNumPreValue) {
        this.taskNumPreValue = taskNumPreValue;
    }

    public synchronized List<? extends Task> getCompleteTask() {
        List<Task> tasks = new ArrayList<>();
        tasks.addAll(errorList);
        tasks.addAll(successList);
        return tasks;
    }

    public synchronized int getCompleteTaskNum() {
        return errorList.size() + successList.size();
    }

    public synchronized TaskResult getTaskResult() {
        return taskResult;
    }

    /**
     * 执行时间，单位：秒
     */
    public synchronized float getDuration() {
        // Measured from the latest run start and keeps growing after the run has ended.
        long currTm = System.currentTimeMillis();
        return (currTm - beginTaskTm) / 1000f;
    }

}
