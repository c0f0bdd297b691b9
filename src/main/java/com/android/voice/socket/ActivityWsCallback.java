/*
 * Declares callbacks for the socket closing, for onSocketCloseNum, and for each received text
 * message.
 */
package com.android.voice.socket;

public interface ActivityWsCallback {
    void onSocketClose();
    void onSocketCloseNum();
    void onMessageReceived(String message);
}
