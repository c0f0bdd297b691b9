package com.android.voice.web.algorithm;

import android.content.Context;

import com.android.voice.web.event.AudioResultEventSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A client of the FunASR websocket protocol: asks the server to transcribe the stored file that
 * fileT's "wav_name" names and hands the text of each result to fileT's "source".
 */
public class FunasrWsClient extends WebSocketClient {

    /** The request ClientThread sets before connect(); the thread connect() starts inherits it. */
    public static final InheritableThreadLocal<ConcurrentHashMap<String, Object>> fileT = new InheritableThreadLocal<>();
    public boolean iseof;

    public FunasrWsClient(URI uri, Context context, String url) {
        super(uri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Map<String, Object> file = fileT.get();
        JsonObject request = new JsonObject();
        request.addProperty("mode", "offline");
        request.addProperty("wav_name", (String) file.get("wav_name"));
        request.addProperty("is_speaking", true);
        request.addProperty("AccessKey", (String) file.get("AccessKey"));
        request.addProperty("SecretKey", (String) file.get("SecretKey"));
        send(request.toString());
        if (iseof) {
            send("{\"is_speaking\": false}");
        }
    }

    @Override
    public void onMessage(String message) {
        JsonObject result = JsonParser.parseString(message).getAsJsonObject();
        ((AudioResultEventSource) fileT.get().get("source")).fireResult(result.get("text").getAsString());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }
}
