package com.nordenix.tvvideo.core;

import android.os.Build;
import android.text.TextUtils;

import com.nordenix.Framework;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.tvvideo.core.manager.YHApiMgr;

import java.io.File;

/**
 * Per-user core: built for one appuid/sid, it owns the user's FileCore and ManagerCore.
 */
public class Core {
    private final String appuid;
    private final String clusterId;
    private final String devid;
    private final String sid;
    private final ManagerCore managerCore;
    private AppModuleManager appModuleManager;
    private FileCore fileCore;

    public Core(String appuid, String clusterId, String devid, String sid) {
        this.appuid = appuid;
        this.clusterId = clusterId;
        this.devid = devid;
        this.sid = sid;
        this.managerCore = new ManagerCore(this);
    }

    /**
     * 日志目录, 以"/"结尾. Needs only the app context, so App can call it before anything else.
     */
    public static String getLogPath() {
        File dir = new File(Framework.getAppContext().getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDeviceModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "TV" : Build.MODEL;
    }

    public String getDeviceName() {
        return getDeviceModel();
    }

    public String getAppuid() {
        return appuid;
    }

    public String getDevid() {
        return devid;
    }

    boolean isFor(String appuid, String sid) {
        return this.appuid.equals(appuid) && this.sid.equals(sid);
    }

    public ManagerCore getManagerCore() {
        return managerCore;
    }

    /**
     * The device file access of this user. The appmodule is started on first use; if that fails
     * nothing is kept and the next call tries again.
     */
    public synchronized FileCore getFileCore() throws YHSdkException {
        if (fileCore == null) {
            File workDir = new File(Framework.getAppContext().getFilesDir(), "appmodule/" + appuid);
            if (!workDir.exists()) {
                workDir.mkdirs();
            }
            AppModuleManager manager = new AppModuleManager();
            manager.init(workDir.getAbsolutePath(), YHApiMgr.APP_ID, appuid, devid, sid, clusterId, "");
            appModuleManager = manager;
            fileCore = new FileCore(this, appuid, clusterId, manager);
        }
        return fileCore;
    }

    synchronized void release() {
        if (appModuleManager != null) {
            try {
                appModuleManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            appModuleManager = null;
        }
        fileCore = null;
    }
}
