package com.nordenix.db.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache whose size is counted in bytes.
 */
public class ImageLruCache extends LruCache<String, Bitmap> {

    public ImageLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
