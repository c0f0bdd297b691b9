/*
 * Part of the stand-in backend (see StandInServer): the interpretation records
 * (audio/audioInterpretation/*). They are Store records with "classify" "3", owned by "userId".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class TranslateRoutes {
    public static final String CLASSIFY = "3";

    public static void register(StandInServer server) {
        Store store = server.store;
        // {current, size, userId} -> {records, total, current, size}, newest first.
        server.route("POST", "audio/audioInterpretation/page", true, request -> {
            JsonObject body = request.json().getAsJsonObject();
            int current = Math.max(1, body.get("current").getAsInt());
            int size = body.get("size").getAsInt();
            JsonArray records = new JsonArray();
            List<JsonObject> all = store.recordsOf(body.get("userId").getAsString());
            all.removeIf(record -> !record.has("classify") || !CLASSIFY.equals(record.get("classify").getAsString()));
            for (int i = (current - 1) * size; i < Math.min(all.size(), (long) current * size); i++) {
                records.add(all.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", all.size());
            page.addProperty("current", current);
            page.addProperty("size", size);
            return page;
        });
        // The whole record as the app holds it: its fields replace the stored ones.
        server.route("POST", "audio/audioInterpretation/update", true, request -> {
            JsonObject body = request.json().getAsJsonObject();
            JsonObject record = store.records.get(body.get("id").getAsString());
            if (record == null) {
                throw new StandInServer.Failure(404, "记录不存在");
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("select") && !field.getKey().equals("userId")) {
                    record.add(field.getKey(), field.getValue());
                }
            }
            return "success";
        });
        // [{id, type[, dataType]}]; an empty array deletes nothing.
        server.route("DELETE", "audio/audioInterpretation/delete", true, request -> {
            for (JsonElement item : request.json().getAsJsonArray()) {
                store.records.remove(item.getAsJsonObject().get("id").getAsString());
            }
            return "success";
        });
    }
}
