package com.nordenix.log.zlog.printer.file.backup;

import java.io.File;

public interface BackupStrategy {
    /**
     * True when the file must be moved aside before the next line is written.
     */
    boolean shouldBackup(File file);
}
