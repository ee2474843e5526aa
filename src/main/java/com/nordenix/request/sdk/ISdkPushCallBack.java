/*
 * onCall returns a reply string for a query; onSend carries an id and returns nothing.
 */
package com.nordenix.request.sdk;

/**
 * 设备通过SDK推送过来的请求
 */
public interface ISdkPushCallBack {
    String onCall(String query);

    void onSend(long id, String query);
}
