package com.nordenix.log.zlog;

import android.util.Log;

import com.nordenix.log.zlog.printer.Printer;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small xLog-like logger. Before init (or after init() without printers) it writes to logcat.
 */
public class ZLog {
    private static volatile LogConfiguration sConfig = new LogConfiguration.Builder().build();
    private static volatile Printer[] sPrinters = new Printer[0];

    public static void init() {
        init(new LogConfiguration.Builder().build());
    }

    public static void init(LogConfiguration configuration, Printer... printers) {
        sConfig = configuration == null ? new LogConfiguration.Builder().build() : configuration;
        sPrinters = printers == null ? new Printer[0] : printers.clone();
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, null, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg);
    }

    /**
     * Never throws. A null tag means the configured tag.
     */
    public static void log(int logLevel, String tag, String msg) {
        LogConfiguration config = sConfig;
        if (logLevel < config.logLevel) {
            return;
        }
        if (tag == null) {
            tag = config.tag;
        }
        if (msg == null) {
            msg = "null";
        }
        Printer[] printers = sPrinters;
        if (printers.length == 0) {
            try {
                Log.println(logLevel, tag, msg);
            } catch (Throwable t) {
                System.out.println(getLevelName(logLevel) + "/" + tag + ": " + msg);
            }
            return;
        }
        for (Printer printer : printers) {
            try {
                printer.println(logLevel, tag, msg);
            } catch (Throwable ignored) {
            }
        }
    }

    public static String getLevelName(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "L" + logLevel;
        }
    }

    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
