/*
 * Catalogs the app's server calls as enum constants, each wrapping one request descriptor that is
 * built once when the enum is initialized. HTTP entries join a host constant (Global.HOST or
 * Constant.HOST) with a path. They may also set the bean class the reply maps to, a cache flag, a
 * use-filter flag and a retry count. The single SDK entry gives a two-part URI instead. The
 * request library reads a constant's descriptor through getRequestData and its hooks through the
 * three getDefault methods, each of which builds a fresh LoginRequestFilter, DefaultResponseParser
 * or DefaultRequestBeforeController on every call.
 */
package com.nordenix.tvvideo.config;

import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.tvvideo.Global;
import com.nordenix.tvvideo.bean.AuthStateBean;
import com.nordenix.tvvideo.bean.CheckUpdateBean;
import com.nordenix.tvvideo.bean.DownloadTaskListBean;
import com.nordenix.tvvideo.bean.GenDevBean;
import com.nordenix.tvvideo.bean.LoginAuthBean;
import com.nordenix.tvvideo.bean.StorageAuthBean;
import com.nordenix.tvvideo.bean.ThirdLoginBean;
import com.nordenix.tvvideo.bean.UserInfoDetail;
import com.nordenix.tvvideo.bean.movie.VodListBean;
import com.nordenix.tvvideo.config.request.DefaultRequestBeforeController;
import com.nordenix.tvvideo.config.request.DefaultResponseParser;
import com.nordenix.tvvideo.config.request.LoginRequestFilter;

public enum UrlEnum implements IRequestDataEnum {

    CheckUpdate(new RequestHttpData()
            .setUrl(Global.HOST + "app/CheckUpdate")
            .setBaseBeanClass(CheckUpdateBean.class)
            .setIsCache(false)
            .setUseFilter(false)),

    /**
     * Sets no bean class, unlike its neighbours, and is the only entry that turns caching on and
     * asks for two timeout retries.
     */
    HTTP_CommonConfig(new RequestHttpData()
            .setUrl(Global.HOST + "common/Config")
            .setIsCache(true)
            .setUseFilter(false)
            .setTimeout_retry_num(2)),

    HTTP_GenDev(new RequestHttpData()
            .setUrl(Constant.HOST + "common/GenDev")
            .setBaseBeanClass(GenDevBean.class)
            .setUseFilter(false)),

    HTTP_StorageAuth(new RequestHttpData()
            .setUrl(Constant.HOST + "auth/StorageAuth")
            .setBaseBeanClass(StorageAuthBean.class)
            .setUseFilter(false)),

    HTTP_LoginAuth(new RequestHttpData()
            .setUrl(Constant.HOST + "auth/LoginAuth")
            .setBaseBeanClass(LoginAuthBean.class)
            .setUseFilter(false)),

    HTTP_AuthState(new RequestHttpData()
            .setUrl(Constant.HOST + "auth/AuthState")
            .setBaseBeanClass(AuthStateBean.class)
            .setUseFilter(false)),

    /**
     * The only HTTP entry that sets neither the cache flag nor the use-filter flag, so it keeps
     * RequestHttpData's defaults for both.
     */
    HTTP_UserInfo(new RequestHttpData()
            .setUrl(Constant.HOST + "s/user/Info")
            .setBaseBeanClass(UserInfoDetail.class)),

    HTTP_ThirdLogin(new RequestHttpData()
            .setUrl(Constant.HOST + "auth/ThirdLogin")
            .setBaseBeanClass(ThirdLoginBean.class)
            .setIsCache(false)
            .setUseFilter(false)
    ),

    HTTP_LoginOut(new RequestHttpData()
            .setUrl(Global.HOST + "s/user/LoginOut")
            .setIsCache(false)
            .setUseFilter(false)),

    HTTP_GetVODList(new RequestHttpData()
            .setUrl(Global.HOST + "user/FilmOnDemand")
            .setBaseBeanClass(VodListBean.class)
            .setUseFilter(false)),

    /**
     * Built as RequestSdkData, so DefaultRequestBeforeController adds no identity cookies to it;
     * setUri takes two parts here rather than a host-based URL.
     */
    SDK_downloadList(new RequestSdkData()
            .setUri("film", "downs/DownList")
            .setBaseBeanClass(DownloadTaskListBean.class))
    ;

    /**
     * Holds the descriptor passed by the constant's initializer, so every use of the same constant
     * sees this one object.
     */
    private BaseRequestData requestData;

    UrlEnum(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public BaseRequestData getRequestData() {
        return this.requestData;
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        return new LoginRequestFilter();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        return new DefaultResponseParser();
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        return new DefaultRequestBeforeController();
    }
}
