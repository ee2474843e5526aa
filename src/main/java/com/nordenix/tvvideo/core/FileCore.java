/*
 * Adapts the native AppModuleManager to the app's file layer by calling it and turning each
 * AppModuleFileInfo it returns into a FileBean. Two converter fields do that translation, and one
 * of them also flags the beans as local-disk files. Listing methods pass manager arrays through
 * these converters and then set further flags. Callback-based methods wrap the manager's sync or
 * file-task callbacks and forward the results to the caller's callback or to FileMsgSender. The
 * file-root and share-root beans are fetched once and cached, and isEncryptChild depends on
 * setEncryptRootDir having been called.
 */
package com.nordenix.tvvideo.core;

import android.text.TextUtils;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleDiskFileInfo;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.tvvideo.bean.file.FileBean;
import com.nordenix.tvvideo.bean.file.FilePageBean;
import com.nordenix.tvvideo.common.FileMsgSender;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class FileCore implements IFileCore {

    /**
     * Used only to supply the device name to download tasks in openFile.
     */
    private Core core;
    /**
     * uid and clusterId go into the root dirs built by generateLocalDiskRootDir and
     * generateEncryptRootDir.
     */
    private String uid;
    private String clusterId;
    private AppModuleManager appModuleManager;
    /**
     * Stays null until setEncryptRootDir runs, and until then isEncryptChild answers false for
     * every file.
     */
    private FileBean encryptRootDir;
    /**
     * Lazily filled by getFileRootInfo and getShareRootInfo, then kept for the object's lifetime.
     */
    private FileBean fileRootBean;
    private FileBean shareRootBean;

    public FileCore(Core core, String uid, String clusterId, AppModuleManager appModuleManager) {
        this.core = core;
        this.uid = uid;
        this.clusterId = clusterId;
        this.appModuleManager = appModuleManager;
    }

    @Override
    public List<FileBean> getThunderDownloadDirs() throws YHSdkException {
        AppModuleFileInfo[] appModuleFileInfoS = appModuleManager.listDownloadDirFiles();
        List<FileBean> fileBeanList = fileInfoListConvertFunc.call(appModuleFileInfoS);
        // After the plain conversion, each download dir is tagged thunder_download and marked as a
        // local-disk file.
        for (FileBean fileBean : fileBeanList) {
            fileBean.setAppType(FileBean.AppType.thunder_download);
            fileBean.setLocalDiskFile(true);
        }
        return fileBeanList;
    }


    @Override
    public void setEncryptRootDir(FileBean encryptRootDir) {
        this.encryptRootDir = encryptRootDir;
    }

    @Override
    public void dumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        appModuleManager.dumpAllFilesFromStorage(callback);
    }

    @Override
    public void syncFiles(boolean needWait) throws YHSdkException {
        // The callback may carry any mix of changes. Each info is wrapped in a fresh FileBean and
        // broadcast through FileMsgSender according to its update_type, and types other than the
        // four listed are dropped. needWait is passed straight to the manager.
        appModuleManager.syncFiles(new IAppModuleSyncCallback<AppModuleFileInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFileInfo[] infos, String msg) {
                for (AppModuleFileInfo appModuleFileInfo : infos) {
                    if (appModuleFileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        FileMsgSender.createFile(new FileBean(appModuleFileInfo));
                    } else if (appModuleFileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        FileMsgSender.deleteFile(new FileBean(appModuleFileInfo));
                    } else if (appModuleFileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        FileMsgSender.updateFile(new FileBean(appModuleFileInfo));
                    } else if (appModuleFileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_MOVED) {
                        FileMsgSender.moveFile(new FileBean(appModuleFileInfo));
                    }
                }
            }
        }, needWait);
    }

    @Override
    public void syncDirFiles(String fid, final SyncCallback syncCallback) throws YHSdkException {
        // 如果是虚拟的fid就不用同步了
        if ("virtual_".equals(fid)) {
            // A "virtual_" fid skips the manager entirely: the callback fires at once, on the
            // calling thread, with an empty array.
            syncCallback.indicateSyncResult(new AppModuleFileInfo[0]);
        } else {
            appModuleManager.syncDirFiles(fid, new IAppModuleSyncCallback<AppModuleFileInfo>() {
                @Override
                public void indicateSyncResult(AppModuleFileInfo[] infos, String msg) {
                    // A non-empty msg is treated as an error, and the infos are then ignored.
                    if (!TextUtils.isEmpty(msg)) {
                        syncCallback.onError(msg);
                    } else {
                        syncCallback.indicateSyncResult(infos);
                    }
                }
            });
        }
    }

    @Override
    public void getDirFiles(String parentFid, final DirFileSyncCallback callback) throws YHSdkException {

        // 如果是虚拟的fid就直接返回空
        if ("virtual_".equals(parentFid)) {
            callback.onEmpty();
        } else {
            // This is a one-slot array so the anonymous callback can change the counter, since a
            // captured local must be effectively final. The counter tells the first callback,
            // which carries the initial listing, apart from later change notifications.
            final int[] count = {0};
            appModuleManager.getDirFiles(parentFid, new IAppModuleSyncCallback<AppModuleFileInfo>() {
                @Override
                public void indicateSyncResult(AppModuleFileInfo[] infos, String msg) {
                    if (count[0] == 0) {    // 第一次回调
                        if (!TextUtils.isEmpty(msg)) {
                            callback.onError(msg);
                        } else {
                            // Example: a first callback with three infos, two of them marked
                            // deleted, gives onGetList with one bean; if all three are deleted,
                            // onEmpty runs instead.
                            if (infos.length != 0) {// 如果目录中有数据则返回数据
                                // 过滤掉删除的文件
                                List<AppModuleFileInfo> infoList = new ArrayList<>();
                                for (AppModuleFileInfo appModuleFileInfo : infos) {
                                    if (appModuleFileInfo.update_type != AppModuleCommonDefine.UPDATETYPE_DELETED) {
                                        infoList.add(appModuleFileInfo);
                                    }
                                }
                                if (infoList.isEmpty()) {
                                    callback.onEmpty();
                                } else {
                                    callback.onGetList(fileInfoListConvertFunc.call(infoList.toArray(new AppModuleFileInfo[infoList.size()])));
                                }
                            } else {// 如果目录中没有数据则返回空
                                callback.onEmpty();
                            }
                        }
                        // Incremented even after an error, so any later callback is routed to
                        // onUpdate.
                        count[0]++;
                    } else {                // 之后的回调返回更新的数据
                        // Later batches go out as raw AppModuleFileInfo arrays, without
                        // deleted-file filtering and with msg ignored.
                        callback.onUpdate(infos);
                    }
                }
            });
        }
    }

    @Override
    public FilePageBean selectLocalDiskFileFromParent(String fid, String start, int sort) throws YHSdkException {
        // Asks for one page with a count argument of 100. The manager's page value is stored as
        // the bean's start, and has_next tells whether another page follows.
        AppModuleDiskFileInfo appModuleDiskFileInfo = appModuleManager.listDiskDirFiles(fid, start, 100, sort);
        FilePageBean filePageBean = new FilePageBean();
        filePageBean.setFileBeanList(diskFileInfoListConvertFunc.call(appModuleDiskFileInfo.fileInfos));
        filePageBean.setStart(appModuleDiskFileInfo.page);
        filePageBean.setHasNext(appModuleDiskFileInfo.has_next);
        return filePageBean;
    }

    @Override
    public long openFile(String fid, String name, long lastModified, long size, final DownloadTaskCallback downloadTaskCallback) throws YHSdkException {
        // Returns the long that the manager gives back for this open request.
        return appModuleManager.openFile(fid, new IAppModuleFileTaskCallback<AppModuleFileInfo>() {
            @Override
            public String getPhotoLocalPath(String relativePath) {
                // Relative photo paths are handed back unchanged, and no backup album is named.
                return relativePath;
            }

            @Override
            public String getPhotoAutoBackupAlbum(String name) {
                return null;
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            @Override
            public void indicateTaskStatus(int status) {
            }

            @Override
            public void notifyProgress(AppModuleFileInfo appModuleFileInfo, String errorReason, int iTaskRemainCount) {
                // Only this method reaches downloadTaskCallback, which may be null; queueing and
                // any status not listed below produce no call.
                if (appModuleFileInfo.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                    return;
                } else if (appModuleFileInfo.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    if (downloadTaskCallback != null) {
                        downloadTaskCallback.onStart();
                    }
                } else if (appModuleFileInfo.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                    if (downloadTaskCallback != null) {
                        // On completion the callback receives a FileBean built from the final
                        // info.
                        downloadTaskCallback.onComplete(new FileBean(appModuleFileInfo));
                    }
                } else if (appModuleFileInfo.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
                    if (downloadTaskCallback != null) {
                        downloadTaskCallback.onProgressChange(appModuleFileInfo.download_progress);
                    }
                } else if (appModuleFileInfo.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                    if (downloadTaskCallback != null) {
                        downloadTaskCallback.onError(errorReason);
                    }
                }
            }

            @Override
            public void complete(int iTaskResult, AppModuleFileInfo appModuleFileInfo) {

            }

            @Override
            public void notifyFirstTask(AppModuleFileInfo appModuleFileInfo, int iTaskResult, int iTaskRemainCount) {

            }

        }, name, lastModified, size);
    }

    @Override
    public FileBean generateLocalDiskRootDir(String parentFid) {
        // Built fresh on each call with the "Local_" argument and a fixed display name, then
        // flagged as a local-disk root.
        FileBean fileBean = FileBean.createDir(uid, clusterId, "Local_", parentFid, "硬盘空间");
        fileBean.setLocalDiskFile(true);
        fileBean.setRoot(true);
        return fileBean;
    }

    @Override
    public FileBean generateEncryptRootDir(String parentFid) {
        // Also built fresh on each call; it is not stored into encryptRootDir here.
        FileBean fileBean = FileBean.createDir(uid, clusterId, "Encrypt_", parentFid, "隐藏空间");
        fileBean.setEncryptRoot(true);
        fileBean.setRoot(true);
        return fileBean;
    }

    @Override
    public List<FileBean> selectLocalDiskDrive() throws YHSdkException {
        // Uses the plain converter, so drives are flagged as drives but not as local-disk files.
        AppModuleDiskFileInfo appModuleDiskFileInfo = appModuleManager.listDiskFiles("", 200, 1);
        List<FileBean> fileBeanList = fileInfoListConvertFunc.call(appModuleDiskFileInfo.fileInfos);
        for (FileBean fileBean : fileBeanList) {
            fileBean.setLocalDiskDrive(true);
        }
        return fileBeanList;
    }

    @Override
    public FileBean getFileRootInfo() throws YHSdkException {
        // If the manager throws, the field stays null and the next call tries again. After a
        // success, the same bean, with its overridden name and root flag, is returned every time.
        if (fileRootBean == null) {
            FileBean fileBean = new FileBean(appModuleManager.getFileRootInfo());
            fileBean.setName("我的空间");
            fileBean.setRoot(true);
            fileRootBean = fileBean;
        }
        return fileRootBean;
    }

    @Override
    public FileBean getShareRootInfo() throws YHSdkException {
        // Cached the same way as the file root.
        if (shareRootBean == null) {
            FileBean fileBean = new FileBean(appModuleManager.getShareRootInfo());
            fileBean.setName("共享空间");
            fileBean.setRoot(true);
            shareRootBean = fileBean;
        }
        return shareRootBean;
    }

    @Override
    public List<FileBean> getCrumbByFid(String fid) throws YHSdkException {
        return fileInfoListConvertFunc.call(appModuleManager.getLocalCrumb(fid));
    }

    public boolean isEncryptChild(FileBean fileBean) throws YHSdkException {
        // With no encrypt root set, nothing counts as its child; otherwise the manager decides
        // from the two fids.
        if (encryptRootDir == null) {
            return false;
        }
        return appModuleManager.isDirFile(fileBean.getFid(), encryptRootDir.getFid());
    }

    public FileBean getEncryptRootDir() {

        return encryptRootDir;
    }

    @Override
    public void cancelOpenTask(long runnid) throws YHSdkException {
        appModuleManager.cancelOpen(runnid);
    }

    /**
     * Field initializers run during construction, so both converters exist before any method can
     * use them even though they are declared last. This one maps each info to one bean, in array
     * order.
     */
    private Func1<AppModuleFileInfo[], List<FileBean>> fileInfoListConvertFunc = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] appModuleFileInfos) {
            List<FileBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo appModuleFileInfo : appModuleFileInfos) {
                fileBeanList.add(new FileBean(appModuleFileInfo));
            }
            return fileBeanList;
        }
    };

    /**
     * Same mapping, but every bean is also flagged as a local-disk file; it is applied to the
     * directory pages from listDiskDirFiles.
     */
    private Func1<AppModuleFileInfo[], List<FileBean>> diskFileInfoListConvertFunc = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] appModuleFileInfos) {
            List<FileBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo appModuleFileInfo : appModuleFileInfos) {
                FileBean fileBean = new FileBean(appModuleFileInfo);
                fileBean.setLocalDiskFile(true);
                fileBeanList.add(fileBean);
            }
            return fileBeanList;
        }
    };
}
