/*
 * HTTP result that adds a transport state and a cache flag to BaseResponse.
 */
package com.nordenix.request.http;

import com.nordenix.request.BaseRequestData;
import com.nordenix.request.BaseResponse;

/**
 * HTTP请求结果
 */
public class ResponseHttp extends BaseResponse {

    public enum RequestState {
        SUCCESS, // 请求已得到服务端回复（业务成功与否看isOk）
        NET_WORK_ERROR;// 网络错误
    }

    /**
     * Defaults to SUCCESS, and resultIsCache defaults to false, until whoever fills the response
     * changes them.
     */
    public RequestState requestState = RequestState.SUCCESS;
    public boolean resultIsCache = false;

    public ResponseHttp(String id) {
        super(id);
    }

    /**
     * 由解析后的"res"文本生成requestData的baseBeanClass，从不抛出异常
     */
    public void createBaseBean() {
        BaseRequestData requestData = getRequestData();
        // Request data of another type, or none, passes a null class, so no bean is built.
        createBaseBean(requestData instanceof RequestHttpData ? ((RequestHttpData) requestData).getBaseBeanClass() : null);
    }
}
