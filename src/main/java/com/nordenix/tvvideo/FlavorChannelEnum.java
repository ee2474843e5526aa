package com.nordenix.tvvideo;

/**
 * Constant names must match BuildConfig.FLAVOR_channel exactly, because Global resolves it with
 * valueOf.
 */
public enum FlavorChannelEnum {
    official,
    mi;    //小米
}
