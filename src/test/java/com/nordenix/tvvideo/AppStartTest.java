/*
 * Checks what app start-up leaves behind under the stub runner. The Robolectric application must
 * be the app's App class, and the framework must hold an app context. A debug log line must reach
 * a file under the core log path. The login module must exist but hold no session.
 */
package com.nordenix.tvvideo;

import com.elvishew.xlog.XLog;
import com.nordenix.Framework;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.core.Core;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.manager.ModuleMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class AppStartTest {

    /** App.onCreate in the main process sets up storage, the Sdk, logging and the managers. */
    @Test
    public void appStartWritesLogFile() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(Framework.getAppContext());
        XLog.d("app start test line");
        // the file printer writes on its own thread
        assertTrue(new TvHost().waitFor(3000, () -> {
            File[] logs = new File(Core.getLogPath()).listFiles();
            // listFiles returns null while the log directory does not exist yet, so the null check
            // keeps the poll returning false instead of throwing until the directory appears.
            return logs != null && logs.length > 0 && new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("app start test line");
        }));
        assertNotNull(ModuleMgr.getLoginModule());
        assertFalse(ModuleMgr.getLoginModule().isLogin());
        // No current core exists before anyone signs in.
        assertNull(CoreManager.getCurr());
        // Before sign-in the sid is an empty string, not null.
        assertEquals("", ModuleMgr.getLoginModule().getSid());
    }
}
