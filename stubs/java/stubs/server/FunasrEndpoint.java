/*
 * Part of the stand-in backend (see StandInServer): the FunASR websocket endpoint, on 127.0.0.1
 * at the port of -Dvoice.funasr.port (a free one when unset). It takes the protocol's JSON
 * messages; at the end mark {"is_speaking": false} it reads the file that "wav_name" names from
 * the Store and sends one result per segment Audio finds: {mode, wav_name, text, is_final, timestamp}.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FunasrEndpoint extends WebSocketServer {
    private final StandInServer server;
    private final CountDownLatch started = new CountDownLatch(1);

    public FunasrEndpoint(StandInServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
    }

    /** The address ClientThread takes as srvIp, once the port is bound. */
    public String url() throws InterruptedException {
        started.await(5, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public void onStart() {
        started.countDown();
        server.log("funasr listening on ws://127.0.0.1:" + getPort() + "/");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        if (json.has("wav_name")) {
            conn.setAttachment(json.get("wav_name").getAsString());
        }
        if (json.has("is_speaking") && !json.get("is_speaking").getAsBoolean()) {
            String name = conn.getAttachment();
            try {
                List<Audio.Segment> segments = Audio.read(Files.readAllBytes(server.store.file(name).toPath()), 16000).segments();
                server.log("funasr " + name + ": " + segments.size() + " segments");
                for (Audio.Segment segment : segments) {
                    JsonObject result = new JsonObject();
                    result.addProperty("mode", "offline");
                    result.addProperty("wav_name", name);
                    result.addProperty("text", segment.text());
                    result.addProperty("is_final", segment.index == segments.size());
                    result.addProperty("timestamp", "[[" + segment.bg + "," + segment.ed + "]]");
                    conn.send(result.toString());
                }
            } catch (IOException e) {
                server.log("funasr " + name + ": " + e);
                conn.close(CloseFrame.UNEXPECTED_CONDITION, "cannot read " + name);
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        server.log("funasr error: " + e);
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
