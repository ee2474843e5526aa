package com.nordenix.image;

import com.bumptech.glide.load.model.GlideUrl;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.request.sdk.Sdk;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Glide model for a picture on the storage device. The real url comes from the SDK and may change
 * (signed, per session), so it is resolved lazily in toURL()/toStringUrl(), which Glide's
 * HttpUrlFetcher calls on its source thread. Glide's memory and disk caches use getCacheKey(),
 * which is built from the stable parts only (fid + md5 + thumbnail type, or the storage path).
 */
public class YHGlideUrl extends GlideUrl {
    private String storagePath;
    private String fid;
    private String md5;
    private ThumbnailType thumbnailType;
    private String appId;
    private String appUid;
    private final String cacheKey;
    private volatile String realUrl;

    /**
     * A picture given by its storage path; it is loaded through the SDK download url.
     */
    public YHGlideUrl(String storagePath, ThumbnailType thumbnailType, String appId, String appUid) {
        this(buildKey("path", storagePath, null, thumbnailType));
        this.storagePath = storagePath;
        this.thumbnailType = thumbnailType;
        this.appId = appId;
        this.appUid = appUid;
    }

    private YHGlideUrl(String cacheKey) {
        // GlideUrl needs a non-empty string; the key stands in until the real url is resolved.
        super(cacheKey);
        this.cacheKey = cacheKey;
    }

    /**
     * A picture given by its fid; it is loaded through the SDK thumbnail url.
     */
    public static YHGlideUrl createYHGlideUrlFid(String fid, String md5, ThumbnailType thumbnailType) {
        YHGlideUrl yhGlideUrl = new YHGlideUrl(buildKey("fid", fid, md5, thumbnailType));
        yhGlideUrl.fid = fid;
        yhGlideUrl.md5 = md5;
        yhGlideUrl.thumbnailType = thumbnailType;
        return yhGlideUrl;
    }

    private static String buildKey(String kind, String id, String md5, ThumbnailType thumbnailType) {
        return "yh://" + kind + "/" + (id == null ? "" : id) + "?md5=" + (md5 == null ? "" : md5)
                + "&type=" + (thumbnailType == null ? "" : thumbnailType.toString());
    }

    /**
     * Asks the SDK for the url once per model; blocking, so never call it on the main thread.
     */
    private String resolve() throws Exception {
        if (realUrl == null) {
            synchronized (this) {
                if (realUrl == null) {
                    String url;
                    if (fid != null) {
                        url = Sdk.getApi().getFidThumbnailUrl(fid, thumbnailType);
                    } else {
                        url = Sdk.getApi().getDownloadUrl(storagePath, thumbnailType != null, appId, appUid, 0);
                    }
                    if (url == null || url.length() == 0) {
                        throw new Exception("no url for " + cacheKey);
                    }
                    realUrl = url;
                }
            }
        }
        return realUrl;
    }

    @Override
    public URL toURL() throws MalformedURLException {
        try {
            return new URL(resolve());
        } catch (MalformedURLException e) {
            throw e;
        } catch (Exception e) {
            // Glide turns this into a load failure (onLoadFailed).
            MalformedURLException exception = new MalformedURLException("YHGlideUrl " + cacheKey + ": " + e);
            exception.initCause(e);
            throw exception;
        }
    }

    @Override
    public String toStringUrl() {
        try {
            return resolve();
        } catch (Exception e) {
            return cacheKey;
        }
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public String toString() {
        return cacheKey;
    }
}
