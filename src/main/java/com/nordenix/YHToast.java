/*
 * Shows a short toast with the application context on the main thread, whichever thread calls it;
 * the message is dropped while no application context is set.
 */
package com.nordenix;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper; safe to call from any thread.
 */
public class YHToast {

    public static void showShort(final String msg) {
        Framework.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = Framework.getAppContext();
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
