/*
 * Produces a lowercase hex HMAC-SHA256 signature of method, timestamp and path. Each public method
 * passes a key to sign, so the message layout is the same for all of them.
 */
package com.android.voice.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: hex HMAC-SHA256 of "method\ntimestamp\npath" with the service's secret key.
 * The body is not signed.
 */
public class GetChatSign {
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String TRANSLATE_SECRET_KEY = "YOUR_TRANSLATE_SECRET_KEY";

    public static String getSign(String method, String timestamp, String path) {
        return sign(SECRET_KEY, method, timestamp, path);
    }

    public static String getSignTranslate(String method, String timestamp, String path) {
        return sign(TRANSLATE_SECRET_KEY, method, timestamp, path);
    }

    public static String getSign(String accessKey, String secretKey, String method, String timestamp, String path) {
        return sign(secretKey, method, timestamp, path);
    }

    private static String sign(String secret, String method, String timestamp, String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Newlines join the parts, so "GET", "1700" and "/a" sign the text GET\n1700\n/a; any
            // change in case or spacing changes the hash.
            byte[] hash = mac.doFinal((method + "\n" + timestamp + "\n" + path).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps leading zeros, so each of the 32 hash bytes adds two characters and
                // the result is 64 long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked crypto exceptions become an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
