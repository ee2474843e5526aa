/*
 * Gate checked before sending; a false result stops the request.
 */
package com.nordenix.request;

/**
 * 请求过滤器，返回false时请求不会发出
 */
public interface IRequestFilter {
    boolean filter(BaseRequestData requestData);
}
