/*
 * Tests the menu screen opened from the home screen: logout, sending logs, a failed upload with
 * retry, and cancel. Before each test, start signs in, clicks the menu tile and waits for
 * MenuActivity showing its version. Log sending is watched in two places: log_ zips in the app
 * cache directory, which must be gone after every outcome, and the device disk log directory,
 * where each successful upload adds one file. reset brings the stub server back up with no delay,
 * so a failed test does not affect the next one.
 */
package com.nordenix.tvvideo;

import android.app.Activity;
import android.view.View;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.tvvideo.ui.LoginActivity;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.tvvideo.ui.MenuActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.*;

@RunWith(StubRunner.class)
public class MenuTest {
    private final TvHost h = new TvHost();
    private final LoginModule login = ModuleMgr.getLoginModule();
    private final File uploads = new File(System.getProperty("nordenix.device.disk"), "log");
    private Activity main;

    @Before
    public void start() throws Exception {
        SignIn.signIn();
        main = h.start(MainActivity.class);
        h.click("ll_menu");
        assertNotNull(h.waitForActivity(3000, MenuActivity.class));
        assertTrue(h.texts().contains("版本v1.0.0"));
    }

    @After
    public void reset() throws Exception {
        StubServer.get("admin/up");
        StubServer.get("admin/slow?ms=0");
        h.close();
    }

    private int zips() {
        // Counts cache files whose names start with "log_"; zero means the zip made for sending
        // was deleted.
        return RuntimeEnvironment.getApplication().getCacheDir().list((d, n) -> n.startsWith("log_")).length;
    }

    private int uploaded() {
        String[] f = uploads.list();
        // list returns null while the directory does not exist yet, which counts as no uploads.
        return f == null ? 0 : f.length;
    }

    /** Logout sends LoginOut, clears the session and opens LoginActivity with the back stack cleared. */
    @Test
    public void logout() throws Exception {
        String sid = login.getSid();
        h.click("ll_logout");
        assertNotNull(h.waitForActivity(3000, LoginActivity.class));
        assertTrue(main.isDestroyed());
        assertFalse(login.isLogin());
        assertNull(CoreManager.getCurr());
        // The server's session list drops the old sid only once LoginOut reaches it, which may
        // happen after the screen switch, hence the poll.
        assertTrue(h.waitFor(5000, () -> !StubServer.get("admin/sessions").contains(sid)));
        // The sign-in screen must finish loading, which shows it restarted after logout.
        assertTrue(h.waitFor(10000, () -> h.top().findViewById(R.id.image_loading).getVisibility() != View.VISIBLE));
    }

    /** Send log zips the logs, uploads them through the SDK, says "发送成功。" and deletes the zip. */
    @Test
    public void sendLog() throws Exception {
        int n = uploaded();
        h.click("ll_send_log");
        assertTrue(h.waitFor(10000, () -> h.texts().contains("发送成功。")));
        assertEquals(0, zips());
        assertEquals(n + 1, uploaded());
        boolean logs = false;
        // All files in the upload directory are scanned, so a zip from an earlier upload with log/
        // entries also satisfies the check.
        for (File zip : uploads.listFiles()) {
            try (ZipFile z = new ZipFile(zip)) {
                logs |= z.stream().anyMatch(e -> e.getName().startsWith("log/"));
            }
        }
        assertTrue(logs);
    }

    /** A failed upload says "发送失败，请重试。" and deletes the zip; 重试 sends again and succeeds. */
    @Test
    public void failedUploadRetries() throws Exception {
        StubServer.get("admin/down");
        h.click("ll_send_log");
        assertTrue(h.waitFor(10000, () -> h.texts().contains("发送失败，请重试。")));
        assertEquals(0, zips());
        StubServer.get("admin/up");
        h.click("重试");
        assertTrue(h.waitFor(10000, () -> h.texts().contains("发送成功。")));
        assertFalse(h.texts().contains("发送失败，请重试。"));
    }

    /** "取消" during "正在发送N%" stops the upload: no result is shown and the zip is deleted. */
    @Test
    public void cancelStopsUpload() throws Exception {
        // A 1.5 s reply delay keeps the upload running long enough for the progress text and the
        // cancel button to be seen.
        StubServer.get("admin/slow?ms=1500");
        h.click("ll_send_log");
        assertTrue(h.waitFor(10000, () -> h.texts().stream().anyMatch(t -> t.matches("正在发送\\d+%"))));
        assertTrue(h.click("取消"));
        assertEquals(0, zips());
        // waitFor must time out here: no success text may appear within the full 3 s.
        assertFalse(h.waitFor(3000, () -> h.texts().contains("发送成功。")));
    }
}
