package com.nordenix.log.zlog.flattener;

/**
 * Turns one log record into one line of text.
 */
public interface Flattener {
    CharSequence flatten(long timeMillis, int logLevel, String tag, String message);
}
