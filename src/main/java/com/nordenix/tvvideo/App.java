/*
 * Application entry point that runs setup only in the app's main process. After the framework's
 * onCreate, it starts the SDK and then chooses logging by build type: file and console printers
 * plus crash reporting for release, default logging otherwise. It then sets up a second logger,
 * makes sure the download directory exists, and finally starts the module and core managers.
 */
package com.nordenix.tvvideo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.nordenix.Framework;
import com.nordenix.env.CommonEnvironment;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.log.Logger;
import com.nordenix.log.xlog.flattener.YHFlattener;
import com.nordenix.tvvideo.core.Core;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.util.FileUtil;
import com.nordenix.util.StorageUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

public class App extends Framework {

    @Override
    public void onCreate() {
        // Any other process of the app skips all setup, super.onCreate() included.
        if (!shouldInit()) {
            return;
        }

        super.onCreate();

        File cacheFileDir = StorageUtil.getExternalCacheDir(this);
        // A missing external cache directory is passed on as null rather than failing.
        SdkManager.getInstance(getApplicationContext()).init(mContext.getFilesDir().getAbsolutePath() + "/yhapi",
                CommonEnvironment.IS_TEST, cacheFileDir == null ? null : cacheFileDir.getAbsolutePath());

        if (BuildConfig.BUILD_TYPE.equals("release")) {
            Printer consolePrinter = new ConsolePrinter(new ClassicFlattener());
            Printer fileWriter = new FilePrinter.Builder(Core.getLogPath())
                    .fileNameGenerator(new DateFileNameGenerator())
                    .backupStrategy(new FileSizeBackupStrategy(1024 * 1024 * 30))
                    .logFlattener(new YHFlattener())
                    .build();

            XLog.init(new LogConfiguration.Builder().build(), fileWriter, consolePrinter);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            Logger.sys("bugly已启动");
        } else {
            XLog.init();
        }

        YHLog.init(this, "main", 3, Level.FINEST, 50 * 1024 * 1024);
        // The directory is created only when it is absent, so later starts leave it as it is.
        if (!FileUtil.isFileExist(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/yh_download")) {
            FileUtil.createDir(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/yh_download");
        }
        YHLog.d(this.getClass().getSimpleName(), "mkdir success");

        // The managers start last, after the SDK and logging are configured.
        ModuleMgr.init();
        CoreManager.init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can load on platforms without
        // native multidex support.
        MultiDex.install(App.this);
    }


    /**
     * True only when a running process has this pid and the package name as its process name,
     * which holds only in the main process.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;

    }
}
