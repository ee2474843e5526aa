/*
 * Describes the device file operations a user's core offers. These cover listing folders and local
 * disk pages, building virtual root folders, breadcrumbs, syncing and dumping all files. A file is
 * opened through a download task that can be cancelled by its id. Results come back either as
 * return values or through the three callback interfaces declared here.
 */
package com.nordenix.tvvideo.core;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.tvvideo.bean.file.FileBean;
import com.nordenix.tvvideo.bean.file.FilePageBean;

import java.util.List;

public interface IFileCore {

    List<FileBean> getThunderDownloadDirs() throws YHSdkException;

    void setEncryptRootDir(FileBean encryptRootDir);

    void dumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException;

    void syncFiles(boolean needWait) throws YHSdkException;

    void syncDirFiles(String fid, SyncCallback syncCallback) throws YHSdkException;

    void getDirFiles(String parentFid, DirFileSyncCallback callback) throws YHSdkException;

    /**
     * start is the value from the previous page's FilePageBean.getStart, empty for the first page.
     */
    FilePageBean selectLocalDiskFileFromParent(String fid, String start, int sort) throws YHSdkException;

    /**
     * Returns a task id that cancelOpenTask takes back; progress and the finished FileBean arrive
     * through downloadTaskCallback.
     */
    long openFile(String fid, String name, long lastModified, long size, DownloadTaskCallback downloadTaskCallback) throws YHSdkException;

    FileBean generateLocalDiskRootDir(String parentFid);

    FileBean generateEncryptRootDir(String parentFid);

    List<FileBean> selectLocalDiskDrive() throws YHSdkException;

    FileBean getFileRootInfo() throws YHSdkException;

    FileBean getShareRootInfo() throws YHSdkException;

    List<FileBean> getCrumbByFid(String fid) throws YHSdkException;

    void cancelOpenTask(long runnid) throws YHSdkException;

    /**
     * Receives the raw AppModuleFileInfo records of a folder sync, or an error message.
     */
    interface SyncCallback {
        void indicateSyncResult(AppModuleFileInfo[] infos);

        void onError(String msg);
    }

    /**
     * The first answer is onGetList, onEmpty or onError; later changes of the folder come as onUpdate.
     */
    interface DirFileSyncCallback {
        void onEmpty();

        void onError(String msg);

        void onGetList(List<FileBean> fileBeanList);

        void onUpdate(AppModuleFileInfo[] infos);
    }

    interface DownloadTaskCallback {
        void onStart();

        void onComplete(FileBean fileBean);

        void onProgressChange(int progress);

        void onError(String msg);
    }
}
