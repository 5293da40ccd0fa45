package com.sydato.ppbase.utils.encrypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key: the MD5 of the text key last given to encrypt, or
 * the class's fixed key (the MD5 of {@link #DEFAULT_KEY}) until one is given, which the server reads
 * the login token with. Results are Base64 without line breaks.
 */
public class AESUtils {

    /** The text of the default key. */
    public static final String DEFAULT_KEY = "pilaipiwang-login";

    private byte[] mKey;

    public AESUtils() {
        try {
            mKey = md5(DEFAULT_KEY);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts data with key, which stays this instance's key.
     */
    public String encrypt(byte[] data, String key) throws GeneralSecurityException {
        mKey = md5(key);
        return encryptKey(data);
    }

    private static byte[] md5(String key) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Encrypts data with this instance's key.
     */
    public String encryptKey(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
