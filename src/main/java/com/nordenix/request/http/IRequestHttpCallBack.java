/*
 * Receives the ResponseHttp when an HTTP request completes.
 */
package com.nordenix.request.http;

/**
 * HTTP请求回调
 */
public interface IRequestHttpCallBack {
    void callBack(ResponseHttp response);
}
