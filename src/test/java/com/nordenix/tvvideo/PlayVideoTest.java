/*
 * Tests UIShowCommon.videoPlayAlert called on the home screen: a remote file played through an SDK
 * download URL, an existing local path played directly, and an SDK error. play signs in, makes the
 * call, waits for the player, checks the name is visible and returns the player's "url" extra.
 */
package com.nordenix.tvvideo;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.video.GiraffeTVPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.net.URL;

import static com.nordenix.tvvideo.FileScreenTest.*;
import static com.nordenix.tvvideo.common.UIShowCommon.videoPlayAlert;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(StubRunner.class)
public class PlayVideoTest {
    /**
     * Set by play or sdkErrorToasts to the host of the current test.
     */
    TvHost h;

    String play(String fid, String path, String name) throws Exception {
        videoPlayAlert((h = main()).top(), fid, path, name);
        GiraffeTVPlayerActivity p = h.waitForActivity(5000, GiraffeTVPlayerActivity.class);
        see(h, name);
        return p.getIntent().getStringExtra("url");
    }

    /** A remote file: loading dialog, download url from the Sdk, the player shows the name and plays the url. */
    @Test
    public void playsFromDevice() throws Exception {
        String url = play("share/videos/trailer.mp4", null, "trailer.mp4");
        assertFalse(getLatestDialog().isShowing()); // shown, then closed
        File f = new File(System.getProperty("nordenix.device.disk"), "share/videos/trailer.mp4");
        // The URL's content length must equal the size of the file on the device disk, which shows
        // it serves that file.
        assertEquals(f.length(), new URL(url).openConnection().getContentLengthLong());
    }

    /** An existing local file plays directly. */
    @Test
    public void playsLocalFile() throws Exception {
        File f = File.createTempFile("local", ".mp4");
        f.deleteOnExit();
        // An existing file path comes back unchanged as the URL, and no loading dialog was ever
        // created.
        assertEquals(f.getPath(), play("x", f.getPath(), "local.mp4"));
        assertNull(getLatestDialog());
    }

    /** An SDK error toasts 播放失败 and closes the loading dialog. */
    @Test
    public void sdkErrorToasts() throws Exception {
        // An empty local path sends the request to the SDK, which fails because the fid does not
        // exist.
        videoPlayAlert((h = main()).top(), "my/none.mp4", "", "none.mp4");
        assertTrue(getLatestDialog().isShowing());
        assertTrue(h.waitFor(5000, () -> !getLatestDialog().isShowing()));
        assertEquals("播放失败，文件不存在", getTextOfLatestToast());
        assertTrue(h.top() instanceof MainActivity);
    }
}
