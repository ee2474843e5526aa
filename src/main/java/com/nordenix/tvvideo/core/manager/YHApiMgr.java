/*
 * Starts the SDK session with the login module's app uid, device id and sid, then calls
 * CoreManager.recreate() whether or not the SDK init threw; an init failure is only printed and
 * logged.
 */
package com.nordenix.tvvideo.core.manager;

import com.nordenix.log.Logger;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.LoginModule;

/**
 * Starts the device SDK session for the logged-in user and rebuilds the user's Core.
 */
public class YHApiMgr {
    public static final String APP_ID = "manager.nordenix";

    public void initApi() {
        LoginModule loginModule = ModuleMgr.getLoginModule();
        try {
            Sdk.getInstance().init(APP_ID, loginModule.getAppuid(), loginModule.getDevId(), loginModule.getSid(), new AppSdkPushCallBack());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("Sdk init 失败: " + e.getMessage());
        }
        CoreManager.recreate();
    }
}
