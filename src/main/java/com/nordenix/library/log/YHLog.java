/*
 * init builds a java.util.logging file logger and publishes it in a static field. d then writes
 * "tag: message" records at FINE through whichever logger init set last. Until an init succeeds, d
 * does nothing. A failed init is reported through MMLog and leaves any earlier logger in place.
 */
package com.nordenix.library.log;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * File log through java.util.logging: rotating files "name0.log".."name(count-1).log" of at most
 * maxBytes each, in the "yhlog" folder of the app's files dir.
 */
public class YHLog {
    private static volatile Logger logger;

    public static synchronized void init(Context context, String name, int count, Level level, int maxBytes) {
        try {
            File dir = new File(context.getFilesDir(), "yhlog");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Logger l = Logger.getLogger("com.nordenix.yhlog." + name);
            // '%' is special in FileHandler patterns, so the folder part is escaped.
            String pattern = dir.getAbsolutePath().replace("%", "%%") + File.separator + name + "%g.log";
            // A limit of 0 means no size limit, so a negative maxBytes such as -5 becomes 0 and
            // disables rotation. At least one file is kept, and append true keeps existing content
            // across restarts.
            FileHandler handler = new FileHandler(pattern, Math.max(0, maxBytes), Math.max(1, count), true);
            handler.setEncoding("UTF-8");
            handler.setLevel(level);
            handler.setFormatter(new LineFormatter());
            l.addHandler(handler);
            l.setLevel(level);
            // Records go only to the file handler, not also to the handlers of parent loggers.
            l.setUseParentHandlers(false);
            logger = l;
        } catch (IOException | RuntimeException e) {
            MMLog.printThrowable(e);
        }
    }

    public static void d(String tag, String msg) {
        // FINE is below the default INFO level, so these lines appear only when init was given
        // FINE or a lower level.
        log(Level.FINE, tag, msg);
    }

    private static void log(Level level, String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.log(level, tag + ": " + msg);
        }
    }

    private static class LineFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            // Uses the record's own timestamp, not the time of formatting; a fresh
            // SimpleDateFormat per record avoids sharing one across threads.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.getMillis()));
            return time + " " + record.getLevel().getName() + " " + formatMessage(record) + "\n";
        }
    }
}
