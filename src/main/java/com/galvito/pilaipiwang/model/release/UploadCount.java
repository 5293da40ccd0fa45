/*
 * Wraps one count that Gson reads from the ct key; the count stays 0 when the key is absent.
 */
package com.galvito.pilaipiwang.model.release;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadCount implements Serializable {
    @SerializedName("ct")
    private int ct;

    public int getCt() {
        return ct;
    }
}
