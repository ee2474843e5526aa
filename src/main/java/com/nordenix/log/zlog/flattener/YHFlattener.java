package com.nordenix.log.zlog.flattener;

import com.nordenix.log.zlog.ZLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log file line: "2024-01-02 10:20:30.123 [thread] D/tag: message"
 */
public class YHFlattener implements Flattener {

    @Override
    public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        return time + " [" + Thread.currentThread().getName() + "] " + ZLog.getLevelName(logLevel) + "/" + tag + ": " + message;
    }
}
