// Stand-in for the device maker's closed SDK (yhapi): the device's push channel to the app.
package com.nordenix.library.net;

/**
 * The device pushes queries to the app through a handler (the stand-in HttpYHAPI hands it what the
 * stub device queues).
 */
public class TcpServerStream {

    public interface ITcpHandler {
        /**
         * A query that wants an answer; returns the answer bytes.
         */
        byte[] onCall(byte[] query) throws Exception;

        /**
         * A one-way message with its id.
         */
        void onSend(long id, byte[] query) throws Exception;

        void onError(String errMsg) throws Exception;
    }
}
