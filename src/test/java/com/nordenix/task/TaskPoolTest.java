/*
 * Tests TaskPool with real downloads from the stub device, and with Hang, a task that never
 * finishes by itself. Hang keeps the end listener that the pool passes to execTask, so the test
 * decides when and how a task ends.
 */
package com.nordenix.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.nordenix.stub.*;
import com.nordenix.task.download.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class TaskPoolTest {
    static DownloadFileParam param(String url, String dir) { return new DownloadFileParam(url, "a", "u", dir, new File(url).getName()); }

    /** Pool downloads device files: progress, retries, duplicates dropped, end result. */
    @Test
    public void downloadsThroughPool() throws Exception {
        com.nordenix.tvvideo.SignIn.signIn();
        String dir = Files.createTempDirectory("dl") + "/";
        List<Object> got = new Vector<>();
        TaskPool pool = new TaskPool();
        pool.setTaskErrorRetryCount(2);
        pool.setOnTaskPoolEndListener(got::add);
        DownloadTask ok = new DownloadTask(param("my/movies/sample.mp4", dir)), bad = new DownloadTask(param("my/none.mp4", dir));
        for (DownloadTask t : asList(ok, bad)) t.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            public void onDownloadProgress(int p, int done, int total) { got.add(p); }
            public void onDownloadSuccess(DownloadTask t, DownloadFileParam p) { got.add(p.getSuccessFilePath()); }
            public void onDownloadFail(DownloadTask t, DownloadFileParam p) { got.add(t); }
        });
        // The second sample.mp4 task is a duplicate and is dropped. Of the four added, three run:
        // two succeed and the missing file fails.
        pool.addTask(asList(ok, new DownloadTask(param("my/movies/sample.mp4", dir)), bad, new DownloadImageTask(param("my/readme.txt", dir))));
        // Waits for the pool result and for a listener progress of 100.
        assertTrue(new TvHost().waitFor(10000, () -> pool.getTaskResult() != null && got.contains(100)));
        TaskResult r = pool.getTaskResult();
        assertEquals(asList(2, 1, 3, true), asList(r.getSuccessNum(), r.getErrorNum(), r.getTotalTaskNum(), got.contains(r)));
        assertTrue(got.contains(dir + "sample.mp4"));
        assertEquals(24, new File(dir, "sample.mp4").length());
        // With a retry count of 2, bad reaches onDownloadFail twice.
        assertEquals(2, got.stream().filter(o -> o == bad).count());
    }

    static class Hang extends Task {
        Hang(String id) { super(id); }

        OnTaskEndListener end;

        public void execTask(TaskPool p, OnTaskEndListener l) { end = l; }
    }

    /** No empty ids; running progress; paused: nothing starts until resume; stop: no end call, no new tasks. */
    @Test
    public void duplicatesProgressStop() {
        TaskPool pool = new TaskPool();
        pool.setOnTaskPoolEndListener(r -> fail());
        Hang a = new Hang("a"), b = new Hang("b");
        // The null-id task is refused. Of a and b, one runs and the other waits.
        pool.addTask(asList(a, new Hang(null), b));
        assertEquals(2, pool.getAllTaskNum());
        assertEquals(1, pool.getWaitTaskList().size());
        a.setCurrTaskProgress(50);
        // Progress averages over all tasks: a at 50 and b at 0 give 25.
        assertEquals(25, pool.getCurrProgress());
        pool.pause();
        // Ending a while paused does not start b; resume then hands b to execTask.
        a.end.onTaskSuccess(a);
        assertNull(b.end);
        pool.resume();
        assertNotNull(b.end);
        // Stopping marks the running task stopped and skips the end listener, which would fail the
        // test if called. It also refuses new tasks.
        pool.stop();
        assertTrue(b.isStop);
        assertFalse(pool.isRunning());
        pool.addTask(asList(new Hang("c")));
        assertEquals(0, pool.getAllTaskNum());
    }
}
