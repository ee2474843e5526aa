/*
 * Writes a throwable's full stack trace as one error entry via XLog.
 */
package com.nordenix.library.log;

import android.util.Log;

import com.elvishew.xlog.XLog;

public class MMLog {

    public static void printThrowable(Throwable tr) {
        XLog.tag("MMLog").e(Log.getStackTraceString(tr));
    }
}
