/*
 * Holds a secret key for subclasses, and each subclass implements encrypt for a given key.
 */
package com.galvito.pilaipiwang.net.upload;

public abstract class AbsCredentialProvider {

    protected String secretKey;

    public AbsCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

     protected abstract String encrypt(String key);

}
