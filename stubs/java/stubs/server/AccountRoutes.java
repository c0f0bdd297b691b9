/*
 * Part of the stand-in backend (see StandInServer): the user service's sign-in. No SMS can be
 * sent, so each verification code is written to the server's log ("verify code for <phone>: <code>").
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    public static void register(StandInServer server) {
        Map<String, String> codes = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();

        server.route("POST", "user/getverifycode", false, request -> {
            String userName = request.json().getAsJsonObject().get("userName").getAsString();
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(userName, code);
            server.log("verify code for " + userName + ": " + code);
            JsonObject reply = new JsonObject();
            reply.addProperty("userName", userName);
            return reply;
        });

        server.route("POST", "user/verifycode/login", false, request -> {
            JsonObject body = request.json().getAsJsonObject();
            String userName = body.get("userName").getAsString();
            String code = body.has("checkCode") ? body.get("checkCode").getAsString() : null;
            if (code == null || !code.equals(codes.get(userName))) {
                throw new StandInServer.Failure(400, "验证码错误");
            }
            codes.remove(userName);
            JsonObject account = server.store.accounts.computeIfAbsent(userName, name -> {
                JsonObject created = new JsonObject();
                created.addProperty("accountId", server.store.newId());
                created.addProperty("userName", name);
                return created;
            });
            account.addProperty("token", UUID.randomUUID().toString());
            return account;
        });

        // A token would come from the carrier's one-key service; the one-key stand-in reaches no
        // carrier and issues none, so no token is accepted.
        server.route("POST", "user/oneclick/login", false, request -> {
            throw new StandInServer.Failure(401, "一键登录不可用");
        });
    }
}
