package com.nordenix.log.zlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
