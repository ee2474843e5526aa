package com.nordenix.library.appmodule;

/**
 * A phone photo or video waiting for (or done with) automatic backup.
 */
public class PhotoAutoBackupInfo {
    public long id;
    public long bucket_id;
    public String lpath = "";
    public String name = "";
    public long ctime;
    public long mtime;
    public long size;
    public int type;
    public long duration;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public String fid = "";
    public int upload_status;
    public int upload_progress;
    public String error_msg = "";

    public PhotoAutoBackupInfo() {

    }
}
