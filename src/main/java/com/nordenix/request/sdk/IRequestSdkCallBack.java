package com.nordenix.request.sdk;

/**
 * SDK请求回调
 */
public interface IRequestSdkCallBack {
    void callBack(ResponseSdk response);
}
