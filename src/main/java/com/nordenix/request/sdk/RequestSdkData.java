/*
 * Describes one SDK call by module and path, with map params sent as JSON and a bean class for the
 * reply; the setters return this for chaining.
 */
package com.nordenix.request.sdk;

import com.nordenix.BaseBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.param.RequestParamMap;

import org.json.JSONObject;

/**
 * 一个SDK请求：(module, path)、参数和结果类
 */
public class RequestSdkData extends BaseRequestData implements Cloneable {

    private String module = "";
    private String path = "";
    /**
     * Never null: setParams ignores null, so getParamsJson always has a map to serialize.
     */
    private RequestParamMap params = RequestParamMap.create();
    private Class<? extends BaseBean> baseBeanClass;

    public RequestSdkData setUri(String module, String path) {
        this.module = module;
        this.path = path;
        return this;
    }

    public String getModule() {
        return module;
    }

    public String getPath() {
        return path;
    }

    public RequestParamMap getParams() {
        return params;
    }

    public RequestSdkData setParams(RequestParamMap params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    /**
     * 参数的JSON文本
     */
    public String getParamsJson() {
        // Example: params a=1 and b="x" give {"a":1,"b":"x"}; the key order in the text is up to
        // JSONObject.
        return new JSONObject(params).toString();
    }

    public Class<? extends BaseBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public RequestSdkData setBaseBeanClass(Class<? extends BaseBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return this;
    }

    public String getReqName() {
        // Used in log lines; for example, module user and path info give user/info.
        return module + "/" + path;
    }
}
