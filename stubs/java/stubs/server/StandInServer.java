/*
 * Stand-in for the app's backend (user service, audio service, model service): a small HTTP
 * server on 127.0.0.1 that speaks the JSON envelope the app reads, checks the request signature
 * and keeps accounts, records and files for real. The route groups (*Routes classes beside this
 * one) add the endpoints; run main() to serve on the port given by -Dvoice.server.port.
 */
package stubs.server;

import com.android.voice.utils.GetChatSign;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final Gson GSON = new Gson();

    /** One endpoint: returns the payload of a success envelope, a Raw reply, or throws Failure. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A reply sent as it is, without the envelope. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A refused request: sent as an envelope with this status and message. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public static class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public static class Request {
        public final String method;
        /** The path without the leading "/". */
        public final String path;
        /** The segments that matched a "*" of the route, in order. */
        public final List<String> params = new ArrayList<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, String path, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        /** The form-data parts of a multipart body, by name. */
        public Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = chunk.substring(0, split);
                String name = attribute(head, "name");
                if (name == null) {
                    continue;
                }
                String content = chunk.substring(split + 4, chunk.length() - 2);
                parts.put(name, new Part(attribute(head, "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
            }
            return parts;
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }

    private static class Entry {
        final String method;
        final String[] pattern;
        final boolean signed;
        final Route route;

        Entry(String method, String pattern, boolean signed, Route route) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.signed = signed;
            this.route = route;
        }
    }

    public final Store store;
    public final FunasrEndpoint funasr;
    public final RealtimeEndpoint realtime;
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final List<Entry> routes = new ArrayList<>();
    private final HttpServer http;

    /** port 0 picks a free port; dataDir holds the stored files. */
    public StandInServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        funasr = new FunasrEndpoint(this, Integer.getInteger("voice.funasr.port", 0));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        realtime = new RealtimeEndpoint(this, Integer.getInteger("voice.asr.port", 0));
        RecordRoutes.register(this);
        AccountRoutes.register(this);
        UpdateRoutes.register(this);
        PlayRoutes.register(this);
        TranslateRoutes.register(this);
        ListRoutes.register(this);
        LiveRoutes.register(this);
        ImportRoutes.register(this);
    }

    public StandInServer start() {
        http.start();
        funasr.start();
        realtime.start();
        log("listening on " + url());
        return this;
    }

    public void stop() {
        http.stop(0);
        funasr.stop();
        realtime.stop();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base url the app's settings take, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[stand-in] " + line);
    }

    /**
     * Adds an endpoint. pattern is the path without the leading "/"; a "*" segment matches any
     * one segment. Signed routes need the access-key, time-stamp and sign headers of GetChatSign.
     */
    public void route(String method, String pattern, boolean signed, Route route) {
        routes.add(new Entry(method, pattern, signed, route));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        Object reply;
        try {
            Request request = new Request(exchange, path, body);
            Entry entry = find(request);
            if (entry == null) {
                throw new Failure(404, "no such endpoint: " + exchange.getRequestMethod() + " /" + path);
            }
            if (entry.signed) {
                checkSign(request);
            }
            reply = envelope(200, "success", entry.route.handle(request));
        } catch (Failure f) {
            reply = envelope(f.status, f.getMessage(), null);
        } catch (Exception e) {
            log("error on /" + path + ": " + e);
            reply = envelope(500, String.valueOf(e.getMessage()), null);
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw("application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(200, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Object envelope(int status, String msg, Object payload) {
        if (payload instanceof Raw) {
            return payload;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("msg", msg);
        envelope.put("result", payload);
        envelope.put("data", payload);
        return envelope;
    }

    private Entry find(Request request) {
        String[] segments = request.path.split("/");
        for (Entry entry : routes) {
            if (!entry.method.equals(request.method) || entry.pattern.length != segments.length) {
                continue;
            }
            List<String> params = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                if (entry.pattern[i].equals("*")) {
                    params.add(URLDecoder.decode(segments[i], StandardCharsets.UTF_8));
                } else {
                    match = entry.pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                request.params.addAll(params);
                return entry;
            }
        }
        return null;
    }

    /** The app signs "/" + path with the secret that belongs to its access key. */
    private void checkSign(Request request) throws Failure {
        String key = request.header("access-key");
        String time = request.header("time-stamp");
        String sign = request.header("sign");
        if (key == null || time == null || sign == null) {
            throw new Failure(401, "missing signature headers");
        }
        String path = "/" + URLDecoder.decode(request.path, StandardCharsets.UTF_8);
        String expected;
        if (key.startsWith("YOUR_TRANSLATE_")) {
            expected = GetChatSign.getSignTranslate(request.method, time, path);
        } else if (key.equals("YOUR_VOICE_ACCESS_KEY")) {
            expected = GetChatSign.getSign(key, "YOUR_VOICE_SECRET_KEY", request.method, time, path);
        } else {
            expected = GetChatSign.getSign(request.method, time, path);
        }
        if (!expected.equals(sign)) {
            throw new Failure(401, "bad signature");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Serves until killed: -Dvoice.server.port (default 8080), -Dvoice.server.data (stored files),
     * -Dvoice.funasr.port (the FunASR websocket endpoint; a free port when unset), -Dvoice.asr.port
     * (the realtime recognition websocket; a free port when unset).
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("voice.server.port", "8080"));
        File data = new File(System.getProperty("voice.server.data", "target/stand-in"));
        new StandInServer(port, data).start();
    }
}
