/*
 * Describes a request: a unique id, the sync or async mode, a timeout retry count, extra
 * parameters, and optional hooks (filter, before controller, response parser). The call* methods
 * run each hook and turn a RuntimeException from it into a defined outcome instead of letting it
 * escape. Setters return this for chaining. clone yields a copy with a fresh id.
 */
package com.nordenix.request;

import com.nordenix.log.Logger;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamMap;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 请求数据基类：请求方式、过滤器、解析器、前置方法以及超时重试次数
 */
public abstract class BaseRequestData implements Cloneable {

    public enum RequestMode {
        async, // 异步
        sync;// 同步
    }

    /**
     * Shared by every subclass; incrementAndGet keeps ids unique across threads, the first being
     * "req_1".
     */
    private static final AtomicLong idSeq = new AtomicLong();

    /**
     * The initialiser runs for each construction, so every new instance takes the next number.
     */
    private String id = nextId();
    private RequestMode requestMode = RequestMode.async;// 默认异步
    private IRequestFilter requestFilter;
    private boolean useFilter = true;
    private IResponseParser responseParser;
    private IRequestBeforeController beforeController;
    private String extendCacheKey = "";
    private IRequestParam extendData = RequestParamMap.create();
    private int timeout_retry_num = 0;

    private static String nextId() {
        return "req_" + idSeq.incrementAndGet();
    }

    /**
     * 每个请求（包括clone出来的）都有自己的id
     */
    public String getId() {
        return id;
    }

    public RequestMode getRequestMode() {
        return requestMode;
    }

    public BaseRequestData setRequestMode(RequestMode requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public IRequestFilter getRequestFilter() {
        return requestFilter;
    }

    public BaseRequestData setRequestFilter(IRequestFilter requestFilter) {
        this.requestFilter = requestFilter;
        return this;
    }

    public BaseRequestData setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
        return this;
    }

    public IResponseParser getResponseParser() {
        return responseParser;
    }

    public BaseRequestData setResponseParser(IResponseParser responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    public IRequestBeforeController getBeforeController() {
        return beforeController;
    }

    public BaseRequestData setBeforeController(IRequestBeforeController beforeController) {
        this.beforeController = beforeController;
        return this;
    }

    public String getExtendCacheKey() {
        return extendCacheKey;
    }

    public IRequestParam getExtendData() {
        return extendData;
    }

    public int getTimeout_retry_num() {
        return timeout_retry_num;
    }

    public BaseRequestData setTimeout_retry_num(int timeout_retry_num) {
        this.timeout_retry_num = timeout_retry_num;
        return this;
    }

    /**
     * 不使用过滤或没有过滤器时通过；过滤器出错视为不通过
     */
    public boolean callRequestFilter(BaseRequestData requestData) {
        if (!useFilter || requestFilter == null) {
            return true;
        }
        try {
            return requestFilter.filter(requestData);
        } catch (RuntimeException e) {
            Logger.e("RequestFilter 异常 " + e);
            return false;
        }
    }

    public void callBeforeController(BaseRequestData requestData) {
        if (beforeController == null) {
            return;
        }
        // A failing before controller is only logged; unlike a failing filter, it does not stop
        // the request.
        try {
            beforeController.controller(requestData);
        } catch (RuntimeException e) {
            Logger.e("RequestBeforeController 异常 " + e);
        }
    }

    /**
     * 解析器出错时响应视为失败
     */
    public void callResponseParser(BaseResponse response, String result) {
        if (responseParser == null) {
            return;
        }
        try {
            responseParser.parser(response, result);
        } catch (RuntimeException e) {
            Logger.e("ResponseParser 异常 " + e);
            // The response is marked failed and given a parse-error exception, replacing whatever
            // the parser had set before it threw.
            response.setIsOk(false);
            response.setException(new ResponseException("数据解析失败"));
        }
    }

    /**
     * 浅拷贝，但有新的id和自己的extendData
     */
    @Override
    public Object clone() {
        BaseRequestData clone;
        try {
            // super.clone copies every field as is, so the copy shares the filter, parser, before
            // controller and extendCacheKey with the original.
            clone = (BaseRequestData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not expected to run; an
            // AssertionError reports it if it ever does.
            throw new AssertionError(e);
        }
        // Without a new id the copy would carry the original's id.
        clone.id = nextId();
        // Only a RequestParamMap gets a new map, filled with putAll, in place of the shared
        // reference; any other IRequestParam stays shared with the original.
        if (extendData instanceof RequestParamMap) {
            RequestParamMap copy = RequestParamMap.create();
            copy.putAll((RequestParamMap) extendData);
            clone.extendData = copy;
        }
        return clone;
    }
}
