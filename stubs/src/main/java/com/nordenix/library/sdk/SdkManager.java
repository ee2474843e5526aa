// Stand-in for the device maker's closed SDK (yhapi): entry point creating device sessions.
package com.nordenix.library.sdk;

import android.content.Context;

import com.nordenix.library.net.TcpServerStream;

import java.io.File;

/**
 * The device address comes from the system property "nordenix.device.host" (base url ending "/").
 */
public class SdkManager {
    public static final String PROP_DEVICE_HOST = "nordenix.device.host";

    private static SdkManager instance;

    private String workDir;

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Makes the work folder; isTest and cacheDir change nothing in the stand-in.
     */
    public synchronized void init(String workDir, boolean isTest, String cacheDir) {
        this.workDir = workDir;
        if (workDir != null) {
            new File(workDir).mkdirs();
        }
    }

    public synchronized IYHAPI createAPI(String appId, String appUid, String devId, String sid, TcpServerStream.ITcpHandler handler) throws YHSdkException {
        if (workDir == null) {
            throw new YHSdkException("SdkManager未初始化");
        }
        String host = System.getProperty(PROP_DEVICE_HOST);
        if (host == null || host.length() == 0) {
            throw new YHSdkException("未找到设备");
        }
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return new HttpYHAPI(host, appId, appUid, devId, sid, handler);
    }
}
