/*
 * Request parameters that render themselves as one string for sending.
 */
package com.nordenix.request.param;

/**
 * 请求参数
 */
public interface IRequestParam {
    String toParamString();
}
