/*
 * Tests YHImageLoader, the WorkQueue executor and the YHImageLoaderUtils caches with a signed-in
 * stub device. task builds BaseTasks that append their name, or the name plus the failure message,
 * to a shared Vector log. running counts down when any task starts, so a test can wait until the
 * first task holds the worker.
 */
package com.nordenix.image.yhloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nordenix.db.cache.ImageLruCache;
import com.nordenix.image.yhloader.load.executor.BaseTask;
import com.nordenix.image.yhloader.load.executor.WorkQueue;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class YHImageLoaderTest {
  private final List<String> log = new Vector<>();
  private final CountDownLatch running = new CountDownLatch(1);

  private BaseTask task(final String name, final CountDownLatch gate) {
    return new BaseTask() {
      @Override
      public void run() {
        running.countDown();
        try {
          // Waits at most nine seconds, so a lost gate cannot hang the test.
          gate.await(9, SECONDS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        log.add(name);
      }

      @Override
      public void onFailed(Exception e) {
        log.add(name + e.getMessage());
      }
    };
  }

  private static File png(int width, int height) throws Exception {
    File png = File.createTempFile("thumb", ".png");
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
    return png;
  }

  /** A fid thumbnail shows, cached in memory and on disk; a local picture shows. */
  @Test
  public void loadsFidAndLocalImages() throws Exception {
    SignIn.signIn();
    final ImageView fidView = new ImageView(RuntimeEnvironment.application);
    YHImageLoader.loadFid(fidView, "my/readme.txt", ThumbnailType.SMALL);
    TvHost host = new TvHost();
    assertTrue(host.waitFor(20000, () -> fidView.getDrawable() instanceof BitmapDrawable));
    String url = (String) fidView.getTag();
    assertNotNull(YHImageLoaderUtils.getMemoryCache(url));
    assertNotNull(YHImageLoaderUtils.getDiskCache(url));
    final ImageView local = new ImageView(RuntimeEnvironment.application);
    YHImageLoader.loadLocal(local, png(80, 60).getPath());
    assertTrue(host.waitFor(20000, () -> local.getDrawable() instanceof BitmapDrawable));
    assertEquals(80, ((BitmapDrawable) local.getDrawable()).getBitmap().getWidth());
  }

  /** WorkQueue: newest first, oldest dropped over capacity, cancelled skipped. */
  @Test
  public void workQueueOrder() throws Exception {
    CountDownLatch gate = new CountDownLatch(1);
    // A latch at zero never blocks, so these tasks finish at once.
    CountDownLatch open = new CountDownLatch(0);
    WorkQueue q = new WorkQueue("t", 3, 1);
    q.execute(task("block", gate));
    // Waiting until block has started makes the later tasks queue instead of taking the worker.
    assertTrue(running.await(9, SECONDS));
    q.execute(task("e", open));
    q.execute(task("a", open));
    YHImageLoader.cancelLoad(q.execute(task("c", open)));
    q.execute(task("d", open));
    gate.countDown();
    assertTrue(new TvHost().waitFor(9000, () -> log.size() > 3));
    // While block holds the worker, e, a, c and d queue. Adding d makes four, so the oldest, e,
    // fails with message out. Once block finishes, d runs first as the newest, cancelled c is
    // skipped, and a runs last.
    assertEquals("[eout, block, d, a]", log.toString());
  }

  /** Memory cache counts bytes; disk cache, local thumbnails; failures give null. */
  @Test
  public void caches() throws Exception {
    Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    ImageLruCache c = new ImageLruCache(800);
    c.put("a", b);
    c.put("b", b);
    c.put("c", b);
    // Each 10x10 ARGB_8888 bitmap is 400 bytes, so an 800-byte cache holds two, and adding c
    // evicts the least recent, a.
    assertNull(c.get("a"));
    YHImageLoaderUtils.diskCache("k", b);
    assertEquals(10, YHImageLoaderUtils.getDiskCache("k").getWidth());
    File png = png(400, 300);
    // A 400x300 picture comes back 200 wide as a MICRO_KIND thumbnail, with a null context.
    assertEquals(200, YHImageLoaderUtils.getLocalThumb(null, YHImageLoaderUtils.ThumbType.MICRO_KIND, png.getPath()).getWidth());
    // A URL that gives no bitmap yields null rather than an exception.
    assertNull(YHImageLoaderUtils.getBitmapFromUrl(System.getProperty("nordenix.device.host") + "device/thumb"));
  }
}
