/*
 * Memory lookups go to the shared MemoryCache. Disk entries are lossless PNG files, written and
 * read by key. Misses can be filled from a local file or from an HTTP URL. A local file is tried
 * first as a MediaStore thumbnail, then as a sampled decode, then as a video frame. Disk, decode
 * and network calls block the calling thread. Keys reach the file system only as hex digests, so
 * any string, even one with slashes, yields a single valid file name.
 */
package com.nordenix.image.yhloader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nordenix.Framework;
import com.nordenix.db.cache.MemoryCache;
import com.nordenix.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Caches and decoders behind YHImageLoader. Memory: MemoryCache (an ImageLruCache sized in bytes).
 * Disk: one PNG per key under the app cache dir, named by the key's MD5. Every method accepts null
 * keys and bitmaps and then does nothing or returns null.
 */
public class YHImageLoaderUtils {

    private static final String DISK_CACHE_DIR = "yh_image_cache";
    /**
     * Both values are in milliseconds: 15 s to connect, and 30 s for each read of the response
     * body.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Mirrors MediaStore's MICRO_KIND (96 x 96) and MINI_KIND (512 x 384) thumbnails.
     */
    public enum ThumbType {
        MICRO_KIND(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
        MINI_KIND(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384);

        /**
         * kind goes to MediaStore and ThumbnailUtils. width and height are the smallest size that
         * decodeSampled keeps on each side.
         */
        final int kind;
        final int width;
        final int height;

        ThumbType(int kind, int width, int height) {
            this.kind = kind;
            this.width = width;
            this.height = height;
        }
    }

    public static Bitmap getMemoryCache(String key) {
        return MemoryCache.getInstance().getCacheBitmap(key);
    }

    public static void memoryCache(String key, Bitmap bitmap) {
        // An empty key or a null bitmap is ignored, so nothing is stored under an unusable key.
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        MemoryCache.getInstance().cacheBitmap(key, bitmap);
    }

    public static Bitmap getDiskCache(String key) {
        File file = getDiskCacheFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        // BitmapFactory returns null for a file it cannot decode, so a damaged entry reads as a
        // cache miss.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static void diskCache(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = getDiskCacheFile(key);
        if (file == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Opening the stream truncates any earlier file for the key, so a new write replaces
            // the old entry. PNG ignores the quality value.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.info("diskCache failed " + key + " " + e);
        } finally {
            closeQuietly(out);
        }
    }

    private static File getDiskCacheFile(String key) {
        // Gives null when there is no key or the application context is not set yet.
        if (TextUtils.isEmpty(key) || Framework.getAppContext() == null) {
            return null;
        }
        File dir = new File(Framework.getAppContext().getCacheDir(), DISK_CACHE_DIR);
        // The folder is created only when missing; if that fails, caching is skipped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, md5(key));
    }

    /**
     * Thumbnail of a local image or video: MediaStore's thumbnail when the file is indexed, else
     * decoded from the file itself.
     */
    public static Bitmap getLocalThumb(ContentResolver contentResolver, ThumbType thumbType, String path) {
        // A path that is missing or not a regular file, such as a directory, returns null before
        // any query.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        if (thumbType == null) {
            thumbType = ThumbType.MICRO_KIND;
        }
        Bitmap bitmap = null;
        if (contentResolver != null) {
            try {
                // The image table is queried first; only a path not indexed as an image is then
                // looked up as a video.
                long imageId = queryId(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
                if (imageId != -1) {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId, thumbType.kind, null);
                } else {
                    long videoId = queryId(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
                    if (videoId != -1) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, thumbType.kind, null);
                    }
                }
            } catch (Exception e) {
                // A MediaStore failure is only logged, and the file-based fallbacks below still
                // run.
                Logger.info("getLocalThumb MediaStore " + path + " " + e);
            }
        }
        if (bitmap == null) {
            // Decodes the file directly, which covers images that MediaStore has not indexed or
            // could not thumbnail.
            bitmap = decodeSampled(path, thumbType.width, thumbType.height);
        }
        if (bitmap == null) {
            try {
                // Last resort for videos that MediaStore does not know: a frame taken from the
                // file itself, using the same kind constant.
                bitmap = ThumbnailUtils.createVideoThumbnail(path, thumbType.kind);
            } catch (Exception e) {
                Logger.info("getLocalThumb video " + path + " " + e);
            }
        }
        return bitmap;
    }

    /**
     * Returns the _ID of the first row whose DATA column equals the path, or -1 when there is
     * none; the cursor is closed on every path, including the early return.
     */
    private static long queryId(ContentResolver contentResolver, android.net.Uri uri, String path) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions, without allocating pixels; a file that yields no
        // positive width and height gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Keeps doubling while one more halving still leaves both sides at or above the target.
        // Example: a 4000 x 3000 image for MINI_KIND (512 x 384) passes at 2 (2000 x 1500) and at
        // 4 (1000 x 750). It stops at 8 because 500 < 512, so it decodes at sample 4, about 1000 x
        // 750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The loop only doubles, so the sample is always a power of two.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Blocking download and decode; null on any failure. Call it on a worker thread.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Any code outside 200..299, including a redirect that was not followed, returns null
            // without reading the body.
            if (code < 200 || code >= 300) {
                Logger.info("getBitmapFromUrl " + url + " http " + code);
                return null;
            }
            in = connection.getInputStream();
            // decodeStream gives null for a body that is not an image, so such responses also end
            // as null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.info("getBitmapFromUrl " + url + " " + e);
            return null;
        } finally {
            // The stream and the connection are released after success, failure and the early
            // return alike.
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0..255, so a byte of -1 prints as "ff"; each byte is two digits,
                // making a 32-character name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key's decimal hash code, possibly negative,
            // names the file instead.
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
