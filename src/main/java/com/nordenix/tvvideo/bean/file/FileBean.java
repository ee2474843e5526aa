/*
 * Represents a device file or folder for the UI, either copied from an AppModuleFileInfo record or
 * built as a virtual folder by createDir. Both paths pass every string through nonNull, so fid,
 * name and localPath start out non-null. A record counts as a folder when its file_type equals
 * FILE_TYPE_DIR. The root, encrypted-root, local-disk and app-type flags are set only through
 * setters and leave fid and name unchanged; setRoot also forces isDir.
 */
package com.nordenix.tvvideo.bean.file;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.util.FileUtil;

/**
 * A file or folder of the device, made from the appmodule record.
 */
public class FileBean {

    /**
     * AppModuleFileInfo.file_type of a folder.
     */
    public static final int FILE_TYPE_DIR = 1;

    /**
     * Matched by exact, case-sensitive equality against what FileUtil.getExtension returns for the
     * name.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "rmvb", "rm", "ts", "flv", "wmv",
            "m4v", "3gp", "webm", "mpg", "mpeg", "vob", "m2ts"};

    public enum AppType {
        normal,
        thunder_download
    }

    private String fid = "";
    private String name = "";
    private String localPath = "";
    private long size;
    private boolean isDir;
    private boolean isRoot;
    private boolean isEncryptRoot;
    private boolean isLocalDiskFile;
    private boolean isLocalDiskDrive;
    private AppType appType = AppType.normal;

    public FileBean() {
    }

    public FileBean(AppModuleFileInfo info) {
        fid = nonNull(info.fid);
        name = nonNull(info.name);
        localPath = nonNull(info.local_path);
        size = info.size;
        isDir = info.file_type == FILE_TYPE_DIR;
    }

    /**
     * 生成虚拟目录, fid = 前缀 + 父目录fid
     */
    public static FileBean createDir(String uid, String clusterId, String fidOrPrefix, String parentFid, String name) {
        FileBean fileBean = new FileBean();
        // Example: prefix enc_ and parent 42 give fid enc_42; a null part counts as empty.
        fileBean.fid = nonNull(fidOrPrefix) + nonNull(parentFid);
        fileBean.name = nonNull(name);
        fileBean.isDir = true;
        return fileBean;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public boolean isVideo() {
        // Folders are never videos, even when the name ends in a video extension.
        if (isDir) {
            return false;
        }
        String ext = FileUtil.getExtension(name);
        for (String e : VIDEO_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setRoot(boolean root) {
        isRoot = root;
        // Clearing root leaves isDir as it is.
        if (root) {
            isDir = true;
        }
    }

    public void setEncryptRoot(boolean encryptRoot) {
        isEncryptRoot = encryptRoot;
    }

    public boolean isLocalDiskFile() {
        return isLocalDiskFile;
    }

    public void setLocalDiskFile(boolean localDiskFile) {
        isLocalDiskFile = localDiskFile;
    }

    public void setLocalDiskDrive(boolean localDiskDrive) {
        isLocalDiskDrive = localDiskDrive;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }
}
