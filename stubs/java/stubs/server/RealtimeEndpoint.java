/*
 * Part of the stand-in backend (see StandInServer): the realtime recognition websocket, on
 * 127.0.0.1 at the port of -Dvoice.asr.port (a free one when unset). It takes the app's JSON
 * control frames ({"type": "start" | "end" | "pong"}) and binary 16-bit PCM at 16 kHz, keeps the
 * stream as a WAV file in the Store (all it is sent until the next "start", the recorder's last
 * block after "end" too), splits it at silences by frame energy (Audio) as it arrives
 * and sends each finished segment back as RecordBean JSON:
 * {"url": the stored stream, "data": [{text, bg, ed, role, translate}]}, times in ms from the start
 * (translate: see LiveRoutes). It answers "end" with the segments left, though there be none.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RealtimeEndpoint extends WebSocketServer {
    private static final int RATE = 16000;
    /** A segment is finished once this much audio has followed it. */
    private static final int GAP_MS = 400;
    private final StandInServer server;
    private final CountDownLatch started = new CountDownLatch(1);

    /** One recording: its stored stream and the audio not yet given out as segments. */
    private static class Session {
        String name;
        byte[] pending = new byte[0];
        long start;
        int index;
    }

    public RealtimeEndpoint(StandInServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
    }

    /** The address the app's setting voice.asr.url takes, once the port is bound. */
    public String url() throws InterruptedException {
        started.await(5, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort() + "/websocket_role_realtime_opus_aliyun/diarization/api/asrrt";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        server.log("realtime open");
        conn.setAttachment(new Session());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String type = JsonParser.parseString(message).getAsJsonObject().get("type").getAsString();
        server.log("realtime " + type);
        if (type.equals("start")) {
            conn.setAttachment(new Session());
        } else if (type.equals("end")) {
            reply(conn, conn.getAttachment(), true);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        Session session = conn.getAttachment();
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            if (session.name == null) {
                session.name = server.store.newId() + ".wav";
            }
            try (RandomAccessFile file = new RandomAccessFile(server.store.file(session.name), "rw")) {
                long size = Math.max(file.length() - 44, 0) + bytes.length;
                file.seek(0);
                file.write(header((int) size));
                file.seek(44 + size - bytes.length);
                file.write(bytes);
            }
        } catch (IOException e) {
            server.log("realtime cannot store " + session.name + ": " + e);
        }
        byte[] pending = Arrays.copyOf(session.pending, session.pending.length + bytes.length);
        System.arraycopy(bytes, 0, pending, session.pending.length, bytes.length);
        session.pending = pending;
        reply(conn, session, false);
    }

    /** Sends the finished segments of the pending audio (all of them at the end) and drops their audio. */
    private void reply(WebSocket conn, Session session, boolean end) {
        Audio audio = Audio.read(session.pending, RATE);
        List<Audio.Segment> segments = audio.segments();
        JsonArray data = new JsonArray();
        long used = end ? audio.samples.length : segments.isEmpty() ? Math.max(0, audio.samples.length - RATE) : 0;
        long startMs = session.start * 1000 / RATE;
        for (Audio.Segment segment : segments) {
            if (!end && segment.ed + GAP_MS > audio.durationMs()) {
                break;
            }
            Audio.Segment found = new Audio.Segment(++session.index, startMs + segment.bg, startMs + segment.ed, segment.speaker);
            JsonObject item = RecordRoutes.segment(found);
            item.addProperty("translate", LiveRoutes.translate(found));
            data.add(item);
            used = Math.max(used, segment.ed * RATE / 1000);
        }
        session.pending = Arrays.copyOfRange(session.pending, (int) used * 2, session.pending.length);
        session.start += used;
        // "end" is always answered, with what is left (maybe nothing)
        if (data.size() > 0 || end) {
            JsonObject bean = new JsonObject();
            if (session.name != null) {
                bean.addProperty("url", server.url() + "files/" + session.name);
            }
            bean.add("data", data);
            conn.send(bean.toString());
        }
    }

    private static byte[] header(int dataSize) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize).array();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        server.log("realtime error: " + e);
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
