/*
 * Handler for one pushed request; subclasses supply call, and send ignores its id.
 */
package com.nordenix.request.sdk;

/**
 * 处理一个SDK推送请求：call的返回值作为回复的data；send默认执行call并丢弃结果
 */
public abstract class BaseModel {

    public abstract Object call() throws Exception;

    public void send(long id) throws Exception {
        call();
    }
}
