package com.nordenix.tvvideo;

import android.widget.ListView;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class MovieScreenTest {
    static boolean playMark(TvHost h, int i) {
        return ((ListView) h.top().findViewById(R.id.lv_movies)).getChildAt(i).findViewById(R.id.iv_play).isShown();
    }

    /** A10: tile ll_movie lists the device's downloads; focus selects. */
    @Test
    public void myMovies() throws Exception {
        File b = new File(System.getProperty("nordenix.device.disk"), "my/b.mkv");
        new FileOutputStream(b).close();
        try {
            TvHost h = FileScreenTest.home("ll_movie");
            FileScreenTest.see(h, "我的影片", "b.mkv", "0B", "sample.mp4", "24B");
            assertTrue(playMark(h, 0) && !playMark(h, 1));
            h.key(KEYCODE_DPAD_DOWN);
            assertTrue(!playMark(h, 0) && playMark(h, 1));
        } finally {
            b.delete();
        }
    }

    /** A11: tile ll_movie_share lists the shared VOD list. */
    @Test
    public void sharedMovies() throws Exception {
        FileScreenTest.see(FileScreenTest.home("ll_movie_share"), "共享影片", "trailer.mp4");
    }

    /** A10: the device not answering shows the failure. */
    @Test
    public void deviceDown() throws Exception {
        TvHost h = FileScreenTest.main();
        StubServer.get("admin/down");
        try {
            h.click("ll_movie");
            FileScreenTest.see(h, "加载失败，请返回重试");
        } finally {
            StubServer.get("admin/up");
        }
    }
}
