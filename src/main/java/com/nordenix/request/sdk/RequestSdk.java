/*
 * Sends one SDK request synchronously on the caller's thread. The filter can refuse it; otherwise
 * the before hook runs, and the module, path and JSON params go to the SDK. The parser and the
 * bean step then shape the response. Exceptions from the SDK call, the parser or the bean step
 * become a failed ResponseSdk holding a ResponseException.
 */
package com.nordenix.request.sdk;

import com.elvishew.xlog.XLog;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.log.Logger;
import com.nordenix.request.ResponseException;

/**
 * 通过SDK（IYHAPI.request）发起请求，与RequestHttp一样经过过滤、前置方法、解析器和生成内容类
 */
public class RequestSdk {

    private RequestSdkData requestSdkData;

    public RequestSdk(RequestSdkData requestSdkData) {
        this.requestSdkData = requestSdkData;
    }

    /**
     * 同步请求，从不返回null
     */
    public ResponseSdk sync() {
        ResponseSdk response;
        // A refused request never reaches the before hook or the SDK.
        if (!requestSdkData.callRequestFilter(requestSdkData)) {
            Logger.info("Sdk 过滤：" + requestSdkData.getReqName());
            response = new ResponseSdk(requestSdkData.getId());
            response.setRequestData(requestSdkData);
            response.setIsOk(false);
            response.setException(new ResponseException("未通过RequestFilter验证"));
        } else {
            response = sendRequest();
        }
        return response;
    }

    private ResponseSdk sendRequest() {
        requestSdkData.callBeforeController(requestSdkData);// 注册前置方法
        ResponseSdk response = new ResponseSdk(requestSdkData.getId());
        response.setRequestData(requestSdkData);
        // Only YHSdkException is retried: with timeout_retry_num 2 the call runs up to three
        // times, one second apart.
        int retry = requestSdkData.getTimeout_retry_num();
        while (true) {
            try {
                String result = Sdk.getApi().request(requestSdkData.getModule(), requestSdkData.getPath(), requestSdkData.getParamsJson());
                XLog.d("sdk请求结果 " + requestSdkData.getReqName() + "    " + result);
                // A null reply is stored as an empty string, so the parser and getResultToJson see
                // text, not null.
                response.setResult(result == null ? "" : result);
                requestSdkData.callResponseParser(response, response.getResult());// 统一解析结果
                response.createBaseBean();// 生成内容类
                return response;
            } catch (NotInitYHApiException e) {
                Logger.e("sdk请求 " + requestSdkData.getReqName() + " 失败：SDK未初始化");
                // A missing SDK fails at once and does not use the retry count.
                return fail(response, new ResponseException("SDK未初始化"));
            } catch (YHSdkException e) {
                Logger.e("sdk请求 " + requestSdkData.getReqName() + " 失败：" + e.getMessage());
                if (retry-- > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        // An interrupt during the wait stops retrying and reports the SDK error
                        // that caused the wait.
                        return fail(response, new ResponseException(e.getCode(), e.getMessage()));
                    }
                    continue;
                }
                return fail(response, new ResponseException(e.getCode(), e.getMessage()));
            } catch (RuntimeException e) {
                Logger.e("sdk请求 " + requestSdkData.getReqName() + " 异常：" + e);
                // String.valueOf turns a null message into the text "null".
                return fail(response, new ResponseException(String.valueOf(e.getMessage())));
            }
        }
    }

    private static ResponseSdk fail(ResponseSdk response, ResponseException e) {
        response.setIsOk(false);
        response.setException(e);
        return response;
    }
}
