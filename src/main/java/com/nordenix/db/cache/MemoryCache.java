/*
 * Keeps bitmaps in one process-wide LRU cache keyed by URL or path, created eagerly together with
 * the class.
 */
package com.nordenix.db.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordenix.log.Logger;

public class MemoryCache {
    private static MemoryCache ourInstance = new MemoryCache();
    private ImageLruCache lruCache;

    public static MemoryCache getInstance() {
        return ourInstance;
    }

    private MemoryCache() {
        // 缓存大小为应用最大可用内存的1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new ImageLruCache(cacheSize);
        Logger.info("" + cacheSize);
    }

    /**
     * 根据url查缓存的图片（同步）
     *
     * @param url
     * @return
     */
    public Bitmap getCacheBitmap(String url) {
        // A null or empty url returns null here, and cacheBitmap ignores it, as it does a null
        // bitmap.
        return TextUtils.isEmpty(url) ? null : lruCache.get(url);
    }

    /**
     * 缓存图片（同步）
     *
     * @param url
     * @param bitmap
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            lruCache.put(url, bitmap);
            Logger.info("" + lruCache.size());
        }
    }
}
