package com.nordenix.log;

import android.util.Log;

import com.nordenix.log.zlog.ZLog;

/**
 * Static log facade. Everything goes through ZLog, which falls back to logcat before init.
 */
public class Logger {
    private static final String TAG = "Logger";

    public enum LogFrom {
        HTTP
    }

    public static void info(String msg) {
        ZLog.log(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        ZLog.log(Log.INFO, tag, msg);
    }

    public static void info(Object obj) {
        if (obj instanceof Throwable) {
            ZLog.log(Log.INFO, TAG, ZLog.getStackTrace((Throwable) obj));
        } else {
            ZLog.log(Log.INFO, TAG, String.valueOf(obj));
        }
    }

    public static void e(String msg) {
        ZLog.log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        ZLog.log(Log.ERROR, tag, msg);
    }

    public static void sys(String msg) {
        ZLog.log(Log.INFO, "sys", msg);
    }

    public static void info_from(LogFrom from, String tag, String msg) {
        ZLog.log(Log.INFO, from + "/" + tag, msg);
    }

    public static void info_from(LogFrom from, String[] tags, String msg) {
        StringBuilder sb = new StringBuilder(String.valueOf(from));
        if (tags != null) {
            for (String tag : tags) {
                sb.append('/').append(tag);
            }
        }
        ZLog.log(Log.INFO, sb.toString(), msg);
    }
}
