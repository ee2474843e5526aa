package com.nordenix.log.zlog.printer;

import com.nordenix.log.zlog.flattener.Flattener;

/**
 * Prints flattened lines to System.out.
 */
public class ConsolePrinter implements Printer {
    private final Flattener flattener;

    public ConsolePrinter(Flattener flattener) {
        this.flattener = flattener;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        System.out.println(flattener.flatten(System.currentTimeMillis(), logLevel, tag, msg));
    }
}
