/*
 * Holds what is needed to describe one HTTP call: URL, GET or POST, parameters, cookies, caching
 * flag, bean class and callbacks. Its setters return this, so a request can be built in one chain.
 * RequestHttp reads it to build the GET URL, the cookie string and the cache key, and hands
 * finished responses back through callBack. The cache key joins the base key, URL, cookies and
 * parameters, so the same endpoint with different parameters is cached separately.
 */
package com.nordenix.request.http;

import com.nordenix.BaseBean;
import com.nordenix.Framework;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamArray;
import com.nordenix.request.param.RequestParamMap;

import java.util.Iterator;
import java.util.Map;

public class RequestHttpData extends BaseRequestData implements Cloneable {

    // 请求类型
    public enum RequestType {
        POST, GET;
    }

    public enum RequestMode {
        async, // 异步
        sync;// 同步
    }

    /**
     * Invoked on whatever thread delivers the response, which is a pool thread for async requests.
     */
    private IRequestHttpCallBack iRequestHttpCallBack;
    private IRequestHttpCallBack uiCallBack;// UI主线程callBack

    public String url = "";
    public boolean isCache = false;
    /**
     * Both start as empty maps; setCookies and setParams ignore null and keep the current value.
     */
    public IRequestParam cookies = RequestParamMap.create();
    public IRequestParam params = RequestParamMap.create();

    public Class<? extends BaseBean> baseBeanClass;
    public RequestType requestType = RequestType.POST;// 默认post请求

    public IRequestHttpCallBack getCallBack() {
        return iRequestHttpCallBack;
    }

    public RequestHttpData setCallBack(IRequestHttpCallBack iRequestHttpCallBack) {
        this.iRequestHttpCallBack = iRequestHttpCallBack;
        return this;
    }

    public void setUiCallBack(IRequestHttpCallBack uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    public void setCallBack(IRequestHttpCallBack callBack, IRequestHttpCallBack uiCallBack) {
        this.iRequestHttpCallBack = callBack;
        this.uiCallBack = uiCallBack;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Plain concatenation without separators: the extended key from the superclass, then the URL,
     * then the cookie and parameter strings. Changing any of these, including cookie values,
     * points the request at a different cache entry.
     */
    public String getCacheKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getExtendCacheKey());
        sb.append(this.url);
        sb.append(this.cookies.toParamString());
        sb.append(this.params.toParamString());
        return sb.toString();
    }

    /**
     * 获取cookie传递的参数字段
     */
    public String getCookieString() {
        String cookieString = "";
        // Map cookies are written as key=value; for each entry, and a null value gives an empty
        // value. For example, sid=abc and lang=null yield "sid=abc;lang=;" with a trailing
        // semicolon, in the map's iteration order. Other parameter types use their own
        // toParamString.
        if (cookies instanceof RequestParamMap) {
            RequestParamMap cookiesMap = (RequestParamMap) this.cookies;
            Iterator<Map.Entry<String, Object>> iter = cookiesMap.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey().toString();
                String value = (entry.getValue() == null ? "" : entry.getValue().toString());
                sb.append(key).append("=").append(value).append(";");
            }
            cookieString = sb.toString();
        } else {
            cookieString = cookies.toParamString();
        }
        return cookieString;
    }

    public boolean isCache() {
        return isCache;
    }

    public IRequestParam getParams() {
        return params;
    }

    public RequestParamMap getParamsToObj() {
        // When params is not a map, a fresh empty map is returned and not stored, so entries put
        // into it do not reach the request.
        return (this.getParams() != null && this.getParams() instanceof RequestParamMap) ? (RequestParamMap) this.getParams() : RequestParamMap.create();
    }

    public RequestParamArray getParamsToArray() {
        // Mirrors getParamsToObj for array parameters, with the same unstored empty fallback.
        return (this.getParams() != null && this.getParams() instanceof RequestParamArray) ? (RequestParamArray) this.getParams() : RequestParamArray.create();
    }

    public Class<? extends BaseBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestHttpData setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestHttpData setIsCache(boolean isCache) {
        this.isCache = isCache;
        return this;
    }

    public IRequestParam getCookies() {
        return cookies;
    }

    public RequestHttpData setCookies(IRequestParam cookies) {
        if (cookies != null) {
            this.cookies = cookies;
        }
        return this;
    }

    public RequestHttpData setParams(IRequestParam params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    public RequestHttpData setBaseBeanClass(Class<? extends BaseBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return this;
    }

    public RequestHttpData setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    @Override
    public RequestHttpData setRequestMode(BaseRequestData.RequestMode requestMode) {
        // Narrows the return type for chaining; the cast holds only if the superclass setter
        // returns this object.
        return (RequestHttpData) super.setRequestMode(requestMode);
    }

    @Override
    public RequestHttpData setRequestFilter(IRequestFilter requestFilter) {
        return (RequestHttpData) super.setRequestFilter(requestFilter);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("url : ").append(this.url).append("\n");
        sb.append("isCache : ").append(this.isCache).append("\n");
        sb.append("params : ").append(this.params.toString()).append("\n");
        sb.append("cookies : ").append(this.cookies.toString()).append("\n");
        sb.append("baseBeanClass : ").append(this.baseBeanClass).append("\n");
        sb.append("requestType : ").append(this.requestType).append("\n");
        sb.append("requestMode : ").append(this.getRequestMode()).append("\n");
        sb.append("getIRequestCallBack : ").append(this.getCallBack()).append("\n");
        sb.append("requestFilter : ").append(this.getRequestFilter());
        return sb.toString();
    }

    /**
     * 先调用普通回调，再在UI线程调用uiCallBack
     *
     * @param response
     */
    public void callBack(final ResponseHttp response) {
        // The plain callback runs synchronously first. The UI callback is posted and so runs later
        // on the UI thread, and both receive the same response object. Either may be null and is
        // then skipped.
        if (this.iRequestHttpCallBack != null) {
            this.iRequestHttpCallBack.callBack(response);
        }
        if (this.uiCallBack != null) {
            Framework.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiCallBack.callBack(response);
                }
            });
        }
    }

    public String getReqName() {
        String[] urlParts = getUrl().split("/");
        return urlParts.length > 0 ? urlParts[urlParts.length - 1] : "";
    }

    /**
     * 获取GET请求的地址
     */
    public String getGetUrl() {
        RequestParamMap param = this.getParamsToObj();
        StringBuilder paramStr = new StringBuilder(this.getUrl());
        // Only GET appends a query; for POST the bare URL is returned, which RequestHttp still
        // uses in its logs. The first entry is prefixed with ? and later ones with &, with each
        // key and value passed through RequestParamMap.encode. Non-map params add nothing.
        if (getRequestType() == RequestType.GET) {
            int index = 0;
            if (param != null)
                for (Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator(); iterator
                        .hasNext(); ) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    if (index == 0) {
                        paramStr.append("?");
                    } else {
                        paramStr.append("&");
                    }
                    paramStr.append(RequestParamMap.encode(key)).append("=").append(RequestParamMap.encode(val));
                    index++;
                }
        }
        return paramStr.toString();
    }
}
