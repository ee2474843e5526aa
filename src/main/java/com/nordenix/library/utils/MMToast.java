package com.nordenix.library.utils;

import android.content.Context;
import android.widget.Toast;

import com.nordenix.Framework;

/**
 * Toast helper; safe to call from any thread.
 */
public class MMToast {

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
