/*
 * Part of the stand-in backend (see StandInServer): stored files, served by name for playback and
 * download (GET files/<name>).
 */
package stubs.server;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;

public class FileRoutes {

    public static void register(StandInServer server) {
        server.route("GET", "files/*", false, request -> {
            File file = server.store.file(request.params.get(0));
            if (!file.isFile()) {
                throw new StandInServer.Failure(404, "文件不存在");
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return new StandInServer.Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        });
    }
}
