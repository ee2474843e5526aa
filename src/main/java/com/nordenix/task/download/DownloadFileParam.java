package com.nordenix.task.download;

/**
 * What to download and where. downloadPath must end with "/".
 */
public class DownloadFileParam {
    private String storageUrl;
    private String appId;
    private String appUid;
    private String downloadPath;
    private String fileName;
    private String successFilePath;

    public DownloadFileParam() {
    }

    public DownloadFileParam(String storageUrl, String appId, String appUid, String downloadPath, String fileName) {
        this.storageUrl = storageUrl;
        this.appId = appId;
        this.appUid = appUid;
        this.downloadPath = downloadPath;
        this.fileName = fileName;
    }

    public String getStorageUrl() {
        return storageUrl;
    }

    public void setStorageUrl(String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSuccessFilePath() {
        return successFilePath;
    }

    public void setSuccessFilePath(String successFilePath) {
        this.successFilePath = successFilePath;
    }
}
