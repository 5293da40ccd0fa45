/*
 * Hashes strings or bytes with MD5 and renders the 16-byte digest as hexadecimal text. The
 * byte-array md5 does the hashing and every other method funnels into it, while toHexString turns
 * the digest into uppercase hex and the Lcase variants lowercase that result. An unknown charset
 * or a missing algorithm is printed and reported as null, which the Lcase variants pass straight
 * through.
 */
package com.sydato.app.lib.request.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);

        for (int i = 0; i < digest.length; i++) {
            // High nibble first, then low: byte 0x3C yields '3' then 'C'. Masking before the
            // unsigned shift keeps the sign bits of negative bytes out of the index.
            sb.append(HEX_DIGITS[(digest[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[digest[i] & 0xF]);
        }

        return sb.toString();
    }

    public static String md5(String source) {
        // Uses the platform default charset, so the hash of non-ASCII text depends on that device
        // setting.
        return md5(source.getBytes());
    }

    public static String md5Lcase(String source) {
        String rlt = md5(source.getBytes());
        return null == rlt ? null : rlt.toLowerCase(Locale.getDefault());
    }

    public static String md5(String source, String enc) {
        try {
            return md5(source.getBytes(enc));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5Lcase(String source, String enc) {
        String rlt = md5(source, enc);
        return null == rlt ? null : rlt.toLowerCase(Locale.getDefault());
    }

    public static String md5(byte[] source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5Lcase(byte[] source) {
        String rlt = md5(source);
        return null == rlt ? null : rlt.toLowerCase(Locale.getDefault());
    }
}
