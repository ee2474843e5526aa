/*
 * Drives ImageLoader through Glide under Robolectric against a stub device. Results are read from
 * view tags. image_load_key holds loading, success or error, and done polls it through TvHost
 * until it leaves loading. image_target_key holds the cache key of the fid requested for that
 * view.
 */
package com.nordenix.image;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.nordenix.framework.R;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.nordenix.library.sdk.request.ThumbnailType.SMALL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class ImageLoaderTest {
    private static final int TARGET_KEY = R.string.image_target_key;
    private final TvHost host = new TvHost();
    private final Context ctx = RuntimeEnvironment.getApplication();

    private ImageView view() {
        ImageView v = new ImageView(ctx);
        // A fixed 64x64 size gives the load a target size without a layout pass.
        v.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return v;
    }

    private Object done(ImageView v) {
        host.waitFor(20000, () -> !"loading".equals(v.getTag(R.string.image_load_key)));
        return v.getTag(R.string.image_load_key);
    }

    private void ok(ImageView v) {
        assertEquals("success", done(v));
    }

    /** Every loader shows the picture and tags the view; module options apply. */
    @Test
    public void loadsEachSource() throws Exception {
        SignIn.signIn();
        // The PNG is written into the stub device's disk, so the same file serves the local load
        // and the fid-based loads.
        File png = new File(System.getProperty("nordenix.device.disk"), "my/picture.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageView v = view();
        ImageLoader.loadFromLocal(v, png.getPath(), -1);
        ok(v);
        YHGlideUrl u = YHGlideUrl.createYHGlideUrlFid("my/picture.png", "", SMALL);
        ImageLoader.loadFromHttp(v, u.toStringUrl());
        ok(v);
        ImageLoader.loadFromRes(v, android.R.drawable.btn_star, -1, false, false);
        ok(v);
        ImageLoader.loadFromYH(v, "my/picture.png", SMALL, "a", "b", -1, false, false, null);
        ok(v);
        v = view();
        ImageLoader.loadFromYHFid(v, "my/picture.png", SMALL, -1, false, false, null);
        ok(v);
        assertEquals(u.getCacheKey(), v.getTag(TARGET_KEY));
        // The bitmap pool is expected at 80 percent of Glide's default calculation, truncated to
        // int.
        assertEquals((int) (0.8 * new MemorySizeCalculator.Builder(ctx).build().getBitmapPoolSize()), Glide.get(ctx).getBitmapPool().getMaxSize());
    }

    /** Fid loads past 21 in flight queue, start newest first, tag their own views. */
    @Test
    public void throttlesFidLoads() throws Exception {
        SignIn.signIn();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ImageView[] v = new ImageView[25];
        // A nanosecond stamp makes every key new, so no cached result from an earlier run can skip
        // the queue.
        String run = "" + System.nanoTime();
        for (int i = 0; i < 25; i++) {
            v[i] = view();
            ImageLoader.loadFromYHFid(v[i], "none", run + i, SMALL, -1, false, false, null, null);
            // Only the first 21 loads, indexes 0 to 20, get a target tag at once; the other four
            // wait.
            assertEquals(i < 21, v[i].getTag(TARGET_KEY) != null);
        }
        long end = System.currentTimeMillis() + 20000;
        // Main-looper tasks are run by hand until the last load, index 24, starts, giving up after
        // 20 seconds.
        while (v[24].getTag(TARGET_KEY) == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // Index 23 is still untagged once 24 has started, which shows that queued loads start
        // newest first.
        assertNull(v[23].getTag(TARGET_KEY));
        for (int i = 0; i < 25; i++) {
            // Every load of the missing file ends in error, and each view keeps its own key, not a
            // neighbour's.
            assertEquals("error", done(v[i]));
            assertEquals(YHGlideUrl.createYHGlideUrlFid("none", run + i, SMALL).getCacheKey(), v[i].getTag(TARGET_KEY));
        }
    }
}
