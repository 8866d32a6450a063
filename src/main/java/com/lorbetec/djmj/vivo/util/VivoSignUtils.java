/*
 * Signs a request as a lowercase hex MD5 digest. getVivoSign filters and orders the parameters,
 * appends the key's own digest, and hands the joined text to the private md5 helper a second time.
 */
package com.lorbetec.djmj.vivo.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {

    /**
     * vivo's payment signature: the non-empty parameters (signature and signMethod left out)
     * sorted by key as key=value joined with '&', then '&' and md5(appKey); md5 of the whole.
     */
    public static String getVivoSign(Map<String, String> params, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null || value.isEmpty() || "signature".equalsIgnoreCase(key)
                    || "signMethod".equalsIgnoreCase(key)) {
                continue;
            }
            sorted.put(key, value);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // Each pair ends in '&', so the key digest follows the last pair directly. For
            // example, {b=2, a=1} gives "a=1&b=2&" and then md5(appKey); an empty map leaves only
            // md5(appKey).
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(md5(appKey));
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits keeps every byte at two characters,
                // 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
