package com.android.voice.socket;

/**
 * The requests the service sends on its own.
 */
public class WsObjectPool {

    public static WsRequest newPongRequest() {
        return new WsRequest(SocketConstants.EVENT_PONG);
    }
}
