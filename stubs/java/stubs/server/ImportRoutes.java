/*
 * Part of the stand-in backend (see StandInServer): importing an audio file. Its blocks arrive one
 * by one under the upload's "time" and are joined into a stored file once all "total" are in; its
 * speaker separation then makes it an imported record of its owner, "0" (in progress) while Audio
 * segments it, then "1" with the segments, or "3" if that failed.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportRoutes {

    public static void register(StandInServer server) {
        Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
        Map<String, Integer> blocks = new ConcurrentHashMap<>();

        // A block of the file (the blocks come in order): the file's address once it is whole.
        server.route("POST", "audio/audioCount/upload/chunk", true, request -> {
            Map<String, StandInServer.Part> parts = request.parts();
            String time = parts.get("time").text();
            StandInServer.Part block = parts.get("file");
            uploads.computeIfAbsent(time, t -> new ByteArrayOutputStream()).write(block.bytes);
            int received = blocks.merge(time, 1, Integer::sum);
            server.log("block " + received + "/" + parts.get("total").text() + " of upload " + time);
            JsonObject reply = new JsonObject();
            if (received == Integer.parseInt(parts.get("total").text())) {
                String name = server.store.newId() + block.filename.substring(block.filename.lastIndexOf('.'));
                Files.write(server.store.file(name).toPath(), uploads.remove(time).toByteArray());
                blocks.remove(time);
                reply.addProperty("url", server.url() + "files/" + name);
            }
            return reply;
        });

        // {url, userId, title, classify, trans}: the record, separated in the background.
        server.route("POST", "audio/audioRoleCount/handle", true, request -> {
            JsonObject record = request.json().getAsJsonObject();
            String fileId = RecordRoutes.stored(server, request);
            String now = String.valueOf(System.currentTimeMillis());
            record.addProperty("id", server.store.newId());
            record.addProperty("infosId", server.store.newId());
            record.addProperty("fileId", fileId);
            record.addProperty("filePath", record.get("url").getAsString());
            record.addProperty("type", "1");
            record.addProperty("createTime", now);
            record.addProperty("sort", now);
            record.addProperty("state", "0");
            server.store.records.put(record.get("id").getAsString(), record);
            new Thread(() -> {
                String state = "3";
                JsonArray segments = new JsonArray();
                try {
                    for (Audio.Segment found : Audio.read(Files.readAllBytes(server.store.file(fileId).toPath()), 16000).segments()) {
                        segments.add(RecordRoutes.segment(found));
                    }
                    state = "1";
                } catch (Exception e) {
                    server.log("separation of " + fileId + " failed: " + e);
                }
                // A new object in its place: replies being written never see it change
                JsonObject done = record.deepCopy();
                done.add("segments", segments);
                done.addProperty("state", state);
                server.store.records.put(done.get("id").getAsString(), done);
            }).start();
            return record.get("id").getAsString();
        });
    }
}
