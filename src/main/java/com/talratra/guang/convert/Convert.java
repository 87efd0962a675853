package com.talratra.guang.convert;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Body encoding and request signatures. The code does not give the algorithm, so this is its
 * plainest working form: the body is Base64 text, a signature is the SHA-256 hex of the params'
 * "key=value" pairs sorted by key and joined with '&' (the stand-in server checks it the same way).
 */
public final class Convert {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(JSONObject params) {
        return sha256(canonical(params));
    }

    public static String encryptedSign(JSONObject params) {
        // This signs the Base64 of the canonical text, so for the same params it differs from
        // sign.
        return sha256(encode(canonical(params)));
    }

    public static String signRequestBody(String body) {
        return sha256(body);
    }

    public static String signWebBody(String body) {
        return sha256(encode(body));
    }

    public static String canonical(JSONObject params) {
        List<String> keys = new ArrayList<>();
        // Keys are sorted so that the result does not depend on JSONObject's order. For example
        // {b:2, a:1} gives "a=1&b=2".
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended in their string form, so a nested object appears as its JSON
            // text and JSONObject.NULL as "null".
            sb.append(key).append('=').append(params.opt(key));
        }
        return sb.toString();
    }

    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the hex is always 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
