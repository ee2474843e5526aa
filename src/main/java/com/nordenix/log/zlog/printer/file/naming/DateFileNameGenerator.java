package com.nordenix.log.zlog.printer.file.naming;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log file per day: "2024-01-02.log".
 */
public class DateFileNameGenerator implements FileNameGenerator {

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp)) + ".log";
    }
}
