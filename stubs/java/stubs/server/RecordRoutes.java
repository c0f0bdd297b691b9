/*
 * Part of the stand-in backend (see StandInServer): the record screen's endpoints, and the files
 * the stand-in keeps (recordings, photos) served back by name.
 */
package stubs.server;

import java.io.File;
import java.nio.file.Files;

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

        // Speaker separation of audio the stand-in holds at url; the file's name is its file id.
        server.route("POST", "audio/audioRoleCount/handle/url", true, request -> {
            String url = request.json().getAsJsonObject().get("url").getAsString();
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (!url.startsWith(server.url() + "files/") || !server.store.file(name).isFile()) {
                throw new StandInServer.Failure(404, "no audio at " + url);
            }
            return name;
        });

        server.route("GET", "files/*", false, request -> {
            File file = server.store.file(request.params.get(0));
            if (!file.isFile()) {
                throw new StandInServer.Failure(404, "no such file");
            }
            String type = file.getName().endsWith(".wav") ? "audio/wav"
                    : file.getName().endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
            return new StandInServer.Raw(type, Files.readAllBytes(file.toPath()));
        });
    }
}
