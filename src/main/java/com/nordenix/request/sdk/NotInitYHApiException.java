/*
 * Checked error; RequestSdk turns it into a failed response without retrying.
 */
package com.nordenix.request.sdk;

/**
 * SDK（YHAPI）尚未初始化
 */
public class NotInitYHApiException extends Exception {
    public NotInitYHApiException() {
        super("YHAPI未初始化");
    }
}
