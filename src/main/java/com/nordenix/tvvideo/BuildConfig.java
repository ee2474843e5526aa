package com.nordenix.tvvideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordenix.yh_storage_lenovo_tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lenovoOfficial";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: lenovoOfficial
  public static final String FLAVOR_mode = "lenovo";
  public static final String FLAVOR_channel = "official";
}
