// Stand-in for the device maker's closed SDK (yhapi): the error type of its calls.
package com.nordenix.library.sdk;

/**
 * Checked error of an SDK call; code is the device/cloud error code (0 when there is none).
 */
public class YHSdkException extends Exception {
    private int code;

    public YHSdkException(String msg) {
        super(msg);
    }

    public YHSdkException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
