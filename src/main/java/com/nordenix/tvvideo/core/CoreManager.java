package com.nordenix.tvvideo.core;

import com.nordenix.tvvideo.core.manager.ModuleMgr;

/**
 * Keeps the Core of the logged-in user. getCurr is null while nobody is logged in.
 */
public class CoreManager {
    private static Core curr;

    public static void init() {
        recreate();
    }

    public static synchronized Core getCurr() {
        LoginModule loginModule = ModuleMgr.getLoginModule();
        if (!loginModule.isLogin()) {
            release();
            return null;
        }
        if (curr == null || !curr.isFor(loginModule.getAppuid(), loginModule.getSid())) {
            release();
            curr = createCore(loginModule);
        }
        return curr;
    }

    /**
     * Drops the current Core and builds a new one from the stored login values (after a login).
     */
    public static synchronized void recreate() {
        release();
        LoginModule loginModule = ModuleMgr.getLoginModule();
        if (loginModule.isLogin()) {
            curr = createCore(loginModule);
        }
    }

    public static synchronized void release() {
        if (curr != null) {
            curr.release();
            curr = null;
        }
    }

    private static Core createCore(LoginModule loginModule) {
        return new Core(loginModule.getAppuid(), loginModule.getClusterId(), loginModule.getDevId(), loginModule.getSid());
    }
}
