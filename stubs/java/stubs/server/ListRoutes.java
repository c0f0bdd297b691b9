/*
 * Part of the stand-in backend (see StandInServer): the main screen's record lists. A user's Store
 * records of one classify ("1" imported, "2" recorded, "3" interpretations), newest first, by page;
 * and the deletion of audio records. Renames are PlayRoutes' and TranslateRoutes' update routes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ListRoutes {

    public static void register(StandInServer server) {
        Store store = server.store;
        // {current, size, classify, userId} -> {records, total, size, current, pages}
        server.route("POST", "audio/audioData/pageWithUserTotal", true, request -> {
            JsonObject body = request.json().getAsJsonObject();
            int current = Math.max(1, body.get("current").getAsInt());
            int size = Math.max(1, body.get("size").getAsInt());
            String classify = body.get("classify").getAsString();
            List<JsonObject> all = store.recordsOf(body.get("userId").getAsString());
            all.removeIf(record -> !record.has("classify") || !classify.equals(record.get("classify").getAsString()));
            JsonArray records = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(all.size(), (long) current * size); i++) {
                records.add(all.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", all.size());
            page.addProperty("size", size);
            page.addProperty("current", current);
            page.addProperty("pages", (all.size() + size - 1) / size);
            return page;
        });
        // [{id, type}] -> the number deleted; an empty array deletes nothing.
        server.route("DELETE", "audio/audioData/delete", true, request -> {
            int deleted = 0;
            for (JsonElement item : request.json().getAsJsonArray()) {
                if (store.records.remove(item.getAsJsonObject().get("id").getAsString()) != null) {
                    deleted++;
                }
            }
            return String.valueOf(deleted);
        });
    }
}
