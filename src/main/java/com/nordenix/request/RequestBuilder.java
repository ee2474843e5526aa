/*
 * Builds a sendable request from an enum template by cloning it, giving the clone its own
 * parameter containers, and filling unset hooks from the enum's defaults. The params and cookies
 * are replaced with fresh containers holding the same entries, so adding to a built request does
 * not change the shared template.
 */
package com.nordenix.request;

import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamArray;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.RequestSdkData;

/**
 * 由请求枚举生成可发送的请求：复制模板（新的params和cookies），
 * 并带上枚举默认的过滤器、解析器和前置方法（模板自己设置的优先）
 */
public class RequestBuilder {

    private RequestBuilder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseRequestData> T build(IRequestDataEnum requestEnum) {
        // The cast is unchecked: T is whatever the caller assigns the result to, so a mismatched
        // type fails with ClassCastException at the call site.
        BaseRequestData data = (BaseRequestData) requestEnum.getRequestData().clone();
        if (data instanceof RequestHttpData) {
            RequestHttpData httpData = (RequestHttpData) data;
            httpData.params = copyParam(httpData.params);
            httpData.cookies = copyParam(httpData.cookies);
        } else if (data instanceof RequestSdkData) {
            RequestSdkData sdkData = (RequestSdkData) data;
            RequestParamMap params = RequestParamMap.create();
            params.putAll(sdkData.getParams());
            sdkData.setParams(params);
        }
        // Hooks set on the template win; the enum default, which may itself be null, is used only
        // where the template left null.
        if (data.getRequestFilter() == null) {
            data.setRequestFilter(requestEnum.getDefaultRequestFilter());
        }
        if (data.getResponseParser() == null) {
            data.setResponseParser(requestEnum.getDefaultResponseParser());
        }
        if (data.getBeforeController() == null) {
            data.setBeforeController(requestEnum.getDefaultRequestBeforeController());
        }
        return (T) data;
    }

    private static IRequestParam copyParam(IRequestParam param) {
        if (param instanceof RequestParamArray) {
            RequestParamArray copy = RequestParamArray.create();
            copy.addAll((RequestParamArray) param);
            return copy;
        }
        // Any param that is not a RequestParamArray becomes a RequestParamMap, and a null source
        // gives an empty map.
        RequestParamMap copy = RequestParamMap.create();
        if (param instanceof RequestParamMap) {
            copy.putAll((RequestParamMap) param);
        }
        return copy;
    }
}
