/*
 * Builds a signed request URL for one action of the cloud security API. The caller's arguments are
 * merged with the common parameters and joined in key order into a string. That string is signed
 * with HmacSHA1 under secretKey, and the Base64 signature is added before every value is written
 * out URL-encoded. Timestamp and Nonce are taken at call time, so each call gives a new URL.
 */
package com.galvito.pilaipiwang.util.tencent;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed URLs of the cloud security API (v2 style): the action's parameters with the common ones
 * (Action, Region, SecretId, Timestamp, Nonce), sorted, signed with HmacSHA1 over
 * "METHOD host path?query".
 */
public class BspAPI {

    static final String HOST = "csec.api.qcloud.com";
    static final String PATH = "/v2/index.php";

    public static String makeURL(String method, String action, String region, String secretId,
                                 String secretKey, TreeMap<String, String> args, String charset)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // The arguments are copied so the caller's map is untouched. TreeMap keeps keys in natural
        // String order, uppercase before lowercase: Action, Nonce, Region, SecretId, Timestamp,
        // then a key such as limit. The order follows the keys as given, before '_' becomes '.'.
        TreeMap<String, String> params = new TreeMap<>(args);
        params.put("Action", action);
        params.put("Region", region);
        params.put("SecretId", secretId);
        params.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("Nonce", String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));

        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(entry.getKey().replace('_', '.'))
                    .append('=').append(entry.getValue());
        }
        // The signed text has no scheme and no space after the method, as in
        // GETcsec.api.qcloud.com/v2/index.php?Action=...; its values are raw, while the URL's are
        // encoded.
        String source = method + HOST + PATH + "?" + plain;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(charset), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(source.getBytes(charset)), Base64.NO_WRAP);
        // Added after signing, so it is not part of the signed text; in the URL it sorts between
        // SecretId and Timestamp.
        params.put("Signature", signature);

        StringBuilder url = new StringBuilder("https://").append(HOST).append(PATH).append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            url.append(entry.getKey().replace('_', '.')).append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
        }
        return url.toString();
    }
}
