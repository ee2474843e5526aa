/*
 * Loads images into ImageView targets through Glide from local files, HTTP URLs, drawable
 * resources and YHGlideUrl models. Each loader builds its request from the same options:
 * center-crop or fit-center scaling, an optional placeholder, a 200 ms cross-fade or no animation,
 * and an optional bitmap transformation. Every view-bound load tags the view "loading" under
 * image_load_key, and its RequestListener rewrites the tag to "error" or "success" before
 * forwarding to an optional LoadRequestListener. The view-bound fid loader that takes an md5 also
 * caps concurrent loads through three static structures shared by every call: in-flight views with
 * start times, a queue of deferred requests, and a view-to-queued-request index. Each finished
 * request frees a slot and starts the head of the queue.
 */
package com.nordenix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.framework.R;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageLoader {

    /**
     * In-flight views of the throttled fid loader, mapped to their System.currentTimeMillis()
     * start time. A view is added when its request starts, and removed when a callback fires or
     * when its entry is older than 15 seconds at the moment the limit is hit.
     */
    private static LinkedHashMap<ImageView, Long> loadingMap = new LinkedHashMap<>();

    /**
     * Deferred requests of the throttled loader. New ones are pushed at the front and started from
     * the front, so the newest waiting request runs first; overflow is trimmed from the back.
     */
    private static LinkedList<RequestPair> requestBuilders = new LinkedList<>();

    /**
     * Index from a view to its pending pair in the queue, kept in step with requestBuilders so a
     * later request for the same view can find and drop the older one. A view present here makes
     * its finished callbacks return true.
     */
    private static HashMap<ImageView, RequestPair> imageBuildMap = new HashMap<>();

    /**
     * Holds everything needed to start a deferred load later: the target view, the fully
     * configured builder, and the URL whose cache key becomes the view's image_target_key tag when
     * it starts. Equality is object identity, which is what requestBuilders.remove relies on.
     */
    private static class RequestPair {

        public RequestPair(ImageView imageView, RequestBuilder requestBuilder, YHGlideUrl yhGlideUrl) {
            this.imageView = imageView;
            this.requestBuilder = requestBuilder;
            this.yhGlideUrl = yhGlideUrl;
        }

        ImageView imageView;
        RequestBuilder requestBuilder;
        YHGlideUrl yhGlideUrl;
    }

    /**
     * Callbacks for the caller; onError receives the GlideException from Glide, which may be null,
     * and onSuccess receives the loaded drawable.
     */
    public interface LoadRequestListener {
        void onError(Exception e);

        void onSuccess(Drawable drawable);
    }

    /**
     * 加载本地图片
     */
    public static void loadFromLocal(final ImageView imageView, String path, final int placeHolderRes) {
        // Defaults: no cross-fade, center-crop, no listener and no transformation.
        loadFromLocal(imageView, path, placeHolderRes, false, true, null);
    }

    public static void loadFromLocal(final ImageView imageView, String path, final int placeHolderRes, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener) {
        loadFromLocal(imageView, path, placeHolderRes, crossFade, centerCrop, loadRequestListener, null);
    }

    public static void loadFromLocal(final ImageView imageView, String path, final int placeHolderRes, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        // The tag stays "loading" until one of the listener callbacks below replaces it.
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(new File(path));
        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE caches only the decoded, transformed result on disk, since the source file is
        // already local; the network loaders below use ALL.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        // -1 is the sentinel for no placeholder; any other value is passed to Glide as a resource
        // id.
        if (placeHolderRes != -1) {
            requestOptions.placeholder(placeHolderRes);
        }
        // Without cross-fade, dontAnimate also suppresses Glide's default animation; with it, the
        // new drawable fades in over 200 ms.
        if (!crossFade) {
            requestOptions.dontAnimate();
        } else {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade(200));
        }
        // Returning false from both callbacks lets Glide go on to set the drawable or the error on
        // the view as usual; the listener only updates the tag and notifies the caller.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                if (null != loadRequestListener) {
                    loadRequestListener.onError(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                if (null != loadRequestListener) {
                    loadRequestListener.onSuccess(resource);
                }
                return false;
            }
        });
        // Options are applied after the listener and transition are set. into() then starts the
        // request, clearing any earlier Glide request on the same view.
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    /**
     * 加载网络图片
     */
    public static void loadFromHttp(final ImageView imageView, String url) {
        // Defaults: no placeholder (-1), no cross-fade and fit-center, unlike the short
        // loadFromLocal, which center-crops.
        loadFromHttp(imageView, url, -1, false, false);
    }

    public static void loadFromHttp(final ImageView imageView, String url, final int placeHolderRes) {
        loadFromHttp(imageView, url, placeHolderRes, false, false, null, null);
    }

    public static void loadFromHttp(final ImageView imageView, String url, final int placeHolderRes, boolean crossFade, boolean centerCrop) {
        loadFromHttp(imageView, url, placeHolderRes, crossFade, centerCrop, null, null);
    }

    public static void loadFromHttp(final ImageView imageView, String url, final int placeHolderRes, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(url);
        RequestOptions requestOptions = new RequestOptions();
        // ALL keeps both the downloaded source bytes and the transformed result, so a later load
        // of the same URL with other options can reuse the download.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolderRes != -1) {
            requestOptions.placeholder(placeHolderRes);
        }
        if (!crossFade) {
            requestOptions.dontAnimate();
        } else {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade(200));
        }
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                if (null != loadRequestListener) {
                    loadRequestListener.onError(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                if (null != loadRequestListener) {
                    loadRequestListener.onSuccess(resource);
                }
                return false;
            }
        });
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    /**
     * 加载资源文件图片
     */
    public static void loadFromRes(final ImageView imageView, int resId, final int placeHolderRes, boolean crossFade, boolean centerCrop) {
        loadFromRes(imageView, resId, placeHolderRes, crossFade, centerCrop, null);
    }

    public static void loadFromRes(final ImageView imageView, int resId, final int placeHolderRes, boolean crossFade, boolean centerCrop, Transformation<Bitmap> bitmapTransformations) {
        imageView.setTag(R.string.image_load_key, "loading");
        // resId is an Android resource id handed to Glide; ALL is requested as for the network
        // loaders.
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(resId);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolderRes != -1) {
            requestOptions.placeholder(placeHolderRes);
        }
        if (!crossFade) {
            requestOptions.dontAnimate();
        } else {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade(200));
        }
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        // Resource loads take no caller listener, so these callbacks only update the load-state
        // tag.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                return false;
            }
        });
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    /**
     * 加载YH图片
     */
    public static void loadFromYH(final ImageView imageView, String path, ThumbnailType thumbnailType, String appId, String appUid, final int placeHolderRes, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener) {
        loadFromYH(imageView, path, thumbnailType, appId, appUid, placeHolderRes, crossFade, centerCrop, loadRequestListener, null);
    }

    public static void loadFromYH(final ImageView imageView, String path, ThumbnailType thumbnailType, String appId, String appUid, final int placeHolderRes, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        imageView.setTag(R.string.image_load_key, "loading");
        // The YHGlideUrl built from path, thumbnail type and the two app ids is the model passed
        // to Glide.
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(new YHGlideUrl(path, thumbnailType, appId, appUid));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolderRes != -1) {
            requestOptions.placeholder(placeHolderRes);
        }
        if (!crossFade) {
            requestOptions.dontAnimate();
        } else {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade(200));
        }
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                if (null != loadRequestListener) {
                    loadRequestListener.onError(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                if (null != loadRequestListener) {
                    loadRequestListener.onSuccess(resource);
                }
                return false;
            }
        });
        // The transformation joins the same options object; it takes effect at the apply call
        // below, regardless of being added after the listener.
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    public static void loadFromYHFid(ImageView imageView, String fid, ThumbnailType thumbnailType, int placeHolderResId, boolean crossFade, boolean centerCrop, LoadRequestListener loadRequestListener) {
        // Passes "" as md5 and forwards to the view-bound throttled loader; the next overload does
        // the same with a transformation.
        loadFromYHFid(imageView, fid, "", thumbnailType, placeHolderResId, crossFade, centerCrop, loadRequestListener, null);
    }

    public static void loadFromYHFid(ImageView imageView, String fid, ThumbnailType thumbnailType, int placeHolderResId, boolean crossFade, boolean centerCrop, LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        loadFromYHFid(imageView, fid, "", thumbnailType, placeHolderResId, crossFade, centerCrop, loadRequestListener, bitmapTransformations);
    }

    /**
     * Loads for a caller holding only a Context: no view, tags, placeholder, scaling, animation or
     * throttling, and the result is handed over through a SimpleTarget.
     */
    public static void loadFromYHFid(Context context, String fid, String md5, ThumbnailType thumbnailType, final LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        YHGlideUrl yhGlideUrl = YHGlideUrl.createYHGlideUrlFid(fid, md5, thumbnailType);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(yhGlideUrl);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Only failures are reported from this listener; onResourceReady returns false so the
        // drawable reaches the SimpleTarget below, which calls onSuccess.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (null != loadRequestListener) {
                    loadRequestListener.onError(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        requestBuilder.apply(requestOptions);
        // SimpleTarget has no view to size against, so Glide requests the original image size.
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (null != loadRequestListener) {
                    loadRequestListener.onSuccess(resource);
                }
            }
        });
    }

    /**
     * Starts a load at once while at most 20 views are in flight; otherwise it queues the load at
     * the front of requestBuilders and shows the placeholder, and the listener callbacks start
     * queued requests as slots free up.
     */
    public static void loadFromYHFid(final ImageView imageView, String fid, String md5, ThumbnailType thumbnailType, final int placeHolderResId, boolean crossFade, boolean centerCrop, final LoadRequestListener loadRequestListener, Transformation<Bitmap> bitmapTransformations) {
        // Built once here because its cache key is used both for the image_target_key tag and in
        // the log comparisons inside the callbacks.
        final YHGlideUrl yhGlideUrl = YHGlideUrl.createYHGlideUrlFid(fid, md5, thumbnailType);

        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(yhGlideUrl);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolderResId != -1) {
            requestOptions.placeholder(placeHolderResId);
        }
        if (!crossFade) {
            requestOptions.dontAnimate();
        } else {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade(200));
        }
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                // Frees this view's slot; if the entry was already pruned as stale, the remove
                // does nothing.
                loadingMap.remove(imageView);
                // Starts at most one queued request per callback, and only while fewer than 20 are
                // in flight. For example, with 21 in flight a finish leaves 20, so nothing starts
                // until a further request finishes.
                if (loadingMap.size() < 20 && requestBuilders.size() > 0) {
                    RequestPair requestPair = requestBuilders.removeFirst();
                    loadingMap.put(requestPair.imageView, System.currentTimeMillis());
                    imageBuildMap.remove(requestPair.imageView);
                    // The tag records which request the view now belongs to. The view leaves
                    // imageBuildMap before into(), so its own callbacks will later return false
                    // and let Glide display the result.
                    requestPair.imageView.setTag(R.string.image_target_key, requestPair.yhGlideUrl.getCacheKey());
                    requestPair.requestBuilder.into(requestPair.imageView);
                }
                // The caller is notified even when the return value below tells Glide not to touch
                // the view.
                if (null != loadRequestListener) {
                    loadRequestListener.onError(e);
                }
                Logger.info("onLoadFailed loadingNum: " + loadingMap.size() + " mapSize: " + imageBuildMap.size() + "   queueSize:" + requestBuilders.size() + " contains:" + imageBuildMap.containsKey(imageView) + "   tagEqual:" + yhGlideUrl.getCacheKey().equals(imageView.getTag(R.string.image_target_key)));
                // a view still queued for another request is not updated by this one
                return imageBuildMap.containsKey(imageView);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                // Same bookkeeping as in onLoadFailed: free the slot, then start the head of the
                // queue if under the limit.
                loadingMap.remove(imageView);
                if (loadingMap.size() < 20 && requestBuilders.size() > 0) {
                    RequestPair requestPair = requestBuilders.removeFirst();
                    loadingMap.put(requestPair.imageView, System.currentTimeMillis());
                    imageBuildMap.remove(requestPair.imageView);
                    requestPair.imageView.setTag(R.string.image_target_key, requestPair.yhGlideUrl.getCacheKey());
                    requestPair.requestBuilder.into(requestPair.imageView);
                }
                if (null != loadRequestListener) {
                    loadRequestListener.onSuccess(resource);
                }
                // Diagnostics only; tagEqual shows whether the view still belongs to this request
                // when it completes.
                Logger.info("onResourceReady loadingNum: " + loadingMap.size() + " mapSize: " + imageBuildMap.size() + "   queueSize:" + requestBuilders.size() + " contains:" + imageBuildMap.containsKey(imageView) + "   tagEqual:" + yhGlideUrl.getCacheKey().equals(imageView.getTag(R.string.image_target_key)) + "   tag:" + imageView.getTag(R.string.image_target_key));
                // a view still queued for another request is not updated by this one
                return imageBuildMap.containsKey(imageView);
            }
        });
        if (null != bitmapTransformations) {
            requestOptions.transform(bitmapTransformations);
        }
        requestBuilder.apply(requestOptions);
        Logger.info("loadingNum: " + loadingMap.size() + " mapSize: " + imageBuildMap.size() + "   queueSize:" + requestBuilders.size() + " contains:" + imageBuildMap.containsKey(imageView));
        // A view keeps at most one waiting request. Any older queued pair for it is dropped from
        // both the index and the queue, so the queue never later starts a superseded load into
        // this view.
        RequestPair queued = imageBuildMap.remove(imageView);
        if (null != queued) {
            requestBuilders.remove(queued);
        }
        // The check is <=, so a call made with exactly 20 in flight still starts, leaving 21
        // entries; only from 21 onwards are requests deferred. If the view is already in
        // loadingMap, put just refreshes its time.
        if (loadingMap.size() <= 20) {
            loadingMap.put(imageView, System.currentTimeMillis());
            imageView.setTag(R.string.image_target_key, yhGlideUrl.getCacheKey());
            requestBuilder.into(imageView);
        } else {
            // Entries are gathered first and removed after the loop, because removing from
            // loadingMap while iterating its entry set would throw
            // ConcurrentModificationException.
            List<ImageView> deleteList = new ArrayList<>();
            Set<Map.Entry<ImageView, Long>> entries = loadingMap.entrySet();
            for (Map.Entry<ImageView, Long> imageViewLongEntry : entries) {
                // 1000 * 15 is 15000 ms. A view started more than 15 seconds ago no longer counts
                // against the limit, although its request is not cancelled and no queued request
                // is started here.
                if (System.currentTimeMillis() - imageViewLongEntry.getValue() > 1000 * 15) {
                    deleteList.add(imageViewLongEntry.getKey());
                }
            }
            // Pruning only lowers the count seen by the next call and by the callbacks' < 20
            // check; this call still queues.
            for (ImageView stalledView : deleteList) {
                loadingMap.remove(stalledView);
            }
            // Caps the queue. With 21 waiting, the oldest pair at the back is discarded with its
            // index entry before the new pair is added, so the queue holds at most 21 and the
            // dropped view's load never runs.
            if (requestBuilders.size() > 20) {
                RequestPair requestPair = requestBuilders.removeLast();
                imageBuildMap.remove(requestPair.imageView);
            }
            RequestPair pair = new RequestPair(imageView, requestBuilder, yhGlideUrl);
            // Pushed to the front, and the listeners take from the front, so the most recent
            // deferred request starts first.
            requestBuilders.addFirst(pair);
            imageBuildMap.put(imageView, pair);
            // Nothing has been sent to Glide for this view yet, so the placeholder is set directly
            // to replace whatever the view showed before.
            if (placeHolderResId != -1) {
                imageView.setImageResource(placeHolderResId);
            }
        }
    }


}
