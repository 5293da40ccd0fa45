/*
 * Holds a JSON reply: a boolean result flag and a shortLink string in public fields.
 */
package com.galvito.pilaipiwang.model.sign;

import com.google.gson.annotations.SerializedName;

public class EnterpriseCertificationWeb {
    @SerializedName("result")
    public boolean result;
    @SerializedName("shortLink")
    public String shortLink;
}
