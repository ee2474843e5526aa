/*
 * Holds one process-wide SDK API handle created through SdkManager. It bridges the handle's
 * byte-level TCP callbacks to an ISdkPushCallBack that works with strings. init must succeed
 * before getApi is used, and release closes the handle.
 */
package com.nordenix.request.sdk;

import com.nordenix.Framework;
import com.nordenix.library.net.TcpServerStream;
import com.nordenix.library.sdk.IYHAPI;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.log.Logger;

public class Sdk {
    private static IYHAPI yhapi;
    private static Sdk instance = new Sdk();

    private Sdk() {

    }

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * Synchronized with release on the singleton, so creation and closing don't interleave. The
     * static yhapi field is replaced on each successful init.
     */
    public synchronized void init(final String appId, final String appUid, final String devId, final String sid, final ISdkPushCallBack sdkPushCallBack) throws Exception {
        if (appId == null || appUid == null || devId == null || sid == null || sdkPushCallBack == null) {
            throw new Exception("Sdk init 失败 : 参数错误");
        }
        Logger.info("创建SDK  appId:\t" + appId + "\tappUid:\t" + appUid + "\tdevId:\t" + devId);
        try {
            yhapi = SdkManager.getInstance(Framework.getAppContext()).createAPI(appId, appUid, devId, sid, new TcpServerStream.ITcpHandler() {
                @Override
                public byte[] onCall(byte[] query) throws Exception {
                    // Bytes are decoded and the reply re-encoded with the platform default
                    // charset, so text round-trips only when the peer uses the same charset.
                    return (sdkPushCallBack.onCall(new String(query))).getBytes();
                }

                @Override
                public void onSend(long id, byte[] query) throws Exception {
                    sdkPushCallBack.onSend(id, new String(query));
                }

                @Override
                public void onError(String errMsg) throws Exception {

                }
            });
        } catch (Exception e) {
            throw e;
        }
        Logger.sys("Sdk init createAPI 成功 " + yhapi);
    }

    /**
     * Static access that throws NotInitYHApiException until init has set yhapi.
     */
    public static IYHAPI getApi() throws NotInitYHApiException {
        checkApi();
        return yhapi;
    }

    /**
     * Does nothing when init has never set yhapi.
     */
    public synchronized void release() {
        if (yhapi != null) {
            yhapi.close();
            Logger.sys("Sdk release closeAPI 成功");
        }

    }

    private static void checkApi() throws NotInitYHApiException {
        if (yhapi == null) {
            throw new NotInitYHApiException();
        }
    }


}
