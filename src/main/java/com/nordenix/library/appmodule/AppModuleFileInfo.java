/*
 * Mutable record of one file or folder as the app sees it, combining cloud metadata, local copy
 * state, upload and download progress, recycle-bin details and disk-search sizes. Most strings
 * default to empty, while the recycle-bin and cloud-operation strings default to null, and three
 * helpers turn stored int flags into booleans.
 */
package com.nordenix.library.appmodule;

public class AppModuleFileInfo {
    public String fid = "";
    public String cluster = "";
    public String appuid = "";
    public String name = "";
    public String parent = "";
    public long mtime;
    public long ctime;
    public String md5 = "";
    public String tags = "";
    public int file_type;
    public String linked_id = "";
    public long size;
    public String storage = "";
    public long ver;
    public int sync_status;
    public String local_path = "";
    public int upload_status;
    public int upload_progress;
    //for upload tasks
    public long runnid;
    public long download_oper_time;
    public long upload_oper_time;

    public int download_progress;
    public String extend_name = "";
    public int offline;
    public String local_md5 = "";
    public int share;
    public int update_type;// 1:已删除 2：已更新 3:刚添加 4:同时删除和添加
    public int deleted;
    public int download_status;
    /**
     * Matched against AppModuleCommonDefine.ENCRYPT_SUBAPP by isInEncrypt; the full constructor
     * never sets it.
     */
    public int subapp;
    public int is_trash;
    public int is_super_disk;//是否在mini找到的
    public int upload_type;    //0:手动上传 1:自动备份上传
    public String parent_name = "";

    //回收站字段
    public String owner;
    public String from_path;
    public String disk_id;
    public long delete_tm;
    public String left_tm;
    //回收站字段

    //for cloud oper
    public int downloadChannel;
    public String srcFid;
    public String srcParent;
    public int recyclebin_type;//0:为文件和文件夹 1:为文件  2:为磁盘


    //for disk_mini search file
    public long diskTotalSize;
    public long diskAvailableSize;


    //for progress
    public long file_count;
    public String error_msg;

    public AppModuleFileInfo() {

    }

    /**
     * Parameters do not follow field order: runnid, upload_type and update_type come after
     * download_status. Fields not in the list, such as subapp, is_trash, is_super_disk and the
     * recycle-bin fields, keep their defaults, and a null string argument replaces the
     * empty-string default.
     */
    public AppModuleFileInfo(String fid, String cluster, String appuid
            , String name, String parent, long mtime, long ctime, String md5, String tags, int file_type, String linked_id, long size, String storage, long ver, int sync_status, String local_path, int upload_status, int upload_progress, int download_progress, String extend_name, int offline, String local_md5, int share, int deleted, int download_status, long runnid, int upload_type, int update_type, String parent_name) {
        this.fid = fid;
        this.cluster = cluster;
        this.appuid = appuid;
        this.name = name;
        this.parent = parent;
        this.mtime = mtime;
        this.ctime = ctime;
        this.md5 = md5;
        this.tags = tags;
        this.file_type = file_type;
        this.linked_id = linked_id;
        this.size = size;
        this.storage = storage;
        this.ver = ver;
        this.sync_status = sync_status;
        this.local_path = local_path;
        this.upload_status = upload_status;
        this.upload_progress = upload_progress;
        this.download_progress = download_progress;
        this.extend_name = extend_name;
        this.offline = offline;
        this.local_md5 = local_md5;
        this.share = share;
        this.deleted = deleted;
        this.download_status = download_status;
        this.runnid = runnid;
        this.upload_type = upload_type;
        this.update_type = update_type;
        this.parent_name = parent_name;
    }

    public boolean isInEncrypt() {
        return subapp == AppModuleCommonDefine.ENCRYPT_SUBAPP;
    }

    public boolean isTrash() {
        // Any positive value counts, so 1 or 2 gives true while 0 or a negative value gives false.
        return is_trash > 0;
    }

    public boolean isSuperDisk() {
        return is_super_disk > 0;
    }


}
