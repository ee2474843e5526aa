/*
 * Failure reason carried by a response; the one-argument constructor keeps code at -1 for local
 * errors, and the two-argument one stores a server code.
 */
package com.nordenix.request;

/**
 * 请求失败的原因，code为服务端错误码（本地错误为-1）
 */
public class ResponseException extends Exception {
    private int code = -1;

    public ResponseException(String msg) {
        super(msg);
    }

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponseException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
