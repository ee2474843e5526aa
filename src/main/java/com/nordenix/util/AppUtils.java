/*
 * Returns the given context's package name as a static helper.
 */
package com.nordenix.util;

import android.content.Context;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
