package com.nordenix.request.sdk;

import com.nordenix.BaseBean;
import com.nordenix.Framework;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.param.RequestParamMap;

import org.json.JSONObject;

/**
 * 一个SDK请求：(module, path)、参数、结果类和回调
 */
public class RequestSdkData extends BaseRequestData implements Cloneable {

    private String module = "";
    private String path = "";
    private RequestParamMap params = RequestParamMap.create();
    private Class<? extends BaseBean> baseBeanClass;
    private IRequestSdkCallBack callBack;
    private IRequestSdkCallBack uiCallBack;// UI主线程callBack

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
        return new JSONObject(params).toString();
    }

    public Class<? extends BaseBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public RequestSdkData setBaseBeanClass(Class<? extends BaseBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return this;
    }

    public IRequestSdkCallBack getCallBack() {
        return callBack;
    }

    public RequestSdkData setCallBack(IRequestSdkCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public RequestSdkData setUiCallBack(IRequestSdkCallBack uiCallBack) {
        this.uiCallBack = uiCallBack;
        return this;
    }

    @Override
    public RequestSdkData setRequestMode(BaseRequestData.RequestMode requestMode) {
        return (RequestSdkData) super.setRequestMode(requestMode);
    }

    @Override
    public RequestSdkData setRequestFilter(IRequestFilter requestFilter) {
        return (RequestSdkData) super.setRequestFilter(requestFilter);
    }

    public String getReqName() {
        return module + "/" + path;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    /**
     * 先调用普通回调，再在UI线程调用uiCallBack
     */
    public void callBack(final ResponseSdk response) {
        if (this.callBack != null) {
            this.callBack.callBack(response);
        }
        if (this.uiCallBack != null) {
            final IRequestSdkCallBack ui = this.uiCallBack;
            Framework.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ui.callBack(response);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "module : " + module + "\npath : " + path + "\nparams : " + params
                + "\nbaseBeanClass : " + baseBeanClass + "\nrequestMode : " + getRequestMode()
                + "\nrequestFilter : " + getRequestFilter();
    }
}
