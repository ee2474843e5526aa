package com.nordenix.library.appmodule;

/**
 * One page of a local disk listing. page is the start of the next page; has_next is 1 when there is one.
 */
public class AppModuleDiskFileInfo {
    public AppModuleFileInfo[] fileInfos = new AppModuleFileInfo[0];
    public String page = "";
    public int has_next;

    public AppModuleDiskFileInfo() {

    }

    public AppModuleDiskFileInfo(AppModuleFileInfo[] fileInfos, String page, int has_next) {
        this.fileInfos = fileInfos;
        this.page = page;
        this.has_next = has_next;
    }
}
