package com.nordenix.image;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.nordenix.framework.R;
import com.nordenix.stub.*;
import com.nordenix.tvvideo.SignIn;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import static com.nordenix.image.ImageLoader.*;
import static com.nordenix.library.sdk.request.ThumbnailType.SMALL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class ImageLoaderTest {
  TvHost host = new TvHost();
  Context ctx = RuntimeEnvironment.getApplication();
  static final int T = R.string.image_target_key;

  ImageView view() {
    ImageView v = new ImageView(ctx);
    v.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
    return v;
  }
  Object done(ImageView v) {
    host.waitFor(20000, () -> !"loading".equals(v.getTag(R.string.image_load_key)));
    return v.getTag(R.string.image_load_key);
  }
  void ok(ImageView v) {
    assertEquals("success", done(v));
  }

  /** F5: every loader shows the picture and tags the view; module options apply. */
  @Test
  public void loadsEachSource() throws Exception {
    SignIn.signIn();
    File png = new File(System.getProperty("nordenix.device.disk"), "my/f5.png");
    ImageIO.write(new BufferedImage(8, 8, 1), "png", png);
    ImageView v = view();
    loadFromLocal(v, png.getPath(), -1);
    ok(v);
    YHGlideUrl u = YHGlideUrl.createYHGlideUrlFid("my/f5.png", "", SMALL);
    loadFromHttp(v, u.toStringUrl());
    ok(v);
    loadFromRes(v, android.R.drawable.btn_star, -1, false, false);
    ok(v);
    loadFromYH(v, "my/f5.png", SMALL, "a", "b", -1, false, false, null);
    ok(v);
    loadFromYHFid(v = view(), "my/f5.png", SMALL, -1, false, false, null);
    ok(v);
    assertEquals(u.getCacheKey(), v.getTag(T));
    assertEquals((int) (0.8 * new MemorySizeCalculator.Builder(ctx).build().getBitmapPoolSize()), Glide.get(ctx).getBitmapPool().getMaxSize());
  }

  /** F5: fid loads past 21 in flight queue, start newest first, tag their own views. */
  @Test
  public void throttlesFidLoads() throws Exception {
    SignIn.signIn();
    ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
    for (String fid : new String[]{"none", "my"}) {
      ImageView[] v = new ImageView[25];
      String run = "" + System.nanoTime();
      for (int i = 0; i < 25; i++) {
        loadFromYHFid(v[i] = view(), fid, run + i, SMALL, -1, false, false, null, null);
        assertEquals(i < 21, v[i].getTag(T) != null);
      }
      for (long end = System.currentTimeMillis() + 20000; v[24].getTag(T) == null && System.currentTimeMillis() < end; ) {
        if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
      }
      assertNull(v[23].getTag(T));
      for (int i = 0; i < 25; i++) {
        assertEquals(fid == "my" ? "success" : "error", done(v[i]));
        assertEquals(YHGlideUrl.createYHGlideUrlFid(fid, run + i, SMALL).getCacheKey(), v[i].getTag(T));
      }
    }
  }
}
