/*
 * Small path helpers: existence check, directory creation and lower-case extension lookup.
 */
package com.nordenix.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 扩展名(小写，不含"."), 没有时返回""
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        // A dot inside a folder part or at the end gives no extension: "a.b/c" and "x." give "",
        // while "Movie.MP4" gives "mp4".
        if (dot <= slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase();
    }
}
