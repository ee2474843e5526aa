/*
 * Loads images into ImageViews off the UI thread from an Sdk file id, a local file path or an http
 * URL, using static work queues. Each load shows a gray placeholder and sets the view's tag to the
 * image key on the UI thread. The background task then gets the bitmap, caching it in memory and
 * on disk on a miss, and posts it to the view only if the tag still equals that key, so a view
 * reused for another image keeps the newer one. Tasks check the returned BaseRequest for
 * cancellation before doing their work.
 */
package com.nordenix.image.yhloader;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.widget.ImageView;

import com.nordenix.Framework;
import com.nordenix.framework.R;
import com.nordenix.image.yhloader.load.executor.BaseTask;
import com.nordenix.image.yhloader.load.executor.WorkQueue;
import com.nordenix.image.yhloader.request.BaseRequest;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.log.Logger;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;

public class YHImageLoader {

  private static WorkQueue workBus = new WorkQueue("workBus", 50, 5);
  private static WorkQueue localWorkQueue = new WorkQueue("localWork", 20, 2);
  private static WorkQueue netWorkQueue = new WorkQueue("netWork", 20, 4);
  private static WorkQueue diskCacheTaskQueue = new WorkQueue("diskCache", 20, 2);

  /**
   * 加载默认图片
   * @param image
   * @param defaultResId
   */
  @MainThread
  public static void loadRes(final ImageView image, int defaultResId) {
    // The tag becomes an Integer resource id, so a load that set its string tag earlier fails its
    // tag check when it finishes and leaves this image in place.
    image.setTag(defaultResId);
    image.setImageResource(defaultResId);
  }

  /**
   * 加载fid图
   * @param image
   * @param fid
   * @param thumbnailType
   * @return
   */
  @MainThread
  public static BaseRequest loadFid(final ImageView image, final String fid,
                                    final ThumbnailType thumbnailType) {
    final BaseRequest request = new BaseRequest();
    netWorkQueue.execute(new BaseTask() {
      @Override
      public void run() {
        // Skips all work if the request was cancelled or cancelLoad marked this task done before
        // it ran.
        if (!request.isCancelled() && !isDone()) {
          try {
            // The thumbnail URL then serves as both tag and cache key. The two SDK exceptions
            // caught below are only printed, leaving the view unchanged.
            final String url = Sdk.getApi().getFidThumbnailUrl(fid, thumbnailType);
            Framework.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                image.setImageResource(R.color.gray);
                image.setTag(url);
              }
            });
            // Checks memory first, then disk, and a disk hit is also copied into memory; only a
            // miss in both queues a download.
            final Bitmap cached = YHImageLoaderUtils.getMemoryCache(url);
            if (cached != null) {
              Framework.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (image.getTag().equals(url)) {
                    image.setImageBitmap(cached);
                  }
                }
              });
            } else {
              final Bitmap bitmap = YHImageLoaderUtils.getDiskCache(url);
              if (bitmap != null) {
                YHImageLoaderUtils.memoryCache(url, bitmap);
                Framework.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (image.getTag().equals(url)) {
                      image.setImageBitmap(bitmap);
                    }
                  }
                });
              } else {
                // The download runs as a second task on the same queue and checks the same request
                // for cancellation.
                netWorkQueue.execute(new NetImageLoadTask(request, image, url));
              }
            }
          } catch (YHSdkException e) {
            e.printStackTrace();
          } catch (NotInitYHApiException e) {
            e.printStackTrace();
          }
        }
      }
    });
    return request;
  }

  /**
   * 加载本地图片
   * @param image
   * @param localPath
   * @return
   */
  @MainThread
  public static BaseRequest loadLocal(final ImageView image, final String localPath) {
    final BaseRequest baseRequest = new BaseRequest();
    localWorkQueue.execute(new BaseTask() {
      @Override
      public void run() {
        // No cache is consulted: the placeholder is posted and the thumbnail task is queued on the
        // same local queue.
        if (!baseRequest.isCancelled()) {
          Framework.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              image.setImageResource(R.color.gray);
              image.setTag(localPath);
            }
          });
          localWorkQueue.execute(new LocalImageLoadTask(baseRequest, image, YHImageLoaderUtils.ThumbType.MICRO_KIND, localPath));
        }
      }

      @Override
      public void onFailed(Exception e) {

      }
    });
    return baseRequest;
  }

  /**
   * 加载网络图片
   * @param image
   * @param httpUrl
   * @return
   */
  public static BaseRequest loadHttpUrl(final ImageView image, final String httpUrl) {
    // Not marked @MainThread, so the placeholder goes through Framework.runOnUiThread; the
    // download is queued at once with no cache lookup.
    final BaseRequest request = new BaseRequest();
    Framework.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        image.setImageResource(R.color.gray);
        image.setTag(httpUrl);
      }
    });
    netWorkQueue.execute(new NetImageLoadTask(request, image, httpUrl));
    return request;
  }

  /**
   * 取消加载
   * @param task
   */
  public static void cancelLoad(BaseTask task) {
    if (task != null) {
      // Marks the task done. The loadFid task checks isDone() before starting; the other tasks in
      // this class do not check it.
      task.setDone();
    }
  }

  /**
   * 缓存本地文件缩略图
   * @param key
   * @param localPath
   */
  public static void diskCacheByPath(final String key, final String localPath) {
    diskCacheTaskQueue.execute(new BaseTask() {
      @Override
      public void run() {
        // Makes a micro thumbnail of the local file and writes it to the disk cache under key,
        // without touching memory or any view.
        Bitmap bitmap = YHImageLoaderUtils
            .getLocalThumb(Framework.getAppContext().getContentResolver(),
                YHImageLoaderUtils.ThumbType.MICRO_KIND, localPath);
        if (bitmap != null) {
          YHImageLoaderUtils.diskCache(key, bitmap);
        }
      }

      @Override
      public void onFailed(Exception e) {

      }
    });
  }

  /**
   * Builds a thumbnail of localPath, caches it under that path in memory and on disk, then posts
   * it to the view.
   */
  private static class LocalImageLoadTask extends BaseTask {

    private String localPath;
    private YHImageLoaderUtils.ThumbType thumbType;
    private ImageView imageView;
    private BaseRequest baseRequest;

    public LocalImageLoadTask(BaseRequest baseRequest, ImageView imageView, YHImageLoaderUtils.ThumbType thumbType,
        String localPath) {
      this.imageView = imageView;
      this.localPath = localPath;
      this.thumbType = thumbType;
      this.baseRequest = baseRequest;
    }

    @Override
    public void run() {
      if (!baseRequest.isCancelled()) {
        Logger.info("getLocalThumb before" + localPath);
        final Bitmap bitmap = YHImageLoaderUtils
            .getLocalThumb(Framework.getAppContext().getContentResolver(), thumbType, localPath);
        Logger.info("getLocalThumb" + localPath + "     " + bitmap);
        YHImageLoaderUtils.memoryCache(localPath, bitmap);
        YHImageLoaderUtils.diskCache(localPath, bitmap);
        Framework.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Applied only if the view still carries this path, e.g. a list row rebound to another
            // file keeps its new image.
            if (imageView != null && imageView.getTag().equals(localPath)) {
              imageView.setImageBitmap(bitmap);
            }
          }
        });
      }
    }

    @Override
    public void onFailed(Exception e) {

    }
  }

  /**
   * Downloads url, caches the bitmap under url in memory and on disk, then posts it to the view.
   */
  private static class NetImageLoadTask extends BaseTask {

    private ImageView imageView;
    private String url;
    private BaseRequest request;

    public NetImageLoadTask(BaseRequest request, ImageView imageView, String url) {
      this.imageView = imageView;
      this.url = url;
      this.request = request;
    }

    @Override
    public void run() {
      // Cancellation is checked once, before the download; a request cancelled later still caches
      // the result and may display it.
      if (!request.isCancelled()) {
        Logger.info("run:" + imageView.hashCode());
        final Bitmap bitmap = YHImageLoaderUtils.getBitmapFromUrl(url);
        YHImageLoaderUtils.memoryCache(url, bitmap);
        YHImageLoaderUtils.diskCache(url, bitmap);
        Framework.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Logger.info("NetLoadSuccess");
            if (imageView.getTag().equals(url)) {
              Logger.info("NetLoadSuccess url");
              imageView.setImageBitmap(bitmap);
            }
          }
        });
      }
    }

    @Override
    public void onFailed(Exception e) {

    }
  }

}
