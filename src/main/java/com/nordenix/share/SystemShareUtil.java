package com.nordenix.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.nordenix.framework.R;
import com.nordenix.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 系统分享工具类
 */
public class SystemShareUtil {

    /**
     * 默认方式分享文件出去
     *
     * @param filePath 文件路径
     */
    public static void shareFile(Context context, String filePath) {
        Intent shareIntent = getShareIntent(filePath);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.all_share_to)));
    }

    /**
     * @param filePaths 文件路径
     */
    public static void shareFile(Context context, ArrayList<String> filePaths) {
        // Builds an ACTION_SEND_MULTIPLE intent even for a one-element list, unlike getShareApps
        // with a list.
        Intent shareIntent = getShareIntent(filePaths);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.all_share_to)));
    }

    /**
     * 默认方式分享文本
     *
     * @param text    分享的文本数据
     */
    public static void shareText(Context context, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // 设置主题
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        // 设置类型(text/plain)
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.all_share_to)));
    }

    /**
     * 获取可分享文本的app信息
     */
    public static ArrayList<AppInfo> getShareTextApps(Context context, String text) {
        // The intent here carries no subject, unlike the one shareText builds.
        Intent shareIntent = getShareTextIntent(text);
        return getShareApps(context, shareIntent);
    }

    /**
     * 获取可分享的app信息
     *
     * @param filePath 需要分享的文件路径
     */
    public static ArrayList<AppInfo> getShareApps(Context context, String filePath) {
        Intent shareIntent = getShareIntent(filePath);
        return getShareApps(context, shareIntent);
    }

    /**
     * 获取可分享的app信息
     *
     * @param filePaths 需要分享的文件路径
     */
    public static ArrayList<AppInfo> getShareApps(Context context, ArrayList<String> filePaths) {
        //分享的是单个文件
        Intent shareIntent;
        // One path goes through the single-file intent, so apps that handle only ACTION_SEND are
        // listed. An empty list falls to the multi-file branch.
        if (filePaths.size() == 1) {
            shareIntent = getShareIntent(filePaths.get(0));
        } else {//分享的是多文件
            shareIntent = getShareIntent(filePaths);
        }
        return getShareApps(context, shareIntent);
    }

    //获取分享文本的intent
    private static Intent getShareTextIntent(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    //获取分享多个文件intent
    private static Intent getShareIntent(ArrayList<String> filePaths) {
        String mimeType = getMimeTypeByFileList(filePaths);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : filePaths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType(mimeType);
        return shareIntent;
    }

    //获取分享单个文件的intent
    private static Intent getShareIntent(String filePath) {
        // The type comes from the path's extension alone; the file itself is not opened.
        String mimeType = getMimeTypeByFilePath(filePath);
        Uri fileUri = Uri.fromFile(new File(filePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(mimeType);
        return shareIntent;
    }

    //获取多个文件数据  的 mime类型
    private static String getMimeTypeByFileList(ArrayList<String> filePaths) {
        ArrayList<String> fileMimeTypes = new ArrayList<>();
        ArrayList<String> fileTypes = new ArrayList<>();
        for (String path : filePaths) {
            String fileMimeType = getMimeTypeByFilePath(path);
            fileMimeTypes.add(fileMimeType);
            String fileType = fileMimeType.substring(0, fileMimeType.indexOf("/"));
            fileTypes.add(fileType);
        }
        //去掉重复后的文件类型
        int fileMimeTypeCount = new HashSet<>(fileMimeTypes).size();
        String result;
        if (fileMimeTypeCount == 1) {
            result = fileMimeTypes.get(0);
        } else {
            //获取文件类型去重后的数量
            int fileTypeCount = new HashSet<>(fileTypes).size();
            if (fileTypeCount == 1) {
                result = fileTypes.get(0) + "/*";
            } else {
                result = "application/*";
            }
        }
        return result;
    }


    /**
     * 把如果存在微信，微博，qq调到最前面显示
     */
    public static ArrayList<AppInfo> sortApps(ArrayList<AppInfo> appInfos) {
        // Fixed priority: entries for these packages are moved to the front in this order, and all
        // others keep their original order behind them.
        String appPkgName[] = new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        ArrayList<AppInfo> newAppInfos = new ArrayList<>();
        for (String pkgName : appPkgName) {
            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo appInfo = appInfos.get(i);
                if (appInfo.getPkgName().equals(pkgName)) {
                    newAppInfos.add(appInfo);
                    // Removing from the caller's list shifts later items left, so i is stepped
                    // back to revisit the same index. The passed list is changed and afterwards
                    // holds only the unmatched apps.
                    appInfos.remove(appInfo);
                    i--;
                }
            }
        }
        newAppInfos.addAll(appInfos);
        return newAppInfos;
    }

    //获取文件的mimeType类型
    private static String getMimeTypeByFilePath(String path) {
        int lastIndex = path.lastIndexOf(".");
        if (lastIndex < 0) {
            return "application/*";
        }
        String val = path.substring(lastIndex + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // MimeTypeMap takes the extension without the dot and returns null when it does not know
        // it.
        String mimeType = mime.getMimeTypeFromExtension(val);
        if (mimeType == null) {
            mimeType = "application/*";
        }
        return mimeType;
    }

    /**
     * Reads the DATA column of the first row for a content URI. Returns null when the query gives
     * no cursor or no rows, and closes the cursor once one is obtained.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    //获取指定intent可跳转的app
    private static ArrayList<AppInfo> getShareApps(Context context, Intent intent) {
        // Activities from this app are skipped so it is not offered as its own share target.
        String curPackageName = AppUtils.getPackageName(context);
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> mApps = pManager.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        for (ResolveInfo reInfo : mApps) {
            String activityName = reInfo.activityInfo.name;
            String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的包名
            String appLabel = (String) reInfo.loadLabel(pManager); // 获得应用程序的Label
            Drawable icon = reInfo.loadIcon(pManager); // 获得应用程序图标
            if (!pkgName.equals(curPackageName)) {//如果不是自己的，添加进来
                AppInfo appInfo = new AppInfo();
                appInfo.setAppLabel(appLabel);
                appInfo.setPkgName(pkgName);
                appInfo.setOpenActivityName(activityName);
                appInfo.setAppIcon(icon);
                // Every AppInfo from one call holds the same Intent object. getIntent sets that
                // object's component, so the latest getIntent call decides where it points.
                appInfo.setIntent(intent);
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }

    /**
     * 内部类,app包名和label
     */
    public static class AppInfo {
        private String appLabel;
        private String pkgName;
        private String openActivityName;
        private Drawable appIcon;
        private Intent intent;

        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public Drawable getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(Drawable appIcon) {
            this.appIcon = appIcon;
        }

        /**
         * 设置intent
         */
        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public Intent getIntent() {
            // Pins the intent to this package and activity, so startActivity opens it directly
            // instead of showing a chooser. It needs setIntent, setPkgName and setOpenActivityName
            // to have been called first.
            intent.setComponent(new ComponentName(pkgName, openActivityName));
            return intent;
        }

        /**
         * 打开对应的app
         */
        public void startApp(Context context) {
            context.startActivity(getIntent());
        }

        public String getOpenActivityName() {
            return openActivityName;
        }

        public void setOpenActivityName(String openActivityName) {
            this.openActivityName = openActivityName;
        }
    }

}
