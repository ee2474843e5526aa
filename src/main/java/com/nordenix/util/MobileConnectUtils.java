/*
 * Answers connectivity questions from the active network the system ConnectivityManager reports,
 * reached through the framework's application context. Both public checks go through
 * getActiveNetworkInfo. That helper yields null when there is no context or no manager, and both
 * checks treat null or a not-connected network as offline.
 */
package com.nordenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordenix.Framework;

public class MobileConnectUtils {

    /**
     * Wi-Fi或有线网络(Ethernet)已连接
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any other connected type, such as mobile data, returns false.
        return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    /**
     * 有任意可用网络
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = Framework.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
