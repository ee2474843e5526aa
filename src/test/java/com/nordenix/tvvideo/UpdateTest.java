/*
 * Tests the update check. home publishes a version on the stub with admin/update, signs in and
 * opens the home screen, whose automatic check shows a dialog with "升级". The tests cover download
 * and install, an ignored version stored in the cache database, a forced update, and a manual
 * check with nothing newer. unpublish sets code=0 after each test so no update is left published.
 */
package com.nordenix.tvvideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import com.nordenix.db.cache.CacheDB;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.core.Core;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.tvvideo.ui.MenuActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(StubRunner.class)
public class UpdateTest {
    private final TvHost h = new TvHost();
    private final LoginModule login = ModuleMgr.getLoginModule();

    /** Publishes an update on the stub cloud, signs in and opens the home screen (auto check). */
    private Activity home(String update) throws Exception {
        // The query passes through as given, for example "code=7&force=1".
        StubServer.get("admin/update?" + update);
        SignIn.signIn();
        Activity a = h.start(MainActivity.class);
        // The "升级" button text shows the update dialog appeared.
        assertTrue(h.waitFor(5000, () -> h.texts().contains("升级")));
        return a;
    }

    @After
    public void unpublish() throws Exception {
        StubServer.get("admin/update?code=0");
        h.close();
    }

    /** A newer version opens the TV UpdateDialog; "升级" on Wi-Fi downloads the APK and starts its install. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        home("code=5");
        assertTrue(h.texts().containsAll(asList("当前版本:v1.0.0", "忽略")));
        // The size is shown in KB, possibly with decimals, because the exact value depends on the
        // APK the stub serves.
        assertTrue(h.texts().stream().anyMatch(t -> t.matches("新版本1\\.0\\.5，软件大小[\\d.]+KB")));
        h.click("升级");
        // Waits until the host has recorded an intent that is not an activity start, which here is
        // the install request.
        assertTrue(h.waitFor(5000, () -> !h.otherIntents.isEmpty()));
        Intent install = h.otherIntents.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("yh_storage_v5.apk", install.getData().getLastPathSegment());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI for a size above zero shows the APK was downloaded and is not
        // empty.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst() && c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
        // The download progress dialog ends at 100.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    /** "忽略" stores the version in common.ignore_ver; the auto check then skips it, a manual one does not. */
    @Test
    public void ignoredVersionIsSkipped() throws Exception {
        Activity a = home("code=6");
        h.click("忽略");
        assertFalse(h.texts().contains("升级"));
        // The ignored version is stored in the ignore_ver column of the common table.
        try (Cursor c = CacheDB.getInstance().getReadableDatabase().rawQuery("SELECT ignore_ver FROM common", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(6, c.getInt(0));
        }
        // With true, as in the automatic check, version 6 is logged as ignored and no dialog
        // opens; with false, below, the dialog shows again.
        login.checkUpdate(a, true);
        assertTrue(h.waitFor(5000, () -> log().contains("忽略的版本: 6")));
        assertFalse(h.texts().contains("升级"));
        login.checkUpdate(a, false);
        assertTrue(h.waitFor(5000, () -> h.texts().contains("升级")));
    }

    /** A forced update shows even when ignored, has no "忽略" and Back does not close it. */
    @Test
    public void forcedUpdateStays() throws Exception {
        // The version is ignored before the home screen opens, so only the force flag can make the
        // dialog show.
        login.setIgnoreVersion(7);
        home("code=7&force=1");
        assertFalse(h.texts().contains("忽略"));
        Dialog d = ShadowDialog.getLatestDialog();
        // Back is sent straight to the dialog, which must stay open.
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    /** Menu "update" with nothing newer says so. */
    @Test
    public void manualCheckSaysLatest() throws Exception {
        // Version code 1 is not newer than the installed version, so the manual check reports it
        // is up to date.
        StubServer.get("admin/update?code=1");
        SignIn.signIn();
        h.start(MenuActivity.class);
        h.click("ll_update");
        assertTrue(h.waitFor(5000, () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String log() throws Exception {
        // Joins every log file's text in listing order; the callers only search for a substring.
        StringBuilder s = new StringBuilder();
        for (File f : new File(Core.getLogPath()).listFiles()) {
            s.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return s.toString();
    }
}
