package com.nordenix.log.zlog.printer.file;

import android.text.TextUtils;

import com.nordenix.log.zlog.flattener.ClassicFlattener;
import com.nordenix.log.zlog.flattener.Flattener;
import com.nordenix.log.zlog.printer.Printer;
import com.nordenix.log.zlog.printer.file.backup.BackupStrategy;
import com.nordenix.log.zlog.printer.file.backup.FileSizeBackupStrategy;
import com.nordenix.log.zlog.printer.file.naming.DateFileNameGenerator;
import com.nordenix.log.zlog.printer.file.naming.FileNameGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Appends flattened lines to a file in the folder. The generator names the file; when the backup
 * strategy says so the file is renamed to "name.bak" (replacing an older one) and a new file starts.
 */
public class FilePrinter implements Printer {
    public static final String BACKUP_SUFFIX = ".bak";

    private final String folderPath;
    private final FileNameGenerator fileNameGenerator;
    private final BackupStrategy backupStrategy;
    private final Flattener flattener;

    private String currFileName;
    private File currFile;
    private BufferedWriter writer;

    private FilePrinter(Builder builder) {
        folderPath = builder.folderPath;
        fileNameGenerator = builder.fileNameGenerator;
        backupStrategy = builder.backupStrategy;
        flattener = builder.flattener;
    }

    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        long now = System.currentTimeMillis();
        String fileName = fileNameGenerator.generateFileName(logLevel, now);
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(folderPath)) {
            return;
        }
        try {
            if (writer == null || !fileName.equals(currFileName) || !currFile.exists()) {
                open(fileName);
            }
            if (backupStrategy.shouldBackup(currFile)) {
                close();
                File backup = new File(folderPath, fileName + BACKUP_SUFFIX);
                if (backup.exists()) {
                    backup.delete();
                }
                currFile.renameTo(backup);
                open(fileName);
            }
            writer.write(flattener.flatten(now, logLevel, tag, msg).toString());
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            close();
        }
    }

    private void open(String fileName) throws IOException {
        close();
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        currFile = new File(folder, fileName);
        currFileName = fileName;
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(currFile, true), "UTF-8"));
    }

    private void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    public static class Builder {
        private final String folderPath;
        private FileNameGenerator fileNameGenerator = new DateFileNameGenerator();
        private BackupStrategy backupStrategy = new FileSizeBackupStrategy(1024 * 1024);
        private Flattener flattener = new ClassicFlattener();

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder backupStrategy(BackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        public Builder logFlattener(Flattener flattener) {
            this.flattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
