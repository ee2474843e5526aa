package com.nordenix.library.appmodule;

/**
 * Film collection record. String fields start as empty strings.
 */
public class AppModuleFilmInfo {
    public long id;
    public String cluster = "";
    public String appuid = "";
    public String name = "";
    public String cover = "";
    public String info = "";
    public String actor = "";
    public String director = "";
    public String year = "";
    public int rating;
    public int stars;
    public int share;
    public String[] subs = new String[0];
    public long ctime;
    public long mtime;
    public long ver;
    public int update_type;
    public int deleted;

    public AppModuleFilmInfo() {

    }
}
