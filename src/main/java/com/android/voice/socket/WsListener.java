package com.android.voice.socket;

/**
 * Receives the messages of one event from WebSocketService, on the main thread.
 */
public interface WsListener<T> {
    void handleData(T data);
}
