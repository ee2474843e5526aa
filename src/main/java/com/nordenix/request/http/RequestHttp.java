/*
 * Sends one HTTP request described by a RequestHttpData, either on a pool thread or on the
 * caller's thread, chosen by the request's mode. Both paths first ask the request filter. The
 * async path then serves any cached body through the callback before making the network call,
 * while the sync path goes straight to the network and returns the response. sendRequest performs
 * a GET or POST, runs the request's parser, builds the bean and stores successful non-empty bodies
 * under the request's cache key, where getCacheRequest later reads them. Network failures are
 * retried after a one-second pause while the request's retry counter stays positive.
 */
package com.nordenix.request.http;

import com.elvishew.xlog.XLog;
import com.nordenix.Framework;
import com.nordenix.db.cache.CacheMgr;
import com.nordenix.framework.R;
import com.nordenix.log.Logger;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.ResponseException;
import com.nordenix.request.ThreadPool;

import java.io.IOException;

/**
 * 发起HTTP请求
 */
public class RequestHttp {
    public static boolean isShowLog = false;

    /**
     * The request being sent; sendRequest decrements its retry counter, so that change is seen by
     * anyone else holding this object.
     */
    private RequestHttpData requestHttpData;

    public RequestHttp(RequestHttpData requestHttpData) {
        this.requestHttpData = requestHttpData;
    }

    /**
     * Modes other than async and sync do nothing, and the response returned by sync is discarded
     * here, so callers that need it should call sync directly.
     */
    public void submit() {
        if (requestHttpData.getRequestMode() == BaseRequestData.RequestMode.async) {
            async();
        } else if (requestHttpData.getRequestMode() == BaseRequestData.RequestMode.sync) {
            sync();
        }
    }

    /**
     * 异步请求
     */
    public void async() {
        Logger.info_from(Logger.LogFrom.HTTP, "Http", "发送请求：" + this.requestHttpData.getGetUrl());
        // A rejected request is only logged: no callback fires, unlike sync, which returns a
        // failure response.
        boolean checkResult = requestHttpData.callRequestFilter(requestHttpData);
        if (!checkResult) {
            // 过滤请求
            Logger.info_from(Logger.LogFrom.HTTP, "Http", "过滤：" + this.requestHttpData.getUrl());
        } else {
            XLog.d("Http异步请求：" + this.requestHttpData.getUrl());
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    // With caching on and a hit, the callback runs twice: first with the cached
                    // response (resultIsCache true), then with the fresh network response.
                    ResponseHttp response = getCacheRequest();
                    if (response != null) {
                        XLog.i("Http异步请求获取Cache成功：" + RequestHttp.this.requestHttpData.getUrl());
                        RequestHttp.this.requestHttpData.callBack(response);
                    }
                    response = sendRequest();
                    if (response != null) {
                        XLog.d("Http异步请求获取成功：" + RequestHttp.this.requestHttpData.getUrl());
                        RequestHttp.this.requestHttpData.callBack(response);
                    }
                }
            });
        }
    }

    /**
     * 同步请求
     */
    public ResponseHttp sync() {
        // The cache is not consulted here; a filter rejection yields a response with isOk false
        // and a ResponseException rather than null.
        ResponseHttp response = null;
        boolean checkResult = requestHttpData.callRequestFilter(requestHttpData);// 过滤
        if (!checkResult) {
            // 过滤请求
            Logger.info_from(Logger.LogFrom.HTTP, "Http", "过滤：" + this.requestHttpData.getUrl());
            response = new ResponseHttp(this.requestHttpData.getId());
            response.setRequestData(this.requestHttpData);
            response.setIsOk(false);
            response.setException(new ResponseException("未通过RequestFilter验证"));
        } else {
            XLog.i("Http同步请求：" + this.requestHttpData.getUrl());
            response = sendRequest();
        }
        return response;
    }

    /**
     * 获取缓存数据
     */
    private ResponseHttp getCacheRequest() {
        // Returns null when caching is off or the stored string is empty, which tells async to
        // skip the cached callback. The before-controller runs here and again in sendRequest, so
        // on a cached request it fires twice.
        ResponseHttp response = new ResponseHttp(this.requestHttpData.getId());
        Logger.info("getCacheRequest start " + this.requestHttpData.getCacheKey());
        if (this.requestHttpData.isCache()) {
            response.setRequestData(this.requestHttpData);
            this.requestHttpData.callBeforeController(this.requestHttpData);// 注册前置方法
            String cacheResult = CacheMgr.getStringCache(this.requestHttpData.getCacheKey());// 获取本地缓存
            Logger.info("getCacheRequest cacheResult " + cacheResult);
            if (!"".equals(cacheResult)) {
                Logger.info_from(Logger.LogFrom.HTTP, new String[]{"http", this.requestHttpData.getReqName() + "_cache返回"}, cacheResult);
                response.requestState = ResponseHttp.RequestState.SUCCESS;
                response.resultIsCache = true;
                response.setResult(cacheResult);
                this.requestHttpData.callResponseParser(response, cacheResult);// 统一解析结果
                response.createBaseBean();// 生成内容类
                return response;
            }
        }
        return null;
    }

    /**
     * 真正的发送HTTP请求
     */
    private ResponseHttp sendRequest() {
        requestHttpData.callBeforeController(requestHttpData);// 注册前置方法
        ResponseHttp response = new ResponseHttp(this.requestHttpData.getId());
        response.setRequestData(this.requestHttpData);
        try {
            String result = "";
            // GET sends the URL with parameters appended by getGetUrl; any other type posts the
            // parameter string as the body. Both send the formatted cookie string.
            if (this.requestHttpData.requestType == RequestHttpData.RequestType.GET) {// GET的特殊处理
                result = HttpGet.get(requestHttpData.getGetUrl(), requestHttpData.getCookieString());
            } else {
                String urlStr = this.requestHttpData.getUrl();
                String cookieStr = requestHttpData.getCookieString();
                String paramStr = requestHttpData.params.toParamString();
                result = HttpPost.post(urlStr, cookieStr, paramStr);
            }
            XLog.d("http请求结果 " + this.requestHttpData.getGetUrl() + "    " + result);
            Logger.info_from(Logger.LogFrom.HTTP, new String[]{"http", this.requestHttpData.getReqName() + "_service返回"}, result);
            response.resultIsCache = false;
            response.setResult(result);
            this.requestHttpData.callResponseParser(response, result);// 统一解析结果
            response.createBaseBean();// 生成内容类
            // Only non-empty bodies that the parser marked ok are written to the cache, so an
            // error reply is not written over a cached value here.
            if (!"".equals(result)&&response.isOk) {// 如果请求成功
                CacheMgr.cacheString(this.requestHttpData.getCacheKey(), result); //缓存本地
            }
        } catch (IOException e) {
            XLog.w("http请求错误 " + e.getMessage());
            Logger.info_from(Logger.LogFrom.HTTP, new String[]{"http"}, "请求 " + this.requestHttpData.getReqName() + " 网络异常");
            e.printStackTrace();
            // Retries recurse. With a counter of 2, a request that keeps failing is attempted
            // three times, with a one-second sleep before each retry, and ends with the counter at
            // 0, so later submits of the same object get no retries. The recursive response
            // replaces the local one.
            if (this.requestHttpData.getTimeout_retry_num() > 0) {
                Logger.info_from(Logger.LogFrom.HTTP, new String[]{"http"}, "请求 " + this.requestHttpData.getReqName() + " retry");
                try {
                    // An interrupt during the pause is only printed; the retry still goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                this.requestHttpData.setTimeout_retry_num(requestHttpData.getTimeout_retry_num() - 1);
                Logger.e("请求 " + this.requestHttpData.getReqName() + " 重试 " + this.requestHttpData.getTimeout_retry_num());
                response = sendRequest();
            } else {
                // With no retries left, the response is marked NET_WORK_ERROR with a localized
                // message from the app resources, and it is returned rather than thrown.
                response.requestState = ResponseHttp.RequestState.NET_WORK_ERROR;
                response.isOk = false;
                response.exception = new ResponseException(Framework.getAppContext().getResources().getString(R.string.network_request_failure));
            }
        }
        return response;
    }
}
