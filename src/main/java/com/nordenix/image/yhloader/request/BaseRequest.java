package com.nordenix.image.yhloader.request;

/**
 * Handle returned by YHImageLoader; its tasks check isCancelled before they do work.
 */
public class BaseRequest {
    private volatile boolean cancelled;

    public BaseRequest() {
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
