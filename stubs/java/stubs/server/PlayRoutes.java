/*
 * Part of the stand-in backend (see StandInServer): the transcript screen's endpoints. A record's
 * transcript is kept as "paragraphs" (arrays of {text, bg, ed, role, name} segments); a record that
 * only has a flat "segments" array from recognition is split into paragraphs where the speaker
 * changes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayRoutes {

    public static void register(StandInServer server) {
        Store store = server.store;
        Set<String> events = ConcurrentHashMap.newKeySet();
        Set<String> qaIds = ConcurrentHashMap.newKeySet();

        server.route("GET", "audio/audioRoleCount/result/audioKing/*", true, request -> {
            JsonObject record = byKey(store, "fileId", request.params.get(0)).deepCopy();
            record.add("paragraphs", paragraphs(record));
            record.remove("segments");
            return record;
        });

        // Renames from the lists send {id, type, infos: {id, title}}; the transcript screen sends
        // the edited record. Each field that is present replaces the stored one.
        server.route("POST", "audio/audioData/update", true, request -> {
            JsonObject body = request.json().getAsJsonObject();
            JsonObject record = byKey(store, "id", body.get("id").getAsString());
            synchronized (record) {
                if (body.has("infos") && body.getAsJsonObject("infos").has("title")) {
                    record.addProperty("title", body.getAsJsonObject("infos").get("title").getAsString());
                }
                for (String key : new String[]{"title", "info", "remark", "keywords", "position", "paragraphs"}) {
                    if (body.has(key)) {
                        record.add(key, body.get(key));
                    }
                }
                if (body.has("paragraphs")) {
                    record.remove("segments");
                }
            }
            return record.get("id").getAsString();
        });

        server.route("GET", "model/event/getId", true, request -> mint(store, events));
        server.route("GET", "model/qaid/getId", true, request -> mint(store, qaIds));

        // The splice ("put in order") answer: the record's transcript tidied into one paragraph
        // per turn of speech. Its event and qa ids come in the userId and userName headers, the
        // record id as the body's parentId.
        server.route("POST", "model/gpt/answer/current", true, request -> {
            if (!events.contains(request.header("userId")) || !qaIds.contains(request.header("userName"))) {
                throw new StandInServer.Failure(400, "unknown event or qa id");
            }
            if (request.header("fileId") != null && !request.header("fileId").isEmpty()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("answer", RecordRoutes.answer(request.json().getAsJsonObject().get("prompt").getAsString()));
                return answer;
            }
            JsonObject record = byKey(store, "id", request.json().getAsJsonObject().get("parentId").getAsString());
            JsonArray answer = new JsonArray();
            JsonObject turn = null;
            for (JsonElement paragraph : paragraphs(record)) {
                for (JsonElement element : paragraph.getAsJsonArray()) {
                    JsonObject segment = element.getAsJsonObject();
                    String role = segment.has("role") ? segment.get("role").getAsString() : "1";
                    if (turn == null || !turn.get("role").getAsString().equals(role)) {
                        turn = new JsonObject();
                        turn.addProperty("role", role);
                        turn.add("name", segment.get("name"));
                        turn.addProperty("text", "");
                        turn.add("bg", segment.get("bg"));
                        answer.add(turn);
                    }
                    turn.addProperty("text", turn.get("text").getAsString() + segment.get("text").getAsString());
                    turn.add("ed", segment.get("ed"));
                }
            }
            for (JsonElement element : answer) {
                element.getAsJsonObject().addProperty("text", tidy(element.getAsJsonObject().get("text").getAsString()));
            }
            return answer;
        });
    }

    private static JsonObject byKey(Store store, String key, String value) throws StandInServer.Failure {
        for (JsonObject record : store.records.values()) {
            if (record.has(key) && record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        throw new StandInServer.Failure(404, "no such record: " + value);
    }

    private static String mint(Store store, Set<String> ids) {
        String id = store.newId();
        ids.add(id);
        return id;
    }

    /** The stored paragraphs, or the flat segments split where the speaker changes. */
    private static JsonArray paragraphs(JsonObject record) {
        if (record.has("paragraphs")) {
            return record.getAsJsonArray("paragraphs");
        }
        JsonArray paragraphs = new JsonArray();
        JsonArray current = null;
        String speaker = null;
        for (JsonElement element : record.has("segments") ? record.getAsJsonArray("segments") : new JsonArray()) {
            JsonElement role = element.getAsJsonObject().get("role");
            String next = role == null ? null : role.getAsString();
            if (current == null || !java.util.Objects.equals(speaker, next)) {
                current = new JsonArray();
                paragraphs.add(current);
                speaker = next;
            }
            current.add(element);
        }
        return paragraphs;
    }

    /**
     * Drops interjections that stand alone between pauses (嗯，啊，呃，额), folds runs of spaces and
     * repeated punctuation, and ends the paragraph with a full stop.
     */
    static String tidy(String text) {
        String tidied = text.replaceAll("(^|[，。？！,.?!])\\s*[嗯啊呃额]+[，,]", "$1")
                .replaceAll("\\s+", " ")
                .replaceAll("([，。？！,.?!])\\1+", "$1")
                .trim();
        return tidied.isEmpty() || "。？！.?!".indexOf(tidied.charAt(tidied.length() - 1)) >= 0 ? tidied : tidied + "。";
    }
}
