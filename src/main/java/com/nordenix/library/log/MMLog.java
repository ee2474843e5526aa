package com.nordenix.library.log;

import android.util.Log;

import com.nordenix.log.zlog.ZLog;

public class MMLog {

    public static void printThrowable(Throwable tr) {
        ZLog.log(Log.ERROR, "MMLog", ZLog.getStackTrace(tr));
    }
}
