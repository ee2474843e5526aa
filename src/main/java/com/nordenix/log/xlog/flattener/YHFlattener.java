/*
 * Formats each XLog entry as one line stamped with the time of formatting, not of the log call,
 * followed by the short level name, tag and message.
 */
package com.nordenix.log.xlog.flattener;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log file line: "2024-01-02 10:20:30.123 D/tag: message"
 */
public class YHFlattener implements Flattener {

    @Override
    public CharSequence flatten(int logLevel, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + LogLevel.getShortLevelName(logLevel) + "/" + tag + ": " + message;
    }
}
