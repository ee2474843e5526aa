/*
 * Static log facade in which each method sends one info or error entry to XLog. The tag is
 * "Logger" by default, a given tag, "sys", or one built from a LogFrom source and sub-tags.
 */
package com.nordenix.log;

import android.util.Log;

import com.elvishew.xlog.XLog;

/**
 * Static log facade over XLog.
 */
public class Logger {
    private static final String TAG = "Logger";

    public enum LogFrom {
        HTTP
    }

    public static void info(String msg) {
        XLog.tag(TAG).i(msg);
    }

    public static void info(String tag, String msg) {
        XLog.tag(tag).i(msg);
    }

    /**
     * A throwable is logged with its full stack trace; anything else goes through String.valueOf,
     * so null prints as "null".
     */
    public static void info(Object obj) {
        if (obj instanceof Throwable) {
            XLog.tag(TAG).i(Log.getStackTraceString((Throwable) obj));
        } else {
            XLog.tag(TAG).i(String.valueOf(obj));
        }
    }

    public static void e(String msg) {
        XLog.tag(TAG).e(msg);
    }

    public static void e(String tag, String msg) {
        XLog.tag(tag).e(msg);
    }

    public static void sys(String msg) {
        XLog.tag("sys").i(msg);
    }

    public static void info_from(LogFrom from, String tag, String msg) {
        XLog.tag(from + "/" + tag).i(msg);
    }

    /**
     * Sub-tags are joined with "/" after the source: HTTP with {"api", "list"} gives the tag
     * "HTTP/api/list", and a null array leaves just "HTTP".
     */
    public static void info_from(LogFrom from, String[] tags, String msg) {
        StringBuilder sb = new StringBuilder(String.valueOf(from));
        if (tags != null) {
            for (String tag : tags) {
                sb.append('/').append(tag);
            }
        }
        XLog.tag(sb.toString()).i(msg);
    }
}
