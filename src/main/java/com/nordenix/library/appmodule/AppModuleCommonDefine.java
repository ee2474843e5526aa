/*
 * Holds integer codes shared by album and file records: change types, per-item and whole-task
 * states, backup media kinds, sync locations, download channels, recycle-bin kinds and disk sort
 * orders.
 */
package com.nordenix.library.appmodule;

public class AppModuleCommonDefine {
    /**
     * These fields are static but not final, so they are not compile-time constants: they cannot
     * be switch case labels and any code may reassign them.
     */
    public static int UPDATETYPE_UNRECOGNIZED = 0;
    public static int UPDATETYPE_DELETED = 1;
    public static int UPDATETYPE_UPDATED = 2;
    public static int UPDATETYPE_ADDED = 3;
    public static int UPDATETYPE_MOVED = 4;

    //task
    public static int SINGLETASKSTATUS_UNKNOWN = 0;
    public static int SINGLETASKSTATUS_WAITING = 1;
    public static int SINGLETASKSTATUS_QUEUEING = 2;
    public static int SINGLETASKSTATUS_TASKBEGIN = 3;
    public static int SINGLETASKSTATUS_TASKNOWIFI = 4;
    public static int SINGLETASKSTATUS_UPLOADING = 5;
    public static int SINGLETASKSTATUS_TASKFAILED = 6;
    public static int SINGLETASKSTATUS_UPLOADCOMPLETE = 7;
    public static int SINGLETASKSTATUS_DOWNLOADING = 8;
    public static int SINGLETASKSTATUS_DOWNLOADCOMPLETE = 9;


    /**
     * Status of a whole task, as opposed to the SINGLETASKSTATUS values for a single item.
     */
    public static int TASKSTATUS_REARY = 0;
    public static int TASKSTATUS_RUNNING = 1;
    public static int TASKSTATUS_SUSPENDED = 2;
    public static int TASKSTATUS_NOWIFI = 3;
    public static int TASKSTATUS_COMPLETE = 4;

    public static int AUTOBACKUP_PHOTOTYPE_PHOTO = 1;
    public static int AUTOBACKUP_PHOTOTYPE_VIDEO = 2;
    public static int AUTOBACKUP_PHOTOTYPE_SCREEN_SHOT = 3;
    public static int AUTOBACKUP_PHOTOTYPE_SELFIE = 4;

    public static int FILE_SYNC_STATUS_BOTH = 1;
    public static int FILE_SYNC_STATUS_CLOUD = 2;
    public static int FILE_SYNC_STATUS_LOCAL = 3;

    /**
     * isInEncrypt in AppModuleFileInfo compares the subapp field against this value.
     */
    public static int ENCRYPT_SUBAPP = -1802506934;
    public static int DOWNLOADCHANNEL_LAN = 0;
    public static int DOWNLOADCHANNEL_CLOUD = 1;
    public static int DOWNLOADCHANNEL_P2P = 2;
    public static int DOWNLOADCHANNEL_TRAVERSE = 3;
    /**
     * Values for AppModuleFileInfo.recyclebin_type.
     */
    public static int RECYCLEBINTYPE_FILE = 1;
    public static int RECYCLEBINTYPE_DISK = 2;

    public static int DISKFILE_SORT_TYPE_NAME_ASC = 1;
    public static int DISKFILE_SORT_TYPE_NAME_MTIME_DESC = 2;
    public static int DISKFILE_SORT_TYPE_NAME_SIZE_DESC = 3;
}
