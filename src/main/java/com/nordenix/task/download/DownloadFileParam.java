/*
 * Describes one file download: storage URL, app identifiers, target directory and file name, plus
 * successFilePath for the result. Every field except successFilePath is fixed at construction.
 */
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
    /**
     * Null until setSuccessFilePath is called; it is the only field that can change after
     * construction.
     */
    private String successFilePath;

    /**
     * Arguments are stored as given, with no null checks and no check of the trailing slash.
     */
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

    public String getAppId() {
        return appId;
    }

    public String getAppUid() {
        return appUid;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSuccessFilePath() {
        return successFilePath;
    }

    public void setSuccessFilePath(String successFilePath) {
        this.successFilePath = successFilePath;
    }
}
