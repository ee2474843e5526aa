// Stand-in for the native library yh-jni-appmodule: a Robolectric shadow answering AppModuleManager's natives
// from a folder playing the device's disk (system property nordenix.device.disk, set by StubServer.shared()).
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.stub.StubServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * fids are paths relative to the disk folder: "my" is the root, "share" the share root,
 * e.g. "my/movies/sample.mp4". Folders have file_type 1, times are in seconds.
 * Opened files are copied into workDir/cache;
 * the system property nordenix.device.delay (ms per 64 KB chunk) slows the copy down.
 * All state is per AppModuleManager instance.
 */
@Implements(AppModuleManager.class)
public class ShadowAppModuleManager {
    public static final String ROOT = "my";
    public static final String SHARE_ROOT = "share";
    private static final int FILE_TYPE_DIR = 1;
    private static final AtomicLong IDS = new AtomicLong(1);

    private String handle;
    private File disk;
    private String workDir;
    private String appuid = "";
    private String clusterid = "";
    private volatile boolean inited;
    // last state the syncs reported, fid -> info
    private final Map<String, AppModuleFileInfo> synced = new HashMap<>();
    private final Map<Long, AtomicBoolean> openTasks = new ConcurrentHashMap<>();

    @Implementation
    protected String jniCreate() {
        handle = "appmodule-" + IDS.getAndIncrement();
        return handle;
    }

    @Implementation
    protected void jniInit(String workDir, String appid, String appuid, String devid, String sid, String clusterid, String encryptfile_extends) throws YHSdkException {
        if (isEmpty(workDir) || isEmpty(appuid) || isEmpty(sid)) {
            throw new YHSdkException("初始化失败：参数错误");
        }
        String path = System.getProperty("nordenix.device.disk");
        if (path == null) {
            StubServer.shared();
            path = System.getProperty("nordenix.device.disk");
        }
        File dir = new File(path);
        if (!new File(dir, ROOT).isDirectory() || !new File(dir, SHARE_ROOT).isDirectory()) {
            throw new YHSdkException("初始化失败：设备磁盘不可用");
        }
        new File(workDir).mkdirs();
        synchronized (this) {
            this.disk = dir;
            this.workDir = workDir;
            this.appuid = appuid;
            this.clusterid = clusterid == null ? "" : clusterid;
            this.synced.clear();
        }
        inited = true;
    }

    @Implementation
    protected void jniClose() {
        inited = false;
        for (AtomicBoolean cancelled : openTasks.values()) {
            cancelled.set(true);
        }
        openTasks.clear();
    }

    @Implementation
    protected AppModuleFileInfo jniGetFileRootInfo() throws YHSdkException {
        return info(existing(ROOT));
    }

    @Implementation
    protected AppModuleFileInfo jniGetShareRootInfo() throws YHSdkException {
        return info(existing(SHARE_ROOT));
    }

    @Implementation
    protected void jniGetDirFiles(String dirFid, IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        checkInit();
        File dir = file(dirFid);
        if (dir == null || !dir.isDirectory()) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "目录不存在");
            return;
        }
        List<AppModuleFileInfo> list = new ArrayList<>();
        for (File f : children(dir, 1)) {
            list.add(info(f));
        }
        callback.indicateSyncResult(list.toArray(new AppModuleFileInfo[list.size()]), "");
    }

    @Implementation
    protected void jniSyncDirFiles(String fid, IAppModuleSyncCallback<AppModuleFileInfo> callback, String fields, int pageSize) throws YHSdkException {
        checkInit();
        File dir = file(fid);
        if (dir == null || !dir.isDirectory()) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "目录不存在");
            return;
        }
        String parent = fidOf(dir);
        Map<String, AppModuleFileInfo> now = new LinkedHashMap<>();
        for (File f : children(dir, 1)) {
            AppModuleFileInfo info = info(f);
            now.put(info.fid, info);
        }
        deliver(diff(now, parent), callback, pageSize);
    }

    @Implementation
    protected void jniSyncFiles(final IAppModuleSyncCallback<AppModuleFileInfo> callback, int needWait, String fields, final int pageSize) throws YHSdkException {
        checkInit();
        if (needWait == 1) {
            syncAll(callback, pageSize);
        } else {
            background("appmodule-sync", new Runnable() {
                @Override
                public void run() {
                    syncAll(callback, pageSize);
                }
            });
        }
    }

    @Implementation
    protected void jniDumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback) throws YHSdkException {
        checkInit();
        List<AppModuleFileInfo> all = new ArrayList<>();
        for (AppModuleFileInfo info : walkAll().values()) {
            all.add(info);
        }
        deliver(all, callback, 200);
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetLocalCrumb(String fid) throws YHSdkException {
        existing(fid);
        List<AppModuleFileInfo> crumb = new ArrayList<>();
        String[] parts = norm(fid).split("/");
        String path = "";
        for (String part : parts) {
            path = path.isEmpty() ? part : path + "/" + part;
            crumb.add(info(existing(path)));
        }
        return crumb.toArray(new AppModuleFileInfo[crumb.size()]);
    }

    @Implementation
    protected int jniIsDirFile(String fid, String parent_fid) throws YHSdkException {
        checkInit();
        String f = norm(fid);
        String p = norm(parent_fid);
        return !p.isEmpty() && f.startsWith(p + "/") ? 1 : 0;
    }

    @Implementation
    protected AppModuleFileInfo[] jniListDownloadDirFiles() throws YHSdkException {
        checkInit();
        File dir = new File(disk, ROOT + "/download");
        List<AppModuleFileInfo> list = new ArrayList<>();
        if (dir.isDirectory()) {
            for (File f : children(dir, 1)) {
                list.add(info(f));
            }
        }
        return list.toArray(new AppModuleFileInfo[list.size()]);
    }

    @Implementation
    protected AppModuleDiskFileInfo jniListDiskRootDirFiles(String start, int ps, int od) throws YHSdkException {
        checkInit();
        return page(disk, start, ps, od);
    }

    @Implementation
    protected AppModuleDiskFileInfo jniListDiskDirFiles(String parentId, String start, int ps, int od) throws YHSdkException {
        File dir = existing(parentId);
        if (!dir.isDirectory()) {
            throw new YHSdkException("不是目录：" + parentId);
        }
        return page(dir, start, ps, od);
    }

    @Implementation
    protected long jniOpenFile(String fid, final IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String name, long mtime, long fsize) throws YHSdkException {
        checkInit();
        final long id = IDS.getAndIncrement();
        final AtomicBoolean cancelled = new AtomicBoolean();
        openTasks.put(id, cancelled);
        final String theFid = fid;
        final String theName = name;
        background("appmodule-open-" + id, new Runnable() {
            @Override
            public void run() {
                try {
                    open(id, theFid, theName, callback, cancelled);
                } finally {
                    openTasks.remove(id);
                }
            }
        });
        return id;
    }

    @Implementation
    protected void jniCancelOpenFile(long id) {
        AtomicBoolean cancelled = openTasks.remove(id);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    // ---------------------------------------------------------------------------------------

    private void open(long id, String fid, String name, IAppModuleFileTaskCallback<AppModuleFileInfo> cb, AtomicBoolean cancelled) {
        File src = file(fid);
        AppModuleFileInfo info;
        if (src == null || !src.isFile()) {
            info = new AppModuleFileInfo();
            info.fid = fid == null ? "" : fid;
            info.name = name == null ? "" : name;
            info.runnid = id;
            info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
            cb.notifyProgress(info, "文件不存在", 0);
            cb.complete(1, info);
            cb.indicateTaskStatus(AppModuleCommonDefine.TASKSTATUS_COMPLETE);
            return;
        }
        info = info(src);
        info.runnid = id;
        cb.indicateTaskStatus(AppModuleCommonDefine.TASKSTATUS_RUNNING);
        info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN;
        cb.notifyProgress(info, "", 1);
        File target = cacheFile(info.fid);
        try {
            if (!(target.isFile() && target.length() == src.length() && target.lastModified() >= src.lastModified())) {
                target.getParentFile().mkdirs();
                File tmp = new File(target.getPath() + ".part");
                long total = Math.max(1, src.length());
                long done = 0;
                long delay = Long.getLong("nordenix.device.delay", 0L);
                InputStream is = new FileInputStream(src);
                OutputStream os = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[64 * 1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        if (delay > 0) {
                            Thread.sleep(delay);
                        }
                        if (cancelled.get()) {
                            break;
                        }
                        os.write(buf, 0, len);
                        done += len;
                        info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING;
                        info.download_progress = (int) (done * 100 / total);
                        cb.notifyProgress(info, "", 1);
                    }
                } finally {
                    is.close();
                    os.close();
                }
                if (cancelled.get()) {
                    tmp.delete();
                    return;
                }
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("无法写入缓存");
                }
            }
            if (cancelled.get()) {
                return;
            }
            info.local_path = target.getAbsolutePath();
            info.download_progress = 100;
            info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
            cb.notifyProgress(info, "", 0);
            cb.complete(0, info);
        } catch (Exception e) {
            if (cancelled.get()) {
                return;
            }
            info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
            cb.notifyProgress(info, "打开失败：" + e.getMessage(), 0);
            cb.complete(1, info);
        }
        cb.indicateTaskStatus(AppModuleCommonDefine.TASKSTATUS_COMPLETE);
    }

    private File cacheFile(String fid) {
        return new File(workDir + "/cache", fid);
    }

    private void syncAll(IAppModuleSyncCallback<AppModuleFileInfo> callback, int pageSize) {
        List<AppModuleFileInfo> changes;
        synchronized (this) {
            changes = diff(walkAll(), null);
        }
        deliver(changes, callback, pageSize);
    }

    /**
     * Compares now with the last synced state (limited to the direct children of parent when
     * parent is given), records now, and returns the changes with update_type set.
     */
    private synchronized List<AppModuleFileInfo> diff(Map<String, AppModuleFileInfo> now, String parent) {
        List<AppModuleFileInfo> changes = new ArrayList<>();
        for (AppModuleFileInfo info : now.values()) {
            AppModuleFileInfo old = synced.get(info.fid);
            if (old == null) {
                info.update_type = AppModuleCommonDefine.UPDATETYPE_ADDED;
                changes.add(info);
            } else if (old.size != info.size || old.mtime != info.mtime || old.file_type != info.file_type) {
                info.update_type = AppModuleCommonDefine.UPDATETYPE_UPDATED;
                changes.add(info);
            }
        }
        for (AppModuleFileInfo old : new ArrayList<>(synced.values())) {
            if ((parent == null || parent.equals(old.parent)) && !now.containsKey(old.fid)) {
                old.update_type = AppModuleCommonDefine.UPDATETYPE_DELETED;
                old.deleted = 1;
                changes.add(old);
                synced.remove(old.fid);
            }
        }
        for (AppModuleFileInfo info : now.values()) {
            synced.put(info.fid, info);
        }
        return changes;
    }

    private static void deliver(List<AppModuleFileInfo> list, IAppModuleSyncCallback<AppModuleFileInfo> callback, int pageSize) {
        int size = Math.max(1, pageSize);
        if (list.isEmpty()) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "");
            return;
        }
        for (int i = 0; i < list.size(); i += size) {
            List<AppModuleFileInfo> part = list.subList(i, Math.min(list.size(), i + size));
            callback.indicateSyncResult(part.toArray(new AppModuleFileInfo[part.size()]), "");
        }
    }

    private Map<String, AppModuleFileInfo> walkAll() {
        Map<String, AppModuleFileInfo> all = new LinkedHashMap<>();
        walk(new File(disk, ROOT), all);
        walk(new File(disk, SHARE_ROOT), all);
        return all;
    }

    private void walk(File dir, Map<String, AppModuleFileInfo> out) {
        for (File f : children(dir, 1)) {
            AppModuleFileInfo info = info(f);
            out.put(info.fid, info);
            if (f.isDirectory()) {
                walk(f, out);
            }
        }
    }

    private AppModuleDiskFileInfo page(File dir, String start, int ps, int od) {
        List<File> all = children(dir, od);
        int from = 0;
        try {
            from = isEmpty(start) ? 0 : Integer.parseInt(start.trim());
        } catch (NumberFormatException e) {
            from = 0;
        }
        from = Math.max(0, Math.min(from, all.size()));
        int to = Math.min(all.size(), from + Math.max(1, ps));
        List<AppModuleFileInfo> infos = new ArrayList<>();
        for (File f : all.subList(from, to)) {
            infos.add(info(f));
        }
        return new AppModuleDiskFileInfo(infos.toArray(new AppModuleFileInfo[infos.size()]), String.valueOf(to), to < all.size() ? 1 : 0);
    }

    /**
     * Folders first; then od: 2 newest first, 3 largest first, otherwise by name.
     */
    private static List<File> children(File dir, final int od) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getName().endsWith(".part")) {
                list.remove(i);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                if (od == AppModuleCommonDefine.DISKFILE_SORT_TYPE_NAME_MTIME_DESC && a.lastModified() != b.lastModified()) {
                    return a.lastModified() > b.lastModified() ? -1 : 1;
                }
                if (od == AppModuleCommonDefine.DISKFILE_SORT_TYPE_NAME_SIZE_DESC && a.length() != b.length()) {
                    return a.length() > b.length() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    private AppModuleFileInfo info(File f) {
        AppModuleFileInfo info = new AppModuleFileInfo();
        String fid = fidOf(f);
        info.fid = fid;
        info.cluster = clusterid;
        info.appuid = appuid;
        info.name = ROOT.equals(fid) ? "我的空间" : SHARE_ROOT.equals(fid) ? "共享空间" : f.getName();
        int slash = fid.lastIndexOf('/');
        info.parent = slash < 0 ? "" : fid.substring(0, slash);
        info.parent_name = info.parent.isEmpty() ? "" : info.parent.substring(info.parent.lastIndexOf('/') + 1);
        info.mtime = f.lastModified() / 1000;
        info.ctime = info.mtime;
        info.storage = fid;
        info.ver = f.lastModified();
        info.sync_status = AppModuleCommonDefine.FILE_SYNC_STATUS_CLOUD;
        info.share = fid.equals(SHARE_ROOT) || fid.startsWith(SHARE_ROOT + "/") ? 1 : 0;
        if (f.isDirectory()) {
            info.file_type = FILE_TYPE_DIR;
        } else {
            info.size = f.length();
            int dot = f.getName().lastIndexOf('.');
            info.extend_name = dot < 0 ? "" : f.getName().substring(dot + 1).toLowerCase(Locale.US);
            File cached = workDir == null ? null : cacheFile(fid);
            if (cached != null && cached.isFile() && cached.length() == f.length()) {
                info.local_path = cached.getAbsolutePath();
                info.sync_status = AppModuleCommonDefine.FILE_SYNC_STATUS_BOTH;
            }
        }
        return info;
    }

    private String fidOf(File f) {
        String base = disk.getAbsolutePath();
        String path = f.getAbsolutePath();
        return path.length() <= base.length() ? "" : path.substring(base.length() + 1).replace(File.separatorChar, '/');
    }

    private static String norm(String fid) {
        String s = fid == null ? "" : fid.trim().replace('\\', '/');
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * The file of a fid, or null for a malformed fid or one outside the disk.
     */
    private File file(String fid) {
        String s = norm(fid);
        if (s.isEmpty() || disk == null) {
            return null;
        }
        for (String part : s.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                return null;
            }
        }
        return new File(disk, s);
    }

    private File existing(String fid) throws YHSdkException {
        checkInit();
        File f = file(fid);
        if (f == null || !f.exists()) {
            throw new YHSdkException("文件不存在：" + fid);
        }
        return f;
    }

    private void checkInit() throws YHSdkException {
        if (!inited) {
            throw new YHSdkException("AppModule未初始化");
        }
    }

    private static void background(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
