package com.nordenix.log.zlog;

import android.util.Log;

public class LogConfiguration {
    /**
     * Lowest android.util.Log level that is printed.
     */
    public final int logLevel;
    public final String tag;

    private LogConfiguration(Builder builder) {
        this.logLevel = builder.logLevel;
        this.tag = builder.tag;
    }

    public static class Builder {
        private int logLevel = Log.VERBOSE;
        private String tag = "ZLog";

        public Builder() {
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
