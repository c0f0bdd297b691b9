/*
 * Part of the stand-in backend (see StandInServer): what it keeps between requests, in memory,
 * with uploaded files under its data folder.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public final File dir;
    /** Accounts by user name (the phone number). */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Records (audio data and interpretations) by id; each has its owner in "userId". */
    public final Map<String, JsonObject> records = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public Store(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A stored file by name. */
    public File file(String name) {
        return new File(dir, name);
    }

    /** The user's records, newest first. */
    public List<JsonObject> recordsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records.values()) {
            if (userId != null && userId.equals(record.get("userId").getAsString())) {
                list.add(record);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("sort").getAsLong(), a.get("sort").getAsLong()));
        return list;
    }
}
