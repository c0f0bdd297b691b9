/*
 * Part of the stand-in backend (see StandInServer): live interpretation. The realtime websocket
 * gives each segment a "translate" made here; the session's recording is uploaded and the session
 * saved as an interpretation record (TranslateRoutes lists those).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Locale;

public class LiveRoutes {

    /**
     * No translator can be had: a segment's "translation" describes the segment it answers, and
     * says that it is a stand-in.
     */
    static String translate(Audio.Segment segment) {
        return String.format(Locale.ROOT, "Segment %d, %.1f-%.1f s, speaker %d (stand-in translation).",
                segment.index, segment.bg / 1000.0, segment.ed / 1000.0, segment.speaker);
    }

    public static void register(StandInServer server) {
        // A session's recording: kept, and its file id (the stored file's name) returned.
        server.route("POST", "audio/audioCount/upload/url", true, request -> {
            StandInServer.Part audio = request.parts().get("file");
            String name = server.store.newId() + audio.filename.substring(audio.filename.lastIndexOf('.'));
            Files.write(server.store.file(name).toPath(), audio.bytes);
            return name;
        });

        // {userId, fileId, title, type, content, model}: kept as the user's interpretation record.
        server.route("POST", "audio/audioInterpretation/save", true, request -> {
            JsonObject record = request.json().getAsJsonObject();
            String fileId = record.get("fileId").getAsString();
            if (!server.store.file(fileId).isFile()) {
                throw new StandInServer.Failure(404, "no audio with file id " + fileId);
            }
            String now = String.valueOf(System.currentTimeMillis());
            record.addProperty("id", server.store.newId());
            record.addProperty("classify", TranslateRoutes.CLASSIFY);
            record.addProperty("createTime", now);
            record.addProperty("sort", now);
            record.addProperty("filePath", server.url() + "files/" + fileId);
            server.store.records.put(record.get("id").getAsString(), record);
            return record.get("id").getAsString();
        });
    }
}
