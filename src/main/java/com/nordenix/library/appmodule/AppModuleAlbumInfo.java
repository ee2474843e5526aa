/*
 * Mutable record of one album's fields; string fields start as empty strings and numeric fields as
 * zero, so none is null after the default constructor.
 */
package com.nordenix.library.appmodule;

public class AppModuleAlbumInfo {
    public String cluster = "";
    public long aid;
    public String appuid = "";
    public String name = "";
    public long photo_count;
    public int type;
    public String grow_up = "";
    public String time_range = "";
    public String cover = "";
    public long ver;
    public int share;
    public int update_type;
    public int deleted;
    public int exist;
}
