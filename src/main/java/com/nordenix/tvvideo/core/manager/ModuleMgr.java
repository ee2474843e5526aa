package com.nordenix.tvvideo.core.manager;

import com.nordenix.tvvideo.core.LoginModule;

/**
 * Holds the app's modules. init runs at App start; the getters create a module on first use too.
 */
public class ModuleMgr {
    private static LoginModule loginModule;
    private static YHApiMgr yhApiMgr;

    public static synchronized void init() {
        if (loginModule == null) {
            loginModule = new LoginModule();
        }
        if (yhApiMgr == null) {
            yhApiMgr = new YHApiMgr();
        }
    }

    public static LoginModule getLoginModule() {
        if (loginModule == null) {
            init();
        }
        return loginModule;
    }

    public static YHApiMgr getYHApiMgr() {
        if (yhApiMgr == null) {
            init();
        }
        return yhApiMgr;
    }
}
