// Stand-in for the SDK's signing helper: lowercase hex MD5 of the content followed by the key.
package com.kingnet.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String sign(String content, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
