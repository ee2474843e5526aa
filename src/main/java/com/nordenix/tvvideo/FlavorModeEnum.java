package com.nordenix.tvvideo;

/**
 * Build modes; Global matches BuildConfig.FLAVOR_mode to these names exactly, case included.
 */
public enum FlavorModeEnum {
    lenovo,
    main,
    international;   //海外版
}
