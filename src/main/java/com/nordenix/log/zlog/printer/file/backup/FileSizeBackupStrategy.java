package com.nordenix.log.zlog.printer.file.backup;

import java.io.File;

/**
 * Backs up a log file once it has reached maxSize bytes.
 */
public class FileSizeBackupStrategy implements BackupStrategy {
    private final long maxSize;

    public FileSizeBackupStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldBackup(File file) {
        return file.length() >= maxSize;
    }
}
