/*
 * Repeats the server host from Global.HOST under this class's name.
 */
package com.nordenix.tvvideo.config;

import com.nordenix.tvvideo.Global;

public class Constant {
    //服务器地址, 与Global.HOST一致
    public static final String HOST = Global.HOST;
}
