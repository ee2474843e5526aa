// Stand-in for the device maker's closed SDK (yhapi): one signed-in session with the device.
package com.nordenix.library.sdk;

import com.nordenix.library.sdk.request.ThumbnailType;

public interface IYHAPI {

    /**
     * Ends the session: later calls throw YHSdkException, running uploads are cancelled.
     */
    void close();

    /**
     * Download url of a file given by its storage path; "" when the session is closed.
     */
    String getDownloadUrl(String storageUrl, boolean isThumb, String appId, String appUid, int channel);

    /**
     * Download url of a file by fid; throws when the device does not know the fid.
     */
    String getFidDownloadUrl(String fid, boolean isThumb, int channel) throws YHSdkException;

    String getFidThumbnailUrl(String fid, ThumbnailType type) throws YHSdkException;

    /**
     * Uploads localPath to remotePath (a path ending with "/" is a folder: the local name is kept).
     * Runs in the background; returns the task id for cancelTask.
     */
    long uploadFile(String localPath, String remotePath, int encrypt, boolean onlyWifi, boolean force, IProgressCallback callback, String cert) throws YHSdkException;

    /**
     * Uploads localPath as name (empty: the local name) into the folder parentFid; the callback gets the new fid.
     */
    long createFid(String localPath, String parentFid, String name, int encrypt, boolean onlyWifi, IProgressCallback callback) throws YHSdkException;

    void cancelTask(long taskId);

    /**
     * Generic module call on the device; returns the reply text
     * ({"status":"ok","res":..} or {"status":"fail","code":N,"msg":..}).
     */
    String request(String module, String path, String params) throws YHSdkException;
}
