package com.nordenix.tvvideo.bean.file;

import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.io.Serializable;
import java.util.Locale;

/**
 * A file or folder of the device, made from the appmodule record.
 */
public class FileBean implements Serializable {

    /**
     * AppModuleFileInfo.file_type of a folder.
     */
    public static final int FILE_TYPE_DIR = 1;

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "rmvb", "rm", "ts", "flv", "wmv",
            "m4v", "3gp", "webm", "mpg", "mpeg", "vob", "m2ts"};

    public enum AppType {
        normal,
        thunder_download
    }

    private String fid = "";
    private String name = "";
    private String parent = "";
    private String appuid = "";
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
        parent = nonNull(info.parent);
        appuid = nonNull(info.appuid);
        localPath = nonNull(info.local_path);
        size = info.size;
        isDir = info.file_type == FILE_TYPE_DIR;
    }

    /**
     * 生成虚拟目录, fid = 前缀 + 父目录fid
     */
    public static FileBean createDir(String uid, String clusterId, String fidOrPrefix, String parentFid, String name) {
        FileBean fileBean = new FileBean();
        fileBean.appuid = nonNull(uid);
        fileBean.fid = nonNull(fidOrPrefix) + nonNull(parentFid);
        fileBean.parent = nonNull(parentFid);
        fileBean.name = nonNull(name);
        fileBean.isDir = true;
        return fileBean;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public boolean isVideo() {
        if (isDir) {
            return false;
        }
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return false;
        }
        String ext = name.substring(index + 1).toLowerCase(Locale.US);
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

    public String getParent() {
        return parent;
    }

    public String getAppuid() {
        return appuid;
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

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
        if (root) {
            isDir = true;
        }
    }

    public boolean isEncryptRoot() {
        return isEncryptRoot;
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

    public boolean isLocalDiskDrive() {
        return isLocalDiskDrive;
    }

    public void setLocalDiskDrive(boolean localDiskDrive) {
        isLocalDiskDrive = localDiskDrive;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    @Override
    public String toString() {
        return "FileBean{fid=" + fid + ", name=" + name + ", dir=" + isDir + ", size=" + size + "}";
    }
}
