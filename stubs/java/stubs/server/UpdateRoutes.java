/*
 * Part of the stand-in backend (see StandInServer): the update service's version check and file
 * downloads. The release it offers for a product is update/<productId>.json in its data folder:
 * {version, versionName, isForceUpdate, updateDescription, file}, file naming a stored file.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateRoutes {

    public static void register(StandInServer server) {
        // The app reads this reply without the envelope: {code, data}.
        server.route("POST", "account/api/user/getsoftversion", false, request -> {
            String productId = request.json().getAsJsonObject().get("productId").getAsString();
            File release = server.store.file("update/" + productId + ".json");
            Map<String, Object> reply = new LinkedHashMap<>();
            if (release.isFile()) {
                JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(release.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                data.addProperty("fileUrl", server.url() + "files/" + data.remove("file").getAsString());
                reply.put("code", "200");
                reply.put("data", data);
            } else {
                reply.put("code", "404");
            }
            return new StandInServer.Raw("application/json;charset=UTF-8", StandInServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        });

        server.route("GET", "files/*", false, request -> {
            String name = request.params.get(0);
            File file = server.store.file(name);
            if (!new File(name).getName().equals(name) || !file.isFile()) {
                throw new StandInServer.Failure(404, "no such file");
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return new StandInServer.Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        });
    }
}
