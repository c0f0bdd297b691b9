/*
 * Part of the stand-in backend (see StandInServer): the record and record-finish screens'
 * endpoints. Recordings and photos are kept as files (served under files/ by UpdateRoutes); a stored
 * recording's file id is its file name, and its speaker separation is Audio's segmentation of it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordRoutes {

    public static void register(StandInServer server) {
        // Eligibility to record: the user is a known account.
        server.route("POST", "audio/audioCount/checkFile", true, request -> {
            String userId = request.json().getAsJsonObject().get("userId").getAsString();
            return server.store.accounts.values().stream().anyMatch(a -> a.get("accountId").getAsString().equals(userId));
        });

        // A photo taken while recording: kept, and its address returned.
        server.route("POST", "audio/audioCount/thumb/upload", true, request -> {
            StandInServer.Part image = request.parts().get("file");
            String name = server.store.newId() + "-" + image.filename;
            Files.write(server.store.file(name).toPath(), image.bytes);
            return server.url() + "files/" + name;
        });

        // Speaker separation of audio the stand-in holds at url: its file id.
        server.route("POST", "audio/audioRoleCount/handle/url", true, request -> stored(server, request));

        // The finished recording and its length: where it is kept.
        server.route("POST", "audio/audioCount/upload/time", true, request -> {
            StandInServer.Part audio = request.parts().get("file");
            String name = server.store.newId() + audio.filename.substring(audio.filename.lastIndexOf('.'));
            Files.write(server.store.file(name).toPath(), audio.bytes);
            server.log("upload " + name + " of " + request.parts().get("time").text());
            JsonObject reply = new JsonObject();
            reply.addProperty("url", server.url() + "files/" + name);
            return reply;
        });

        server.route("POST", "audio/audioCount/info/fileId", true, request -> stored(server, request));

        server.route("GET", "audio/audioRoleCount/handle/*/*", true, request -> {
            if (!server.store.file(request.params.get(0)).isFile()) {
                throw new StandInServer.Failure(404, "no audio with file id " + request.params.get(0));
            }
            return request.params.get(0);
        });

        server.route("GET", "audio/audioRoleCount/result/king/*", true, request -> {
            JsonArray segments = new JsonArray();
            for (Audio.Segment found : Audio.read(Files.readAllBytes(server.store.file(request.params.get(0)).toPath()), 16000).segments()) {
                segments.add(segment(found));
            }
            return segments;
        });

        // The finished record: kept with the user's records, its recording served from files/.
        server.route("POST", "audio/audioData/realTimeInfo", true, request -> {
            JsonObject record = request.json().getAsJsonObject();
            String now = String.valueOf(System.currentTimeMillis());
            record.addProperty("id", server.store.newId());
            record.addProperty("infosId", server.store.newId());
            record.addProperty("createTime", now);
            record.addProperty("sort", now);
            record.addProperty("state", "1");
            record.addProperty("filePath", server.url() + "files/" + record.get("fileId").getAsString());
            server.store.records.put(record.get("id").getAsString(), record);
            return record.get("id").getAsString();
        });
    }

    /** The file id of the stored file whose address is the body's url. */
    static String stored(StandInServer server, StandInServer.Request request) throws StandInServer.Failure {
        String url = request.json().getAsJsonObject().get("url").getAsString();
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!url.startsWith(server.url() + "files/") || !server.store.file(name).isFile()) {
            throw new StandInServer.Failure(404, "no audio at " + url);
        }
        return name;
    }

    /** A segment as RecordBean.DataDTO JSON. */
    static JsonObject segment(Audio.Segment found) {
        JsonObject item = new JsonObject();
        item.addProperty("text", found.text());
        item.addProperty("bg", found.bg);
        item.addProperty("ed", found.ed);
        item.addProperty("role", String.valueOf(found.speaker));
        return item;
    }

    /**
     * The model's answer to a prompt whose first line is the instruction and the rest a
     * transcript: for keywords its most frequent terms as a JSON array, otherwise minutes made of
     * its leading sentences.
     */
    static String answer(String prompt) {
        String[] lines = prompt.split("\n", 2);
        String text = lines.length > 1 ? lines[1] : "";
        if (lines[0].contains("关键词")) {
            Map<String, Integer> counts = new HashMap<>();
            for (String term : text.split("[\\s，。？！、,.?!]+")) {
                if (term.length() > 1) {
                    counts.merge(term, 1, Integer::sum);
                }
            }
            List<String> terms = new ArrayList<>(counts.keySet());
            terms.sort((a, b) -> counts.get(b) - counts.get(a));
            return StandInServer.GSON.toJson(terms.subList(0, Math.min(5, terms.size())));
        }
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.split("[。？！\\n]+")) {
            if (!sentence.trim().isEmpty() && sentences.size() < 3) {
                sentences.add(sentence.trim());
            }
        }
        return "会议主题：" + (sentences.isEmpty() ? "" : sentences.get(0)) + "\n\n会议纪要：\n" + String.join("\n", sentences);
    }
}
