/*
 * Tests Uploader against the signed-in stub device. param builds an UploadRegParam whose callback
 * logs each event as start, ok, p plus percent, the fid, or code plus message, so a test compares
 * event order as a list.
 */
package com.nordenix.task.upload;

import static org.junit.Assert.*;

import com.nordenix.request.sdk.Sdk;
import com.nordenix.stub.*;
import com.nordenix.tvvideo.SignIn;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class UploaderTest {
    static Uploader.UploadRegParam param(String local, List<String> log) {
        Uploader.UploadRegParam p = new Uploader.UploadRegParam();
        p.localPath = local;
        p.callback = new Uploader.UploadCallback() {
            public void onStart() { log.add("start"); }
            public void onSuccess() { log.add("ok"); }
            public void onFail(int code, String msg) { log.add(code + msg); }
            public void onProgress(int percent, int speed) { log.add("p" + percent); }
            public void onReceiveFid(String fid) { log.add(fid); }
        };
        return p;
    }

    /** uploadFile / uploadFileByFid: progress, start, fid, success, file on device. */
    @Test
    public void uploadsReachDevice() throws Exception {
        SignIn.signIn();
        File f = File.createTempFile("upl", ".txt");
        Files.write(f.toPath(), "上传内容".getBytes("UTF-8"));
        List<String> byPath = new Vector<>(), byFid = new Vector<>();
        Uploader.UploadRegParam p = param(f.getPath(), byPath);
        p.remotePath = "my/up/";
        Uploader.uploadFile(p);
        p = param(f.getPath(), byFid);
        p.parent_fid = "my/up";
        p.name = "b.txt";
        Uploader.uploadFileByFid(p);
        assertTrue(new TvHost().waitFor(5000, () -> byPath.contains("ok") && byFid.contains("ok")));
        // Nonzero progress entries are stripped because their count varies. Path uploads log p0
        // and ok; fid uploads also log start and the received fid.
        assertEquals("[p0, ok]", byPath.toString().replaceAll("p[1-9]\\d*, ", ""));
        assertEquals("[p0, start, my/up/b.txt, ok]", byFid.toString().replaceAll("p[1-9]\\d*, ", ""));
        // The path upload lands under my/up with the local file's own name.
        assertEquals("上传内容", new String(Files.readAllBytes(new File(System.getProperty("nordenix.device.disk"), "my/up/" + f.getName()).toPath()), "UTF-8"));
    }

    /** Device failures reach onFail, not onSuccess; no open api: code 0. */
    @Test
    public void failureCodes() throws Exception {
        SignIn.signIn();
        List<String> log = new Vector<>();
        Uploader.UploadRegParam p = param(File.createTempFile("upl", "").getPath(), log);
        // A remote path climbing out with ../ and a missing local file give the two device
        // failures awaited below.
        p.remotePath = "../x";
        Uploader.uploadFile(p);
        Uploader.uploadFileByFid(param("/none", log));
        // Waits for exactly two non-progress entries, the two failures.
        assertTrue(new TvHost().waitFor(5000, () -> log.stream().filter(s -> !s.matches("p\\d+")).count() == 2));
        assertFalse(log.contains("ok"));
        Sdk.getInstance().release();
        log.clear();
        Uploader.uploadFile(p);
        Uploader.uploadFileByFid(p);
        // With the Sdk released, both uploads fail at once, within the calls, with code 0 and no
        // progress.
        assertEquals("[0获取yhApi失败, 0获取yhApi失败]", log.toString());
    }
}
