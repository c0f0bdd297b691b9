package com.android.voice.socket;

/**
 * A control message to the realtime service, sent as JSON: {"type": one of the SocketConstants
 * events}.
 */
public class WsRequest {
    private final String type;

    public WsRequest(String type) {
        this.type = type;
    }
}
