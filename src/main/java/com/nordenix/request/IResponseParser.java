/*
 * Turns raw reply text into the response's status, error and parsed result.
 */
package com.nordenix.request;

/**
 * 统一解析返回结果：设置isOk、exception以及解析后的result
 */
public interface IResponseParser {
    void parser(BaseResponse response, String result);
}
