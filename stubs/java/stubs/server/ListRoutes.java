/*
 * Part of the stand-in backend (see StandInServer): the main screen's record lists. A user's Store
 * records of one classify ("1" imported, "2" recorded, "3" interpretations), newest first, by page;
 * the search over all of them; and the deletion of audio records. Renames are PlayRoutes' and
 * TranslateRoutes' update routes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

public class ListRoutes {

    public static void register(StandInServer server) {
        Store store = server.store;
        // {current, size, classify, userId} -> {records, total, size, current, pages}
        server.route("POST", "audio/audioData/pageWithUserTotal", true, request -> {
            String classify = request.json().getAsJsonObject().get("classify").getAsString();
            return page(store, request.json().getAsJsonObject(), record -> classify.equals(record.get("classify").getAsString()));
        });
        // {current, size, userId, keys} -> the same page, of the records whose title, place or
        // keywords contain the keys
        server.route("POST", "audio/audioData/pageWithUserTotalSearch", true, request -> {
            String keys = request.json().getAsJsonObject().get("keys").getAsString();
            return page(store, request.json().getAsJsonObject(), record -> (text(record, "title") + "\n"
                    + text(record, "position") + "\n" + text(record, "keywords")).contains(keys));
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

    /** One page of the user's listed records (those with a classify) that the filter keeps. */
    private static JsonObject page(Store store, JsonObject body, Predicate<JsonObject> keep) {
        int current = Math.max(1, body.get("current").getAsInt());
        int size = Math.max(1, body.get("size").getAsInt());
        List<JsonObject> all = store.recordsOf(body.get("userId").getAsString());
        all.removeIf(record -> !record.has("classify") || !keep.test(record));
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
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }
}
