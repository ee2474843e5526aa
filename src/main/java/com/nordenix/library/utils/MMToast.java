package com.nordenix.library.utils;

import com.nordenix.YHToast;

/**
 * The library's name for YHToast.
 */
public class MMToast {

    public static void showShort(String msg) {
        YHToast.showShort(msg);
    }
}
