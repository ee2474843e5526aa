/*
 * Drives the file core of a signed-in session directly against the stub server and the device disk
 * directory. Asynchronous callbacks and listeners append short strings to the shared ev list,
 * which each check clears and then compares as a whole, so the order of events is part of what is
 * checked. The first test covers a local page, breadcrumbs and opening files, including cancel and
 * a missing file. The second covers folder sync and the create, update and delete messages of a
 * full sync, each of which is compared against the state the previous full sync saw.
 */
package com.nordenix.tvvideo;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.bean.file.FileBean;
import com.nordenix.tvvideo.bean.file.FilePageBean;
import com.nordenix.tvvideo.common.FileMsgSender;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.FileCore;
import com.nordenix.tvvideo.core.IFileCore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(StubRunner.class)
public class FileCoreTest {
    /**
     * Callbacks add from worker threads while the test thread reads the list inside polls, so a
     * copy-on-write list avoids concurrent modification.
     */
    final List<String> ev = new CopyOnWriteArrayList<>();
    final TvHost h = new TvHost();

    /**
     * Each event becomes one entry: "start", progress as a bare number, "done" plus the local
     * file's byte length, or the error text itself. A 24-byte file opened to the end gives [start,
     * 100, done 24].
     */
    IFileCore.DownloadTaskCallback openCallback = new IFileCore.DownloadTaskCallback() {
        public void onStart() { ev.add("start"); }
        public void onComplete(FileBean f) { ev.add("done " + new File(f.getLocalPath()).length()); }
        public void onProgressChange(int p) { ev.add("" + p); }
        public void onError(String msg) { ev.add(msg); }
    };

    IFileCore.SyncCallback syncCallback = new IFileCore.SyncCallback() {
        public void indicateSyncResult(AppModuleFileInfo[] infos) { for (AppModuleFileInfo i : infos) ev.add(i.fid); }
        public void onError(String msg) { ev.add(msg); }
    };

    /**
     * Appends each name followed by a comma, with "*" after local-disk entries, so a single local
     * readme.txt gives "readme.txt*,".
     */
    String names(List<FileBean> list) {
        String s = "";
        for (FileBean f : list) s += f.getName() + (f.isLocalDiskFile() ? "*" : "") + ",";
        return s;
    }

    /**
     * Runs r on the calling thread and snapshots ev right after, so it only sees events added
     * before r returns; it suits the synchronous sync calls, not the asynchronous open.
     */
    String events(Runnable r) {
        ev.clear();
        r.run();
        return ev.toString();
    }

    /** Local disk pages, crumbs, open file with progress, errors and cancel. */
    @Test
    public void pagesCrumbsOpen() throws Exception {
        SignIn.signIn();
        FileCore fc = CoreManager.getCurr().getFileCore();
        FilePageBean p = fc.selectLocalDiskFileFromParent("my", "1", AppModuleCommonDefine.DISKFILE_SORT_TYPE_NAME_ASC);
        assertEquals("readme.txt*,", names(p.getFileBeanList()));
        // Asked from start "1" with a single entry returned, the page reports "2" as its start and
        // no further page.
        assertEquals("2", p.getStart());
        assertFalse(p.isHasNext());
        assertEquals("我的空间,movies,sample.mp4,", names(fc.getCrumbByFid("my/movies/sample.mp4")));

        // Delays stub replies by 300 ms so the open is still in flight when cancelOpenTask runs.
        StubServer.get("admin/slow?ms=300");
        try {
            final long id = fc.openFile("my/movies/sample.mp4", "sample.mp4", 0, 24, openCallback);
            fc.cancelOpenTask(id);
            // The open runs on a thread named appmodule-open-<id>; the cancel has taken effect
            // once no such thread remains, and by then only the start event may have arrived.
            assertTrue(h.waitFor(5000, () -> { for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("appmodule-open-" + id)) return false; return true; }));
            assertEquals("[start]", ev.toString());
        } finally {
            // Resetting the delay in finally keeps later opens and tests at full speed even if an
            // assertion above fails.
            StubServer.get("admin/slow?ms=0");
        }
        ev.clear();
        fc.openFile("my/movies/sample.mp4", "sample.mp4", 0, 24, openCallback);
        assertTrue(h.waitFor(5000, () -> ev.toString().equals("[start, 100, done 24]")));
        ev.clear();
        fc.openFile("my/none.mp4", "none.mp4", 0, 0, openCallback);
        assertTrue(h.waitFor(5000, () -> ev.toString().equals("[文件不存在]")));
    }

    /** syncDirFiles reports a folder's changes, syncFiles sends create/update/delete through FileMsgSender. */
    @Test
    public void syncs() throws Exception {
        SignIn.signIn();
        final FileCore fc = CoreManager.getCurr().getFileCore();
        FileMsgSender.OnFileMsgListener l = (type, f) -> ev.add(type + " " + f.getFid());
        FileMsgSender.addListener(l);
        File n = new File(System.getProperty("nordenix.device.disk"), "my/n.txt");
        try {
            assertEquals("[my/movies/sample.mp4]", events(() -> sync(fc, "my/movies")));
            assertEquals("[目录不存在]", events(() -> sync(fc, "my/none")));
            // The first full sync reports every existing file as created, so only one known entry
            // is checked; the next sync, with nothing changed, must report nothing.
            assertTrue(events(() -> sync(fc, null)).contains("create share/videos/trailer.mp4"));
            assertEquals("[]", events(() -> sync(fc, null)));
            write(n, 1);
            assertEquals("[create my/n.txt]", events(() -> sync(fc, null)));
            // Rewriting the same file with a different length (1 byte, then 2) is reported as an
            // update.
            write(n, 2);
            assertEquals("[update my/n.txt]", events(() -> sync(fc, null)));
            n.delete();
            assertEquals("[delete my/n.txt]", events(() -> sync(fc, null)));
        } finally {
            // Deleting again covers an assertion failing before the delete above. Removing the
            // listener stops later tests from receiving its messages.
            n.delete();
            FileMsgSender.removeListener(l);
        }
    }

    /**
     * Wraps checked exceptions so the call fits a Runnable lambda; a null fid means a full sync,
     * whose results arrive through the FileMsgSender listener rather than syncCallback.
     */
    void sync(FileCore fc, String fid) {
        try {
            if (fid == null) fc.syncFiles(true); else fc.syncDirFiles(fid, syncCallback);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void write(File f, int len) throws Exception {
        FileOutputStream o = new FileOutputStream(f);
        o.write(new byte[len]);
        o.close();
    }
}
