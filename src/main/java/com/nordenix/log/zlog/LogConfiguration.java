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

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
