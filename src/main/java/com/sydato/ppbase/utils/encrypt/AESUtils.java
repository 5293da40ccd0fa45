package com.sydato.ppbase.utils.encrypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key: the MD5 of the text key last given to encrypt, or
 * a random key of this instance until one is given. Results are Base64 without line breaks.
 */
public class AESUtils {

    private byte[] mKey;

    public AESUtils() {
        mKey = new byte[16];
        new SecureRandom().nextBytes(mKey);
    }

    /**
     * Encrypts data with key, which stays this instance's key.
     */
    public String encrypt(byte[] data, String key) throws GeneralSecurityException {
        mKey = MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return encryptKey(data);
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
