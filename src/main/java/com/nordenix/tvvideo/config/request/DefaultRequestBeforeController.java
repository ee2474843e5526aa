/*
 * Adds identity cookies to HTTP requests before they are sent, while other request types, such as
 * RequestSdkData, pass through untouched.
 */
package com.nordenix.tvvideo.config.request;

import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;

public class DefaultRequestBeforeController implements IRequestBeforeController {

    @Override
    public void controller(BaseRequestData requestData) {
        if (requestData instanceof RequestHttpData) {
            LoginModule loginModule = ModuleMgr.getLoginModule();
            // Casts the cookie holder to RequestParamMap so it can add entries.
            RequestParamMap param = (RequestParamMap) ((RequestHttpData) requestData).getCookies();
            param.add("appid", "manager.nordenix");
            // These are read from the login module on each request, so a sid replaced by
            // DefaultResponseParser applies to later requests.
            param.add("devid", loginModule.getDevId());
            param.add("appuid", loginModule.getAppuid());
            param.add("sid", loginModule.getSid());
        }
    }
}
