/*
 * Encrypts short text with an RSA public key given as Base64 X.509 bytes.
 */
package com.sydato.ppbase.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * data encrypted (RSA, PKCS#1 v1.5 padding) with a Base64 X.509 public key; Base64 result.
     */
    public static String encrypt(String publicKey, String data) throws GeneralSecurityException {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding limits input to the key's byte length less 11, e.g. 117 UTF-8 bytes
        // for a 1024-bit key; Base64.DEFAULT puts line breaks into the result.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
