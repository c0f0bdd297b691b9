/*
 * Holds string constants for voice socket messages and fields. WebSocketService uses EVENT_START
 * as the single key under which every incoming message reaches a listener.
 */
package com.android.voice.socket;

/**
 * 实时语音提供的常量
 */
public final class SocketConstants {

    public static final String CLIENT_ID = "client_id";
    public static final String EVENT_INIT = "init";//初始化
    public static final String EVENT_START = "start";
    public static final String EVENT_PING = "ping";
    public static final String EVENT_PONG = "pong";
    public static final String EVENT_BIND_UID = "bindUid";


    public static final String EVENT_END = "end";

    public static final String FIELD_TYPE="type";

}
