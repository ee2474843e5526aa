/*
 * Reads this app's version name and hands an apk file to the system installer through a
 * FileProvider content URI. Both methods log failures and return without throwing.
 */
package com.nordenix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import com.nordenix.log.Logger;

import java.io.File;

public class ApkUtils {

    /**
     * versionName of this app, "" when unknown.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName is returned as "", the same as a lookup failure.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Logger.info(e);
            return "";
        }
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            Logger.e("安装包不存在: " + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from a FileProvider with authority package name plus ".fileprovider";
        // getUriForFile throws if no such provider covers this file.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info(e);
        }
    }
}
