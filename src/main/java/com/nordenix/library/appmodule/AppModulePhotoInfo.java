/*
 * Mutable record of one photo or video entry, holding its identity, file location, size, capture
 * place and time, dimensions, sync and encryption state and album id; the full constructor assigns
 * every field.
 */
package com.nordenix.library.appmodule;

public class AppModulePhotoInfo {
    public long pid;
    /**
     * cluster, appuid and lpath have no initializer, so the default constructor leaves them null
     * while name, city, province, md5, fid and local_path start empty.
     */
    public String cluster;
    public String appuid;
    public String lpath;
    public String name = "";
    public long create_tm;
    public int type;
    public int duration;
    public int thumb;
    public int exist;
    public long size;
    public String city = "";
    public String province = "";
    public String md5 = "";
    public long ver;
    public String fid = "";
    public int sync_status;
    public int encrypt_status;
    public int width;
    public int height;
    public long mtime;
    public int deleted;
    public String local_path = "";
    public int update_type;
    public long aid;

    /**
     * Leaves every numeric field at zero.
     */
    public AppModulePhotoInfo() {

    }

    /**
     * Arguments are copied in declaration order; passing null for a string replaces its empty
     * default.
     */
    public AppModulePhotoInfo(long pid, String cluster, String appuid, String lpath, String name, long create_tm, int type, int duration, int thumb, int exist, long size, String city, String province, String md5, long ver, String fid, int sync_status, int encrypt_status, int width, int height, long mtime, int deleted, String local_path, int update_type, long aid) {
        this.pid = pid;
        this.cluster = cluster;
        this.appuid = appuid;
        this.lpath = lpath;
        this.name = name;
        this.create_tm = create_tm;
        this.type = type;
        this.duration = duration;
        this.thumb = thumb;
        this.exist = exist;
        this.size = size;
        this.city = city;
        this.province = province;
        this.md5 = md5;
        this.ver = ver;
        this.fid = fid;
        this.sync_status = sync_status;
        this.encrypt_status = encrypt_status;
        this.width = width;
        this.height = height;
        this.mtime = mtime;
        this.deleted = deleted;
        this.local_path = local_path;
        this.update_type = update_type;
        this.aid = aid;
    }

}
