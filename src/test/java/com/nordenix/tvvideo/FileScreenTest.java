/*
 * UI tests for the file-browsing screens reached from the home tiles. TvHost starts MainActivity,
 * clicks views by id name or text, sends D-pad keys and reads the visible texts. The static
 * helpers main, home and see are reused by other test classes. The texts expected depend on the
 * folders and files on the stub device disk.
 */
package com.nordenix.tvvideo;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.video.GiraffeTVPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.Arrays;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class FileScreenTest {
    static TvHost main() throws Exception {
        SignIn.signIn();
        TvHost h = new TvHost();
        h.start(MainActivity.class);
        return h;
    }

    /**
     * Signs in, starts the home screen and clicks the tile with the given id name, failing if that
     * click does not happen.
     */
    static TvHost home(String tile) throws Exception {
        TvHost h = main();
        assertTrue(h.click(tile));
        return h;
    }

    static void see(final TvHost h, final String... texts) {
        // Polls up to 5 s until every given text is visible; on failure the message lists the
        // texts that were showing.
        assertTrue(h.texts() + "", h.waitFor(5000, () -> h.texts().containsAll(Arrays.asList(texts))));
    }

    /** Tile ll_file lists 我的空间; a folder opens, Back goes up, a video plays. */
    @Test
    public void myFiles() throws Exception {
        TvHost h = home("ll_file");
        see(h, "我的空间", "movies", "readme.txt");
        // Center opens the focused first row, the movies folder.
        h.key(KEYCODE_DPAD_CENTER);
        see(h, "我的空间 / movies", "sample.mp4");
        h.key(KEYCODE_DPAD_CENTER);
        assertNotNull(h.waitForActivity(5000, GiraffeTVPlayerActivity.class));
        // The first Back leaves the player, the second goes up from movies to the root list.
        h.key(KEYCODE_BACK);
        h.key(KEYCODE_BACK);
        see(h, "我的空间", "readme.txt");
    }

    /** Tile ll_share_file lists 共享空间. */
    @Test
    public void sharedFiles() throws Exception {
        TvHost h = home("ll_share_file");
        see(h, "共享空间", "videos");
        h.key(KEYCODE_DPAD_CENTER);
        see(h, "共享空间 / videos", "trailer.mp4");
    }

    /** An empty folder says so; a folder gone from the device shows the error. */
    @Test
    public void emptyAndGoneFolder() throws Exception {
        File dir = new File(System.getProperty("nordenix.device.disk"), "share/zz");
        assertTrue(dir.mkdir());
        try {
            TvHost h = home("ll_share_file");
            see(h, "zz");
            // One step down from the first row reaches zz.
            h.key(KEYCODE_DPAD_DOWN);
            h.key(KEYCODE_DPAD_CENTER);
            see(h, "共享空间 / zz", "该文件夹为空");
            h.key(KEYCODE_BACK);
            see(h, "zz");
            // The folder is removed while the list still shows it, so opening it again takes the
            // error path.
            assertTrue(dir.delete());
            h.key(KEYCODE_DPAD_DOWN);
            h.key(KEYCODE_DPAD_CENTER);
            see(h, "加载失败：目录不存在");
        } finally {
            dir.delete();
        }
    }
}
