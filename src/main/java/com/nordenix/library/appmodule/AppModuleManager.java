/*
 * Exposes a native library's file, upload and download, photo, album, film, recycle-bin and
 * disk-space operations to Java through one class in which every public method forwards to a
 * private native counterpart. The library is loaded when the class initializes, and the
 * constructor asks the native side for an instance string that is kept in a field. The public
 * methods mostly adapt arguments: booleans become 1 or 0, fixed field names and page sizes are
 * supplied, and some int results become booleans by testing for a positive value. Results such as
 * longs, single info objects and arrays come back exactly as the native side produces them, and
 * callback objects are handed through unchanged.
 */
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;

/**
 * Most public methods declare YHSdkException, but these do not: the constructor, close, both
 * directory setters, the four register methods, and listRecyclebin, moveToRecyclebin,
 * RecoverTrash, deleteTrash and clearRecyclebin.
 */
public class AppModuleManager {

    static {
        // Runs once when the class is initialized, before any constructor or native call. The
        // platform maps the name to its shared-library file, for example libyh-jni-appmodule.so on
        // Linux and Android. If the file cannot be found, loadLibrary throws UnsatisfiedLinkError
        // and the class cannot be used.
        System.loadLibrary("yh-jni-appmodule");
    }

    // Handle of the native instance
    private String instance = "";

    /**
     * jniCreate is the first native call made on the object, so it precedes init and every other
     * native call made through this instance.
     */
    public AppModuleManager() {
        // The empty initial value is replaced by whatever jniCreate returns. If jniCreate throws,
        // the exception leaves the constructor and the caller gets no object.
        this.instance = jniCreate();
    }

    /**
     * All seven strings pass through unchanged, in the same order. Nothing here checks them for
     * null or emptiness, so any validation belongs to jniInit.
     */
    public void init(String workDir, String appid, String appuid, String devid, String sid, String clusterid, String encryptfile_extends) throws YHSdkException {
        jniInit(workDir, appid, appuid, devid, sid, clusterid, encryptfile_extends);
    }

    /**
     * Forwards to jniClose and declares no exception. On the Java side the object and its instance
     * string are left as they were.
     */
    public void close() {
        jniClose();
    }

    /**
     * Both directory setters pass the path straight on without checking it and, unlike init,
     * declare no YHSdkException.
     */
    public void setCacheParentDir(String parentDir) {
        jniSetCacheParentDir(parentDir);
    }

    public void setOfflineParentDir(String offlineParentDir) {
        jniSetOfflineParentDir(offlineParentDir);
    }

    /**
     * Returns the native string as given. The wrapper adds no null or empty check.
     */
    public String fidToPath(String fid) throws YHSdkException {
        return jniFidToPath(fid);
    }

    /**
     * Results arrive through the callback, typed for AppModuleFileInfo, rather than as a return
     * value.
     */
    public void dumpAllFilesFromStorage(IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        jniDumpAllFiles(callback);
    }

    //文件管理
    public void syncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, boolean needWait) throws YHSdkException {
        // needWait is mapped to 1 or 0, and the field string "file" and page size 200 are fixed
        // here. So syncFiles(cb, true) becomes jniSyncFiles(cb, 1, "file", 200), and callers
        // cannot change either constant.
        jniSyncFiles(callback, needWait ? 1 : 0, "file", 200);
    }

    public void syncDirFiles(String fid, IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        // Uses the same fixed "file" and 200 as syncFiles but passes no wait flag, only the
        // directory fid and the callback.
        jniSyncDirFiles(fid, callback, "file", 200);
    }

    /**
     * getFileRootInfo and getShareRootInfo take no arguments and return a single AppModuleFileInfo
     * each, unchanged from the native call.
     */
    public AppModuleFileInfo getFileRootInfo() throws YHSdkException {
        return jniGetFileRootInfo();
    }

    public AppModuleFileInfo getShareRootInfo() throws YHSdkException {
        return jniGetShareRootInfo();
    }

    /**
     * Unlike syncDirFiles, this passes no field string and no page size; only the fid and the
     * callback reach jniGetDirFiles.
     */
    public void getDirFiles(String dirFid, IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        jniGetDirFiles(dirFid, callback);
    }

    /**
     * Forwards to jniGetFileInfoByFid and returns its object as is.
     */
    public AppModuleFileInfo getFileByFid(String fid) throws YHSdkException {
        return jniGetFileInfoByFid(fid);
    }

    /**
     * uploadDir and uploadFile return nothing and take no callback. By contrast, updateFile and
     * createFile pass an IAppModuleFileTaskCallback through.
     */
    public void uploadDir(String dirFid, String dirPath) throws YHSdkException {
        jniUploadDir(dirFid, dirPath);
    }

    public void uploadFile(String dir_fid, String lpath, String fid, String name) throws YHSdkException {
        jniUploadFile(dir_fid, lpath, fid, name);
    }

    public void updateFile(String fid, String lpath, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) throws YHSdkException {
        jniUpdateFile(fid, lpath, callback);
    }

    public void createFile(String ppath, String lpath, String name, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) throws YHSdkException {
        jniCreateFile(ppath, lpath, name, callback);
    }


    /**
     * All twelve arguments, including the double coordinates, duration, size and the int type, go
     * through in the same order with no conversion or range check.
     */
    public void uploadPhoto(String dir_fid, String lpath, String fid, String name, long ctime, double latitude, double longitude, long duration, int width, int height, long size, int type) throws YHSdkException {
        jniUploadPhoto(dir_fid, lpath, fid, name, ctime, latitude, longitude, duration, width, height, size, type);
    }

    /**
     * Returns the native array as given. Because there is no null check, whatever
     * jniGetUploadTasks yields, empty or not, reaches the caller unchanged.
     */
    public AppModuleFileInfo[] getUploadTasks() throws YHSdkException {
        return jniGetUploadTasks();
    }

    public int getUploadTaskCount() throws YHSdkException {
        return jniGetUploadTaskCount();
    }

    public int getUploadFailCount() throws YHSdkException {
        return jniGetUploadFailCount();
    }

    /**
     * The plural form takes no argument, while clearCompletedUploadTask narrows the call to one
     * fid.
     */
    public void clearCompletedUploadTasks() throws YHSdkException {
        jniClearCompletedUploadTasks();
    }

    public void clearCompletedUploadTask(String fid) throws YHSdkException {
        jniClearCompletedUploadTask(fid);
    }

    /**
     * cancelFileUpload and stopFileUpload each take one fid and forward to jniCancelFileUpload and
     * jniStopFileUpload respectively.
     */
    public void cancelFileUpload(String fid) throws YHSdkException {
        jniCancelFileUpload(fid);
    }

    public void stopFileUpload(String fid) throws YHSdkException {
        jniStopFileUpload(fid);
    }

    /**
     * Forwards to jniStopUploadTasks. resumePhotoUploads pairs with it through
     * jniResumeUploadTasks.
     */
    public void stopPhotoUploads() throws YHSdkException {
        jniStopUploadTasks();
    }

    public void resumePhotoUploads() throws YHSdkException {
        jniResumeUploadTasks();
    }

    /**
     * The fid array goes to native code unchanged. An empty or null array is not filtered out
     * here.
     */
    public void cancelUploadTasks(String[] fids) throws YHSdkException {
        jniCancelUploadTasks(fids);
    }

    public AppModuleFileInfo createDir(String ppath, String dir) throws YHSdkException {
        // The two-argument form always passes 1, so createDir(p, d) makes the same native call as
        // createDir(p, d, true).
        return jniCreateDir(ppath, dir, 1);
    }

    public AppModuleFileInfo createDir(String ppath, String dir, boolean encrypt) throws YHSdkException {
        // encrypt maps to 1 or 0, e.g. createDir(p, d, false) calls jniCreateDir(p, d, 0).
        return jniCreateDir(ppath, dir, encrypt ? 1 : 0);
    }

    /**
     * The long from jniCopyFiles is returned unchanged and progress goes to the callback.
     * moveFiles and deleteFiles follow the same shape, and deleteFiles omits the target ppath.
     */
    public long copyFiles(String[] fids, String ppath, IAppModuleProgressCallback callback) throws YHSdkException {
        return jniCopyFiles(fids, ppath, callback);
    }

    /**
     * Takes a long and forwards it unchanged. The wrapper keeps no record of earlier results to
     * check it against.
     */
    public void cancelTask(long id) throws YHSdkException {
        jniCancelTask(id);
    }

    public long moveFiles(String[] fids, String ppath, IAppModuleProgressCallback callback) throws YHSdkException {
        return jniMoveFiles(fids, ppath, callback);
    }

    public long deleteFiles(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException {
        return jniDeleteFiles(fids, callback);
    }

    /**
     * Returns the AppModuleFileInfo produced by jniRenameFile, not the object the caller may
     * already hold.
     */
    public AppModuleFileInfo renameFile(String fid, String name) throws YHSdkException {
        return jniRenameFile(fid, name);
    }

    /**
     * downloadDir returns nothing, whereas the downloadFile overloads return an AppModuleFileInfo.
     */
    public void downloadDir(String fid, String ppath) throws YHSdkException {
        jniDownloadDir(fid, ppath);
    }

    public AppModuleFileInfo downloadFile(String fid, String ppath) throws YHSdkException {
        // The short form fills in "" for name and 0 for fsize, so downloadFile(f, p) calls
        // jniDownloadFile(f, p, "", 0, 0).
        return jniDownloadFile(fid, ppath, "", 0, 0);
    }

    public AppModuleFileInfo downloadFile(String fid, String ppath, String name, long fsize) throws YHSdkException {
        // Both overloads pass 0 for the native isNew argument, so no public method gives it any
        // other value.
        return jniDownloadFile(fid, ppath, name, fsize, 0);
    }

    /**
     * The download-task methods below mirror the upload-task group, each forwarding one native
     * call with no conversion.
     */
    public AppModuleFileInfo[] getDownloadTasks() throws YHSdkException {
        return jniGetDownloadTasks();
    }

    public int getDownloadTaskCount() throws YHSdkException {
        return jniGetDownloadTaskCount();
    }

    public int getDownloadTaskFailCount() throws YHSdkException {
        return jniGetDownloadTaskFailCount();
    }

    public void stopDownloadTasks() throws YHSdkException {
        jniStopDownloadTasks();
    }

    public void resumeDownloadTasks() throws YHSdkException {
        jniResumeDownloadTasks();
    }

    public void cancelDownloadTasks(String[] fids) throws YHSdkException {
        jniCancelDownloadTasks(fids);
    }

    public void clearCompletedDownloadTasks() throws YHSdkException {
        jniClearCompletedDownloadTasks();
    }

    public void clearCompletedDownloadTask(String fid) throws YHSdkException {
        jniClearCompletedDownloadTask(fid);
    }

    /**
     * cancelDownload and stopDownload forward to jniCancelDownloadFile and jniStopDownloadFile,
     * following the cancel-versus-stop split of the upload methods.
     */
    public void cancelDownload(String fid) throws YHSdkException {
        jniCancelDownloadFile(fid);
    }

    public void stopDownload(String fid) throws YHSdkException {
        jniStopDownloadFile(fid);
    }

    /**
     * Returns the native long unchanged. cancelOpen takes a long and forwards it to
     * jniCancelOpenFile.
     */
    public long openFile(String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String name, long mtime, long fsize) throws YHSdkException{
        return jniOpenFile(fid, callback, name, mtime, fsize);
    }

    public void cancelOpen(long id) throws YHSdkException {
        jniCancelOpenFile(id);
    }

    /**
     * The three search methods return arrays straight from native code. searchInDir alone also
     * scopes the search by a fid.
     */
    public AppModuleFileInfo[] searchInPersonalFiles(String name) throws YHSdkException {
        return jniSearchInPersonalFiles(name);
    }

    public AppModuleFileInfo[] searchInSharedFiles(String name) throws YHSdkException {
        return jniSearchInSharedFiles(name);
    }

    public AppModuleFileInfo[] searchInDir(String fid, String name) throws YHSdkException {
        return jniSearchInDir(fid, name);
    }

    public long searchDiskFiles(String parentId, String keyword, int num, boolean recursion, IAppModuleProgressCallback callback) throws YHSdkException {
        // recursion becomes 1 or 0, and num is passed with no check for zero or negative values.
        // For example, searchDiskFiles(p, k, 50, false, cb) calls jniSearchDiskFiles(p, k, 50, 0,
        // cb).
        return jniSearchDiskFiles(parentId, keyword, num, recursion ? 1 : 0, callback);
    }

    public AppModuleDiskFileInfo listDiskFiles(String start, int ps, int od) throws YHSdkException {
        // Forwards to jniListDiskRootDirFiles, which takes no parent id. listDiskDirFiles adds
        // parentId ahead of the same start, ps and od arguments.
        return jniListDiskRootDirFiles(start, ps, od);
    }

    public AppModuleDiskFileInfo listDiskDirFiles(String parentId, String start, int ps, int od) throws YHSdkException {
        return jniListDiskDirFiles(parentId, start, ps, od);
    }

    /**
     * Returns the String array from jniCreateLinks as is; the wrapper does not compare its length
     * with fids.
     */
    public String[] createLinks(String[] fids, String parent) throws YHSdkException {
        return jniCreateLinks(fids, parent);
    }

    public void shareFiles(String[] fids, String parent, IAppModuleProgressCallback callback) throws YHSdkException {
        jniShareFiles(fids, parent, callback);
    }

    public void setFileEncrypt(String fid, boolean encrypt) throws YHSdkException {
        // encrypt maps to 1 or 0 before the call.
        jniSetFileEncrypt(fid, encrypt ? 1 : 0);
    }

    public boolean isDirFile(String fid, String parent_fid) throws YHSdkException {
        // Any positive int from jniIsDirFile yields true, and 0 or a negative value yields false.
        // For example, 2 gives true and -1 gives false.
        return jniIsDirFile(fid, parent_fid) > 0;
    }

    public AppModuleFileInfo[] getLocalCrumb(String fid) throws YHSdkException {
        return jniGetLocalCrumb(fid);
    }

    public AppModuleFileInfo[] listDownloadDirFiles() throws YHSdkException {
        return jniListDownloadDirFiles();
    }

    //照片管理
    public void syncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, boolean needWait) throws YHSdkException {
        // Page size is fixed at 100 here, half the 200 used for file syncs, and needWait maps to 1
        // or 0.
        jniSyncPhotos(callback, needWait ? 1 : 0, 100);
    }

    public void getUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws YHSdkException {
        jniGetUserBackupPhotos(callback);
    }

    /**
     * getUserPhotosByType streams results to the callback, while getUserPhotoCountByType returns a
     * long for the same int type.
     */
    public void getUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws YHSdkException {
        jniGetUserPhotosByType(type, callback);
    }

    public long getUserPhotoCountByType(int type) throws YHSdkException {
        return jniGetUserPhotoCountByType(type);
    }

    public int[] getUserPhotoYears() throws YHSdkException {
        // Returns the int array from native code unchanged. Its values can be passed one at a time
        // to getUserPhotosByYear.
        return jniGetUserPhotoYears();
    }

    public void getUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws YHSdkException {
        jniGetUserPhotosByYear(year, callback);
    }

    /**
     * The task array and the two counters come from three separate native calls.
     */
    public PhotoAutoBackupInfo[] getPhotoAutoBackupTasks() throws YHSdkException {
        return jniGetPhotoAutoBackupTasks();
    }

    public int getPhotoAutoBackupCount() throws YHSdkException {
        return jniGetPhotoAutoBackupTaskCount();
    }

    public int getPhotoAutoBackupFailCount() throws YHSdkException {
        return jniGetPhotoAutoBackupFailCount();
    }

    public long getLocalPhotoMaxMTime() throws YHSdkException {
        return jniGetLocalPhotoMaxMTime();
    }

    /**
     * Passes the caller's array to native code and returns nothing. The caller can see an effect
     * only through the passed objects, later calls or a thrown exception.
     */
    public void findLocalAddedPhotos(PhotoAutoBackupInfo[] photos) throws YHSdkException {
        jniFindLocalAddedPhotos(photos);
    }

    public void findLocalModifiedPhotos(PhotoAutoBackupInfo[] photos) throws YHSdkException {
        jniFindLocalModifiedPhotos(photos);
    }

    /**
     * stopPhotoAutoBackup and resumePhotoAutoBackup map to jniStopPhotoAutoBackup and
     * jniResumePhotoAutoBackup, separate from the upload-task stop and resume calls.
     */
    public void stopPhotoAutoBackup() throws YHSdkException {
        jniStopPhotoAutoBackup();
    }

    public void resumePhotoAutoBackup() throws YHSdkException {
        jniResumePhotoAutoBackup();
    }

    /**
     * deletePhotos takes no callback, while deletePhotoFiles adds an IAppModuleProgressCallback
     * for the same kind of array.
     */
    public void deletePhotos(AppModulePhotoInfo[] photoInfos) throws YHSdkException {
        jniDeletePhotos(photoInfos);
    }

    public void deletePhotoFiles(AppModulePhotoInfo[] photoInfos, IAppModuleProgressCallback callback) throws YHSdkException {
        jniDeletePhotoFiles(photoInfos, callback);
    }

    public void setAutoBackupSwitch(boolean on) throws YHSdkException {
        // Each switch setter sends 1 for true and 0 for false. Each getter maps any positive
        // native result to true, e.g. 1 gives true and 0 gives false.
        jniSetAutoBackupSwitch(on ? 1 : 0);
    }

    public boolean getAutoBackupSwitch() throws YHSdkException {
        return jniGetAutoBackupSwitch() > 0;
    }

    public void setAutoBackupVideoSwitch(boolean on) throws YHSdkException {
        jniSetAutoBackupVideoSwitch(on ? 1 : 0);
    }

    public boolean getAutoBackupVideoSwitch() throws YHSdkException {
        return jniGetAutoBackupVideoSwitch() > 0;
    }

    public void setCellularBackupSwitch(boolean on) throws YHSdkException {
        jniSetCellularBackupSwitch(on ? 1 : 0);
    }

    public boolean getCellularBackupSwitch() throws YHSdkException {
        return jniGetCellularBackupSwitch() > 0;
    }

    /**
     * Returns a long array of bucket ids. Each id can be passed to the per-album get, add and
     * remove methods below.
     */
    public long[] getAutoBackupAndroidAlbums() throws YHSdkException {
        return jniGetAutoBackupAndroidAlbums();
    }

    /**
     * A positive native result means true; zero or negative means false.
     */
    public boolean getAndroidAlbumAutoBackup(long bucketId) throws YHSdkException {
        return jniGetAndroidAlbumAutoBackup(bucketId) > 0;
    }

    public void addAndroidAlbumAutoBackup(long bucketId) throws YHSdkException {
        jniAddAndroidAlbumAutoBackup(bucketId);
    }

    public void removeAndroidAlbumAutoBackup(long bucketId) throws YHSdkException {
        jniRemoveAndroidAlbumAutoBackup(bucketId);
    }

    /**
     * Returns the native long for the given bucket id with no conversion.
     */
    public long getMaxPidFromAndroidAlbum(long bucketId) throws YHSdkException {
        return jniGetMaxPidFromAndroidAlbum(bucketId);
    }


    //相册管理
    public void syncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, boolean needWait) throws YHSdkException {
        // Page size is fixed at 100 and needWait maps to 1 or 0, matching syncPhotos.
        jniSyncAlbums(callback, needWait ? 1 : 0, 100);
    }

    public void syncAlbumPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, boolean needWait) throws YHSdkException {
        jniSyncAlbumPhotos(callback, needWait ? 1 : 0, 100);
    }

    public void syncAlbumPhotosByAlbum(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws YHSdkException {
        // There is no wait flag here. Only the album id, the callback and the fixed page size 100
        // are passed.
        jniSyncAlbumPhotosByAlbum(albumId, callback, 100);
    }

    public AppModuleAlbumInfo[] getUserAlbums() throws YHSdkException {
        return jniGetUserAlbums();
    }

    public AppModuleAlbumInfo[] getSharedAlbums() throws YHSdkException {
        return jniGetSharedAlbums();
    }

    public AppModuleAlbumInfo getAlbumById(long albumId) throws YHSdkException {
        return jniGetAlbumById(albumId);
    }

    public AppModuleAlbumInfo createAlbum(String name, boolean share) throws YHSdkException {
        // share maps to 1 or 0, and the created album comes back as the native AppModuleAlbumInfo.
        return jniCreateAlbum(name, share ? 1 : 0);
    }

    public AppModuleAlbumInfo createGrowAlbum(String name, boolean share, long birthday) throws YHSdkException {
        // birthday is a long passed as given, with no unit conversion or range check.
        return jniCreateGrowAlbum(name, share ? 1 : 0, birthday);
    }

    public AppModuleAlbumInfo renameAlbum(long id, String name) throws YHSdkException {
        // renameAlbum and updateGrowAlbum return a fresh AppModuleAlbumInfo from native code.
        return jniRenameAlbum(id, name);
    }

    public AppModuleAlbumInfo updateGrowAlbum(long id, String name, long birthday) throws YHSdkException {
        return jniUpdateGrowAlbum(id, name, birthday);
    }

    public void deleteAlbum(long albumId) throws YHSdkException {
        jniDeleteAlbum(albumId);
    }

    /**
     * shareAlbum and cancelShareAlbum each take only the album id and return nothing.
     */
    public void shareAlbum(long albumId) throws YHSdkException {
        jniShareAlbum(albumId);
    }

    public void cancelShareAlbum(long albumId) throws YHSdkException {
        jniCancelShareAlbum(albumId);
    }

    /**
     * The location and video getters take at most a location id. They return single cover photos
     * or arrays straight from native code.
     */
    public AppModulePhotoInfo getLocationAlbumsCover() throws YHSdkException {
        return jniGetLocationAlbumsCover();
    }

    public AppModuleAlbumInfo[] getLocationAlbums() throws YHSdkException {
        return jniGetLocationAlbums();
    }

    public AppModulePhotoInfo[] getLocationAlbumPhotos(String locationId) throws YHSdkException {
        return jniGetLocationAlbumPhotos(locationId);
    }

    public AppModulePhotoInfo getLocationAlbumCover(String locationId) throws YHSdkException {
        return jniGetLocationAlbumCover(locationId);
    }

    public AppModulePhotoInfo getVideoAlbumCover() throws YHSdkException {
        return jniGetVideoAlbumCover();
    }

    public AppModulePhotoInfo[] getUserVideos() throws YHSdkException {
        return jniGetUserVideos();
    }

    public void getAlbumPhotos(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws YHSdkException {
        jniGetAlbumPhotos(albumId, callback);
    }

    /**
     * Both pid-array methods return an AppModuleAlbumInfo from native code rather than nothing.
     */
    public AppModuleAlbumInfo addPhotosToAlbum(long albumId, long[] pids) throws YHSdkException {
        return jniAddPhotosToAlbum(albumId, pids);
    }

    public AppModuleAlbumInfo deletePhotosFromAlbum(long albumId, long[] pids) throws YHSdkException {
        return jniDeletePhotosFromAlbum(albumId, pids);
    }


    //回调接口注册
    public void registerFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        // These four registration methods hand the callback to native code and declare no
        // exception. The class keeps no Java reference to the callback.
        jniRegisterFileUploadCallback(callback);
    }

    public void registerFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        jniRegisterFileDownloadCallback(callback);
    }

    /**
     * Uses a file-task callback typed for PhotoAutoBackupInfo rather than AppModuleFileInfo.
     */
    public void registerPhotoAutoBackupCallback(IAppModuleFileTaskCallback<PhotoAutoBackupInfo> callback) {
        jniRegisterPhotoAutoBackupCallback(callback);
    }

    /**
     * Unlike the other three registrations, this one takes a sync callback, not a file-task
     * callback.
     */
    public void registerLocalChangeCallback(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        jniRegisterLocalChangeCallback(callback);
    }

    //视频
    public void syncFilms(IAppModuleSyncCallback<AppModuleFilmInfo> callback, boolean needWait) throws YHSdkException {
        // Same pattern as the other sync methods: needWait maps to 1 or 0 and the page size is
        // fixed at 100.
        jniSyncFilms(callback, needWait ? 1 : 0, 100);
    }

    public AppModuleFilmInfo getFilmInfo(long id) throws YHSdkException {
        // getFilmInfo forwards to jniGetFilmById.
        return jniGetFilmById(id);
    }


    public AppModuleFilmInfo[] getUserFilms() throws YHSdkException {
        return jniGetUserFilms();
    }

    public AppModuleFilmInfo[] getSharedFilms() throws YHSdkException {
        return jniGetSharedFilms();
    }

    /**
     * Returns FilmSearchInfo objects, a different type from the AppModuleFilmInfo returned by the
     * collection methods.
     */
    public FilmSearchInfo[] searchFilmFromWeb(String name) throws YHSdkException {
        return jniSearchFilmFromWeb(name);
    }

    public String searchFilmSummary(String id) throws YHSdkException {
        // Forwards to jniGetFilmSummary and returns its string as is.
        return jniGetFilmSummary(id);
    }

    public String[] searchFilmCover(String filename) throws YHSdkException {
        // The filename argument fills the native parameter named keyword.
        return jniSearchFilmCoverImage(filename);
    }

    public AppModuleFilmInfo collectFilm(String name, String coverImage, String info, String mainActor, String director, String releaseYear, int rating, int stars, boolean share) throws YHSdkException {
        // Nine arguments go through in order. Only share is converted, to 1 or 0, while rating and
        // stars pass as ints with no range check.
        return jniCollectFilm(name, coverImage, info, mainActor, director, releaseYear, rating, stars, share ? 1 : 0);
    }

    public AppModuleFilmInfo updateFilmCollection(long id, String name, String coverImage, String info) throws YHSdkException {
        // Only name, cover image and info can be changed through this method. The actor, director,
        // year, rating and stars fields set by collectFilm have no update path here.
        return jniUpdateFilmCollection(id, name, coverImage, info);
    }

    public void deleteFilmCollection(long id) throws YHSdkException {
        jniDeleteFilmCollection(id);
    }

    public AppModuleFilmInfo[] searchCollectFilms(String keyword) throws YHSdkException {
        return jniSearchCollectFilms(keyword);
    }

    public AppModuleFilmInfo[] searchSharedFilms(String keyword) throws YHSdkException {
        return jniSearchSharedFilms(keyword);
    }

    public String[] parseDownloadUrl(String html, String[] rules) throws YHSdkException {
        // The rules array fills the native parameter named patterns. Neither argument is checked
        // before the call.
        return jniParseDownloadUrl(html, rules);
    }

    public String[] getDownloadableUrl(String url, String[] supportedDomains) throws YHSdkException {
        // url and supportedDomains fill the native parameters videoSourceKey and supportParsers.
        return jniGetDownloadableUrl(url, supportedDomains);
    }

    public String[] getSubUrl(String html, String domain, String pattern, int prefix, int offset) throws YHSdkException {
        // prefix and offset pass as plain ints with no bounds check against the html length.
        return jniGetSubUrl(html, domain, pattern, prefix, offset);
    }

    public AppModuleFilmInfo addFilmBinding(long id, String[] subs) throws YHSdkException {
        // addFilmBinding and removeFilmBinding each return the updated AppModuleFilmInfo for the
        // film id.
        return jniAddFilmBinding(id, subs);
    }

    public AppModuleFilmInfo removeFilmBinding(long id, String[] subs) throws YHSdkException {
        return jniRemoveFilmBinding(id, subs);
    }

    public void shareFilm(long id) throws YHSdkException {
        jniShareFilm(id);
    }

    public void cancelShareFilm(long id) throws YHSdkException {
        jniCancelShareFilm(id);
    }

    public AppModuleFileInfo[] getRecyclebinList() throws YHSdkException {
        // This recycle-bin getter declares YHSdkException, but the five recycle-bin methods after
        // it do not.
        return jniGetRecyclebinList();
    }

    public AppModuleDiskFileInfo listRecyclebin(String recyclebin_id, String start, int ps) {
        // start is a String and ps an int, passed unchanged into jniListRecyclebin.
        return jniListRecyclebin(recyclebin_id, start, ps);
    }

    public long moveToRecyclebin(String[] fids, IAppModuleProgressCallback callback) {
        // Each of these four returns the native long unchanged and reports progress through the
        // callback.
        return jniMoveToRecyclebin(fids, callback);
    }

    public long RecoverTrash(String[] fids, IAppModuleProgressCallback callback) {
        return jniRecoverTrash(fids, callback);
    }

    public long deleteTrash(String[] fids, IAppModuleProgressCallback callback) {
        return jniDeleteTrash(fids, callback);
    }

    public long clearRecyclebin(String recyclebin_id, IAppModuleProgressCallback callback) {
        return jniClearRecyclebin(recyclebin_id, callback);
    }

    public AppModuleFileInfo[] getUploadingFilesByParent(String ppath) throws YHSdkException {
        // Returns the uploading files for the given parent path as a native array.
        return jniGetUploadingFilesByParent(ppath);
    }

    public AppModuleDiskFileInfo listReleasableFiles(String page, int num, int sort) throws YHSdkException{
        // page is a String while num and sort are ints. All three go to jniListReleasableFiles
        // unchanged.
        return jniListReleasableFiles(page, num, sort);
    }

    public long releaseFiles(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException{
        // Same shape as moveFiles and deleteFiles: a fid array and a progress callback in, the
        // native long out.
        return jniReleaseFiles(fids, callback);
    }

    public void diskIsFull() throws YHSdkException{
        // diskIsFull and diskIsNotFull take no arguments and return nothing. They forward a signal
        // whose timing is left entirely to the caller.
        jniDiskIsFull();
    }

    public void diskIsNotFull() throws YHSdkException{
        jniDiskIsNotFull();
    }



    /**
     * Each native declaration has no Java body. The JVM binds it by name to a function in the
     * library loaded by the static block, and a method with no matching function throws
     * UnsatisfiedLinkError when first called.
     */
    private native void jniInit(String workDir, String appid, String appuid, String devid, String sid, String clusterid, String encryptfile_extends);
    private native void jniClose();
    private native void jniSetCacheParentDir(String parentDir);
    private native void jniSetOfflineParentDir(String offlineParentDir);
    private native String jniFidToPath(String fid);
    private native void jniDumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback);

    //文件管理
    private native void jniSyncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, int needWait, String fields, int pageSize);
    /**
     * syncFiles and syncDirFiles always pass "file" and 200 for the last two parameters of this
     * method and of jniSyncFiles.
     */
    private native void jniSyncDirFiles(String fid, IAppModuleSyncCallback<AppModuleFileInfo> callback, String fields, int pageSize);
    private native AppModuleFileInfo jniGetFileRootInfo();
    private native AppModuleFileInfo jniGetShareRootInfo();
    private native void jniGetDirFiles(String dirFid, IAppModuleSyncCallback<AppModuleFileInfo> callback);
    private native AppModuleFileInfo jniGetFileInfoByFid(String fid);
    private native void jniUploadDir(String dirFid, String dirPath);
    private native void jniUploadFile(String dir_fid, String lpath, String fid, String name);
    private native void jniUpdateFile(String fid, String lpath, IAppModuleFileTaskCallback<AppModuleFileInfo> callback);
    private native void jniCreateFile(String ppath, String lpath, String name, IAppModuleFileTaskCallback<AppModuleFileInfo> callback);
    private native void jniUploadPhoto(String dir_fid, String lpath, String fid, String name, long ctime, double latitude, double longitude, long duration, int width, int height, long size, int type);
    private native AppModuleFileInfo[] jniGetUploadTasks();
    private native int jniGetUploadTaskCount();
    private native int jniGetUploadFailCount();
    private native void jniClearCompletedUploadTasks();
    private native void jniClearCompletedUploadTask(String fid);
    private native void jniCancelFileUpload(String fid);
    private native void jniStopFileUpload(String fid);
    private native void jniStopUploadTasks();
    private native void jniResumeUploadTasks();
    private native void jniCancelUploadTasks(String[] fids);
    /**
     * Receives 1 from the two-argument createDir, or encrypt ? 1 : 0 from the three-argument one.
     */
    private native AppModuleFileInfo jniCreateDir(String ppath, String dir, int encrypt);
    private native long jniCopyFiles(String[] fids, String ppath, IAppModuleProgressCallback callback);
    private native void jniCancelTask(long id);
    private native long jniMoveFiles(String[] fids, String ppath, IAppModuleProgressCallback callback);
    private native long jniDeleteFiles(String[] fids, IAppModuleProgressCallback callback);
    private native AppModuleFileInfo jniRenameFile(String fid, String name);
    private native void jniDownloadDir(String fid, String ppath);
    /**
     * isNew is 0 from both downloadFile overloads.
     */
    private native AppModuleFileInfo jniDownloadFile(String fid, String ppath, String name, long fsize, long isNew);
    private native AppModuleFileInfo[] jniGetDownloadTasks();
    private native int jniGetDownloadTaskCount();
    private native int jniGetDownloadTaskFailCount();
    private native void jniStopDownloadTasks();
    private native void jniResumeDownloadTasks();
    private native void jniCancelDownloadTasks(String[] fids);
    private native void jniClearCompletedDownloadTasks();
    private native void jniClearCompletedDownloadTask(String fid);
    private native void jniCancelDownloadFile(String fid);
    private native void jniStopDownloadFile(String fid);
    private native long jniOpenFile(String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String name, long mtime, long fsize);
    private native void jniCancelOpenFile(long id);
    private native AppModuleFileInfo[] jniSearchInPersonalFiles(String name);
    private native AppModuleFileInfo[] jniSearchInSharedFiles(String name);
    private native AppModuleFileInfo[] jniSearchInDir(String fid, String name);
    private native long jniSearchDiskFiles(String parentId, String keyword, int num, int recursion, IAppModuleProgressCallback callback);
    private native AppModuleDiskFileInfo jniListDiskRootDirFiles(String start, int ps, int od);
    private native AppModuleDiskFileInfo jniListDiskDirFiles(String parentId, String start, int ps, int od);
    private native String[] jniCreateLinks(String[] fids, String parent);
    private native void jniShareFiles(String[] fids, String parent, IAppModuleProgressCallback callback);
    private native void jniSetFileEncrypt(String fid, int encrypt);
    /**
     * The int is interpreted by isDirFile, where only a positive value means true.
     */
    private native int jniIsDirFile(String fid, String parent_fid);
    private native AppModuleFileInfo[] jniGetLocalCrumb(String fid);
    private native AppModuleFileInfo[] jniListDownloadDirFiles();

    //照片管理
    private native void jniSyncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, int needWait, int pageSize);
    private native void jniGetUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback);
    private native void jniGetUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback);
    private native long jniGetUserPhotoCountByType(int type);
    private native int[] jniGetUserPhotoYears();
    private native void jniGetUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback);
    private native PhotoAutoBackupInfo[] jniGetPhotoAutoBackupTasks();
    private native int jniGetPhotoAutoBackupTaskCount();
    private native int jniGetPhotoAutoBackupFailCount();
    private native long jniGetLocalPhotoMaxMTime();
    private native void jniFindLocalAddedPhotos(PhotoAutoBackupInfo[] photos);
    private native void jniFindLocalModifiedPhotos(PhotoAutoBackupInfo[] photos);
    private native void jniStopPhotoAutoBackup();
    private native void jniResumePhotoAutoBackup();
    private native void jniDeletePhotos(AppModulePhotoInfo[] photoInfos);
    private native void jniDeletePhotoFiles(AppModulePhotoInfo[] photoInfos, IAppModuleProgressCallback callback);
    /**
     * The three switch setters receive only 1 or 0, and the three getters below return an int that
     * the public methods test for greater than zero.
     */
    private native void jniSetAutoBackupSwitch(int on);
    private native int jniGetAutoBackupSwitch();
    private native void jniSetAutoBackupVideoSwitch(int on);
    private native int jniGetAutoBackupVideoSwitch();
    private native void jniSetCellularBackupSwitch(int on);
    private native int jniGetCellularBackupSwitch();
    private native long[] jniGetAutoBackupAndroidAlbums();
    private native int jniGetAndroidAlbumAutoBackup(long bucketId);
    private native void jniAddAndroidAlbumAutoBackup(long bucketId);
    private native void jniRemoveAndroidAlbumAutoBackup(long bucketId);
    private native long jniGetMaxPidFromAndroidAlbum(long bucketId);

    //相册管理
    private native void jniSyncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, int needWait, int pageSize);
    private native void jniSyncAlbumPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, int needWait, int pageSize);
    /**
     * Receives page size 100 from syncAlbumPhotosByAlbum and no wait flag.
     */
    private native void jniSyncAlbumPhotosByAlbum(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback, int pageSize);
    private native AppModuleAlbumInfo[] jniGetUserAlbums();
    private native AppModuleAlbumInfo[] jniGetSharedAlbums();
    private native AppModuleAlbumInfo jniGetAlbumById(long albumId);
    private native AppModuleAlbumInfo jniCreateAlbum(String name, int share);
    private native AppModuleAlbumInfo jniCreateGrowAlbum(String name, int share, long birthday);
    private native AppModuleAlbumInfo jniRenameAlbum(long id, String name);
    private native AppModuleAlbumInfo jniUpdateGrowAlbum(long id, String name, long birthday);
    private native void jniDeleteAlbum(long id);
    private native void jniShareAlbum(long id);
    private native void jniCancelShareAlbum(long id);
    private native AppModulePhotoInfo jniGetLocationAlbumsCover();
    private native AppModuleAlbumInfo[] jniGetLocationAlbums();
    private native AppModulePhotoInfo[] jniGetLocationAlbumPhotos(String locationId);
    private native AppModulePhotoInfo jniGetLocationAlbumCover(String locationId);
    private native AppModulePhotoInfo jniGetVideoAlbumCover();
    private native AppModulePhotoInfo[] jniGetUserVideos();
    private native void jniGetAlbumPhotos(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback);
    private native AppModuleAlbumInfo jniAddPhotosToAlbum(long id, long[] pids);
    private native AppModuleAlbumInfo jniDeletePhotosFromAlbum(long id, long[] pids);

    //回调接口注册
    private native void jniRegisterFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback);
    private native void jniRegisterFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback);
    private native void jniRegisterPhotoAutoBackupCallback(IAppModuleFileTaskCallback<PhotoAutoBackupInfo> callback);
    private native void jniRegisterLocalChangeCallback(IAppModuleSyncCallback<AppModuleFileInfo> callback);
    /**
     * Called only by the constructor, which stores the returned string in the instance field.
     */
    private native String jniCreate();

    //视频
    private native void jniSyncFilms(IAppModuleSyncCallback<AppModuleFilmInfo> callback, int needWait, int pageSize);
    private native AppModuleFilmInfo jniGetFilmById(long id);
    private native AppModuleFilmInfo[] jniGetUserFilms();
    private native AppModuleFilmInfo[] jniGetSharedFilms();
    private native FilmSearchInfo[] jniSearchFilmFromWeb(String name);
    private native String jniGetFilmSummary(String id);
    private native String[] jniSearchFilmCoverImage(String keyword);
    /**
     * The last int receives share ? 1 : 0 from collectFilm.
     */
    private native AppModuleFilmInfo jniCollectFilm(String filmName, String filmCoverImage, String filmInfo, String filmActor, String filmDirector, String filmYear, int filmRating, int filmStars, int isShare);
    private native AppModuleFilmInfo jniUpdateFilmCollection(long filmId, String filmName, String filmCoverImage, String filmInfo);
    private native void jniDeleteFilmCollection(long id);
    private native AppModuleFilmInfo[] jniSearchCollectFilms(String keyword);
    private native AppModuleFilmInfo[] jniSearchSharedFilms(String keyword);
    private native String[] jniParseDownloadUrl(String html, String[] patterns);
    /**
     * Parameter names differ from the public wrapper's url and supportedDomains, but the arguments
     * arrive in the same order.
     */
    private native String[] jniGetDownloadableUrl(String videoSourceKey, String[] supportParsers);
    private native String[] jniGetSubUrl(String html, String domain, String pattern, int prefix, int offset);
    private native AppModuleFilmInfo jniAddFilmBinding(long id, String[] subid);
    private native AppModuleFilmInfo jniRemoveFilmBinding(long id, String[] subid);
    private native void jniShareFilm(long id);
    private native void jniCancelShareFilm(long id);
    private native AppModuleFileInfo[] jniGetRecyclebinList();
    /**
     * Like their public wrappers, the recycle-bin natives here declare no exceptions.
     */
    private native AppModuleDiskFileInfo jniListRecyclebin(String recyclebin_id, String start, int ps);
    private native long jniMoveToRecyclebin(String[] fids, IAppModuleProgressCallback callback);
    private native long jniRecoverTrash(String[] fids, IAppModuleProgressCallback callback);
    private native long jniDeleteTrash(String[] fids, IAppModuleProgressCallback callback);
    private native long jniClearRecyclebin(String recyclebin_id, IAppModuleProgressCallback callback);
    private native AppModuleFileInfo[] jniGetUploadingFilesByParent(String ppath);
    private native AppModuleDiskFileInfo jniListReleasableFiles(String page, int num, int sort);
    /**
     * Returns the long that releaseFiles passes back unchanged.
     */
    private native long jniReleaseFiles(String[] fids, IAppModuleProgressCallback callback);
    private native void jniDiskIsFull();
    /**
     * Takes no arguments, like its counterpart jniDiskIsFull above.
     */
    private native void jniDiskIsNotFull();
}
