/*
 * Runs a callback once on the main thread after a delay, by posting to a Handler bound to the main
 * Looper.
 */
package com.nordenix.util;

import android.os.Handler;
import android.os.Looper;

public class TimerUtil {

    /**
     * ms毫秒后在主线程回调
     */
    public static void beginTime(final CallBack callBack, int ms) {
        if (callBack == null) {
            return;
        }
        // Negative delays are clamped to zero.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.call();
            }
        }, Math.max(0, ms));
    }

    public interface CallBack {
        void call();
    }
}
