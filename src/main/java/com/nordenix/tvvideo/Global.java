/*
 * Holds app-wide constants: storage paths built from the default storage root, the server host,
 * and the build's mode and channel. The mode and channel are parsed from BuildConfig strings when
 * the class loads. The helper methods compare against these values.
 */
package com.nordenix.tvvideo;

import com.nordenix.Framework;
import com.nordenix.env.CommonEnvironment;
import com.nordenix.util.StorageUtil;

public class Global {

    public static final String TB_COMMON_CONFIG = "common";
    public static final String COL_IGNORE_VER = "ignore_ver";

    //功能文件路径
    public static String FILE_DOWNLOAD_PATH = StorageUtil.getDefaultStoragePath(Framework.getAppContext()) + "/Nordenix/";//路径:/Nordenix/
    /**
     * Each path is computed once at class load from the one above it, so reassigning a parent
     * later leaves the child paths on the old root.
     */
    public static String FILE_CACHE_PARENT_PATH = FILE_DOWNLOAD_PATH + "cache/";//路径：/Nordenix/cache/
    public static String PHOTO_ORIGINAL_PIC_CACHE_PATH = FILE_CACHE_PARENT_PATH + "original_pic/";//路径：/Nordenix/cache/original_pic/
    public static String FILE_OPEN_CACHE_PATH = FILE_CACHE_PARENT_PATH + "open/";//路径：/Nordenix/cache/open/

    //服务器地址
    public static final String HOST = CommonEnvironment.HTTP_HOST;

    //渠道
    public static final FlavorModeEnum FLAVOR_MODE_ENUM = FlavorModeEnum.valueOf(BuildConfig.FLAVOR_mode);
    /**
     * valueOf needs an exact constant name; an unknown name throws while Global is loading, so the
     * class fails to initialize.
     */
    public static final FlavorChannelEnum FLAVOR_CHANNEL_ENUM = FlavorChannelEnum.valueOf(BuildConfig.FLAVOR_channel);

    public static boolean isOfficailFlavor() {
        return FLAVOR_CHANNEL_ENUM.equals(FlavorChannelEnum.official);
    }

    public static boolean isMiTVFlavor() {
        return FLAVOR_CHANNEL_ENUM.equals(FlavorChannelEnum.mi);
    }


    public static boolean isMainFlavor() {
        return FLAVOR_MODE_ENUM.equals(FlavorModeEnum.main);
    }

    public static boolean isLenovoFlavor() {
        return FLAVOR_MODE_ENUM.equals(FlavorModeEnum.lenovo);
    }

    public static boolean isInternationalFlavor() {
        return FLAVOR_MODE_ENUM.equals(FlavorModeEnum.international);
    }

    /**
     * 获取应用渠道信息
     */
    public static String getFlavorChannel() {
        // Uses only the mode, not the channel: main maps to "official", the other two modes map to
        // their own names.
        return isMainFlavor() ? "official" : isLenovoFlavor() ? "lenovo" : isInternationalFlavor() ? "international" : "official";
    }

    public static String getFlavorSubChannel() {
        // Returns exactly the same mapping as getFlavorChannel.
        return isMainFlavor() ? "official" : isLenovoFlavor() ? "lenovo" : isInternationalFlavor() ? "international" : "official";
    }


}
