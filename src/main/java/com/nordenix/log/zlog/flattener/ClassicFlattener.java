package com.nordenix.log.zlog.flattener;

import com.nordenix.log.zlog.ZLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "2024-01-02 10:20:30.123 D/tag: message"
 */
public class ClassicFlattener implements Flattener {

    @Override
    public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        return time + " " + ZLog.getLevelName(logLevel) + "/" + tag + ": " + message;
    }
}
