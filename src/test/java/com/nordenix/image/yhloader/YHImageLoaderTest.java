package com.nordenix.image.yhloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.nordenix.db.cache.ImageLruCache;
import com.nordenix.image.yhloader.load.executor.*;
import com.nordenix.stub.*;
import com.nordenix.tvvideo.SignIn;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import static com.nordenix.image.yhloader.YHImageLoaderUtils.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(StubRunner.class)
public class YHImageLoaderTest {
  List<String> log = new Vector<>();

  BaseTask task(String name, Callable<?> r) {
    return new BaseTask() {
      public void run() { try { r.call(); } catch (Exception e) { } log.add(name); }
      public void onFailed(Exception e) { log.add(name + e.getMessage()); }
    };
  }
  static CountDownLatch l(int n) {
    return new CountDownLatch(n);
  }
  static Callable<?> hold(CountDownLatch in, CountDownLatch gate) {
    return () -> { in.countDown(); return gate.await(9, SECONDS); };
  }

  /** F6: a fid thumbnail shows, cached in memory and on disk; a cancelled load does nothing. */
  @Test
  public void loadsFidThumbAndCancels() throws Exception {
    SignIn.signIn();
    ImageView v = new ImageView(RuntimeEnvironment.application);
    YHImageLoader.loadFid(v, "my/readme.txt", com.nordenix.library.sdk.request.ThumbnailType.SMALL);
    assertTrue(new TvHost().waitFor(20000, () -> v.getDrawable() instanceof BitmapDrawable));
    String url = (String) v.getTag();
    assertNotNull(getMemoryCache(url));
    assertNotNull(getDiskCache(url));
    WorkQueue q = ReflectionHelpers.getStaticField(YHImageLoader.class, "netWorkQueue");
    CountDownLatch in = l(4), one = l(1), all = l(1), end = l(1);
    for (int i = 0; i < 4; i++) q.execute(task("", hold(in, i == 0 ? one : all)));
    assertTrue(in.await(9, SECONDS));
    q.execute(task("", hold(end, l(0))));
    YHImageLoader.loadHttpUrl(v, url + "&x").cancel();
    one.countDown();
    assertTrue(end.await(9, SECONDS));
    all.countDown();
    assertNull(getMemoryCache(url + "&x"));
  }

  /** F6: WorkQueue: newest first, oldest dropped over capacity, cancelled skipped. */
  @Test
  public void workQueueOrder() throws Exception {
    CountDownLatch in = l(1), gate = l(1);
    WorkQueue q = new WorkQueue("t", 3, 1);
    q.execute(task("block", hold(in, gate)));
    assertTrue(in.await(9, SECONDS));
    q.execute(task("e", () -> 0));
    q.execute(task("a", () -> 0));
    YHImageLoader.cancelLoad(q.execute(task("c", () -> 0)));
    q.execute(task("d", () -> 0));
    gate.countDown();
    assertTrue(new TvHost().waitFor(9000, () -> log.size() > 3));
    assertEquals("[eout, block, d, a]", log.toString());
  }

  /** F6: memory cache counts bytes; disk cache, local thumbnails; failures give null. */
  @Test
  public void caches() throws Exception {
    Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    ImageLruCache c = new ImageLruCache(800);
    c.put("a", b); c.put("b", b); c.put("c", b);
    assertNull(c.get("a"));
    diskCache("k", b);
    assertEquals(10, getDiskCache("k").getWidth());
    File png = File.createTempFile("thumb", ".png");
    ImageIO.write(new BufferedImage(400, 300, 1), "png", png);
    assertEquals(200, getLocalThumb(null, ThumbType.MICRO_KIND, png.getPath()).getWidth());
    assertNull(getBitmapFromUrl(System.getProperty("nordenix.device.host") + "device/thumb"));
  }
}
