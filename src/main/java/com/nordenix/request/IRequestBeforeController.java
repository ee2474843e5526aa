/*
 * Hook run on the request data just before a request is sent.
 */
package com.nordenix.request;

/**
 * 请求发送前调用，例如添加cookie
 */
public interface IRequestBeforeController {
    void controller(BaseRequestData requestData);
}
