package com.nordenix.tvvideo.config.request;

import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;
import com.nordenix.tvvideo.core.manager.ModuleMgr;

/**
 * Lets a request through only when a user is logged in (a sid from ThirdLogin is stored).
 */
public class LoginRequestFilter implements IRequestFilter {

    @Override
    public boolean filter(BaseRequestData requestData) {
        return ModuleMgr.getLoginModule().isLogin();
    }
}
