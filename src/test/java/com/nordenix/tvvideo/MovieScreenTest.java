/*
 * Tests the two movie list screens and the failure view, using the FileScreenTest helpers to sign
 * in and open tiles. playMark reports whether a row shows its play icon, which follows the
 * selected row as focus moves.
 */
package com.nordenix.tvvideo;

import android.view.View;
import android.widget.ListView;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.video.GiraffeTVPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class MovieScreenTest {
    static boolean playMark(TvHost h, int i) {
        // i is a child index of the ListView, so it counts visible rows, not adapter positions.
        return ((ListView) h.top().findViewById(R.id.lv_movies)).getChildAt(i).findViewById(R.id.iv_play).isShown();
    }

    /** Tile ll_movie lists the device's downloads; focus selects, a click plays that movie's first file. */
    @Test
    public void myMovies() throws Exception {
        File b = new File(System.getProperty("nordenix.device.disk"), "my/b.mkv");
        // An empty file is created so it is listed with size 0B; it is deleted in finally.
        new FileOutputStream(b).close();
        try {
            TvHost h = FileScreenTest.home("ll_movie");
            FileScreenTest.see(h, "我的影片", "b.mkv", "0B", "sample.mp4", "24B");
            // The first row, b.mkv, starts selected; after one step down only the second row,
            // sample.mp4, is marked.
            assertTrue(playMark(h, 0) && !playMark(h, 1));
            h.key(KEYCODE_DPAD_DOWN);
            assertTrue(!playMark(h, 0) && playMark(h, 1));
            h.key(KEYCODE_DPAD_CENTER);
            GiraffeTVPlayerActivity p = h.waitForActivity(5000, GiraffeTVPlayerActivity.class);
            // The player receives the file id as the "fid" extra.
            assertEquals("my/movies/sample.mp4", p.getIntent().getStringExtra("fid"));
        } finally {
            b.delete();
        }
    }

    /** Tile ll_movie_share lists the shared VOD list, rows as high as their layout says (80dp). */
    @Test
    public void sharedMovies() throws Exception {
        TvHost h = FileScreenTest.home("ll_movie_share");
        FileScreenTest.see(h, "共享影片", "trailer.mp4");
        View row = ((ListView) h.top().findViewById(R.id.lv_movies)).getChildAt(0);
        // A tolerance of one pixel absorbs rounding from dp to pixels; at density 1.5, for
        // example, 80dp is 120 px.
        assertEquals(80 * row.getResources().getDisplayMetrics().density, row.getHeight(), 1);
    }

    /** The device not answering shows the failure. */
    @Test
    public void deviceDown() throws Exception {
        TvHost h = FileScreenTest.main();
        // The server goes down only after the home screen has loaded, so only the movie list
        // request fails.
        StubServer.get("admin/down");
        try {
            h.click("ll_movie");
            FileScreenTest.see(h, "加载失败，请返回重试");
        } finally {
            StubServer.get("admin/up");
        }
    }
}
