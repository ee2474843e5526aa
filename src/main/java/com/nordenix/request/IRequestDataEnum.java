/*
 * Gives RequestBuilder a template and the defaults for any hooks it leaves unset.
 */
package com.nordenix.request;

/**
 * 请求枚举：提供请求模板以及默认的过滤器、解析器、前置方法
 */
public interface IRequestDataEnum {
    BaseRequestData getRequestData();

    IRequestFilter getDefaultRequestFilter();

    IResponseParser getDefaultResponseParser();

    IRequestBeforeController getDefaultRequestBeforeController();
}
