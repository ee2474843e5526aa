/*
 * Holds the outcome of one request: isOk and exception say whether it succeeded, result holds the
 * raw reply text until a parser replaces it, and requestData links back to the request. Subclasses
 * call createBaseBean after parsing; it turns result into a bean of a given class and marks the
 * response failed if that cannot be done.
 */
package com.nordenix.request;

import com.nordenix.BaseBean;
import com.nordenix.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果基类。result先是原始返回，解析器处理后为"res"内容
 */
public class BaseResponse {
    public boolean isOk = false;
    public ResponseException exception;

    private String id;
    private String result = "";
    private BaseRequestData requestData;
    protected BaseBean baseBean;

    public BaseResponse(String id) {
        this.id = id;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public void setException(ResponseException exception) {
        this.exception = exception;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 当前result不是JSON对象时返回null
     */
    public JSONObject getResultToJson() {
        // Null or blank text returns null before any parse is tried, and text that is not a JSON
        // object, such as a JSON array, also yields null.
        if (result == null || result.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
    }

    public BaseRequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    /**
     * 用（解析器处理后的）result生成内容类；只在isOk时生成，从不抛出异常。
     * 生成失败时响应视为失败。
     */
    protected void createBaseBean(Class<? extends BaseBean> baseBeanClass) {
        // Cleared first, so a bean from an earlier call never survives a skipped or failed one.
        baseBean = null;
        if (!isOk || baseBeanClass == null) {
            return;
        }
        try {
            BaseBean bean = baseBeanClass.newInstance();
            bean.parseJson(result);
            baseBean = bean;
        } catch (Exception | LinkageError e) {
            Logger.e("createBaseBean 失败 " + baseBeanClass.getName() + " " + e);
            // A bean that cannot be built flips the response to failed with a local error, so an
            // isOk response never carries a half-parsed bean.
            isOk = false;
            exception = new ResponseException("数据解析失败");
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", isOk=" + isOk + ", exception=" + exception + ", result=" + result + "}";
    }
}
