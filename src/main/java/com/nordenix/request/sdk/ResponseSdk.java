/*
 * SDK counterpart of ResponseHttp that builds its bean from the class set on RequestSdkData.
 */
package com.nordenix.request.sdk;

import com.nordenix.request.BaseRequestData;
import com.nordenix.request.BaseResponse;

/**
 * SDK请求结果
 */
public class ResponseSdk extends BaseResponse {

    public ResponseSdk(String id) {
        super(id);
    }

    /**
     * 由解析后的"res"文本生成requestData的baseBeanClass，从不抛出异常
     */
    public void createBaseBean() {
        BaseRequestData requestData = getRequestData();
        // Any other request type, or none, gives a null class, so no bean is built.
        createBaseBean(requestData instanceof RequestSdkData ? ((RequestSdkData) requestData).getBaseBeanClass() : null);
    }
}
